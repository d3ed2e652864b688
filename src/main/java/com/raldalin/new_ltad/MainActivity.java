/*
 * Shows the activity_main layout and logs events: an anonymous UnityAdListener writes
 * video-completion (with its skipped flag) and close callbacks to the error log, and
 * AdClickHandler logs the id of whatever view it is given.
 */
package com.raldalin.new_ltad;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ff.R;
import com.raldalin.FullScreen.UnityAdListener;

public class MainActivity extends Activity {
    private Button preBanner;
    private Button bannerButton;
    private Button closeBanner;
    private Button rateButton;
    private Button preFull;
    private Button fullButton;
    private Button stopFull;
    private Button moreGameButton;
    private Button destroyBanner;
    private EditText fullEditText;
    private EditText bannerEditText;
    private String pointFullAd, pointBanner;
    /**
     * Both callbacks only log at error level, so a skipped video differs from a watched one solely
     * by the logged flag and no state changes.
     */
    private UnityAdListener unityAdListener = new UnityAdListener() {
        @Override
        public void onVideoCompleted(boolean skipped) {
            Log.e("Main", "Test---------onVideoCompleted--------Test --- skip:" + skipped);
        }

        @Override
        public void onVideoClosed() {
            Log.e("Main", "Test---------onVideoClosed--------Test");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass call must come first, then the layout is inflated from the R class
        // imported from com.ff rather than this package.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.e("MainActivity", "oncreate");
    }

    /**
     * The public void method taking a View matches the handler shape Android's android:onClick
     * requires; the "" concatenation turns the int id into a decimal string for Log.
     */
    public void AdClickHandler(View v){
        Log.e("MainActivity",""+v.getId());
        }

}
