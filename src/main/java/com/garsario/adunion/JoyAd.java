/*
 * Wraps the AdManager singleton behind a fixed set of game-side ad calls. initAd saves the
 * activity in a static field and preloads an interstitial once, guarded by isInital. destroyAd
 * clears that guard and destroys the AdManager state, so a later initAd or resumeAd preloads
 * again. showAd maps a placement string to either a link target or a numbered interstitial. Each
 * branch passes the activity saved by initAd, which is null until initAd has run.
 */
package com.garsario.adunion;

import android.app.Activity;
import android.util.Log;

import com.raldalin.core.AdManager;

public class JoyAd {
    private final static String TAG = "JoyAd";
    /**
     * Static, so it is shared by every JoyAd instance, while isInital belongs to each instance.
     */
    private static Activity mAdAct = null;
    private boolean isInital = false;
    private final String VERSION = "1.0.3";
    
    public void initAd(Activity activity) {
    	try{
    		if(!isInital){	    		
    			Log.e(TAG, "com.garsario.adunion.JoyAd -> initAd() ");    				
    			mAdAct = activity;
    			// The flag is set only after the preload returns, so if the preload throws, the
    			// next initAd retries it.
    			AdManager.getInstance(mAdAct).preloadInterstitialAd();
    			isInital = true;
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

    public void destroyAd() {
    	try{
    		if(isInital){
    			// The flag is cleared before the destroy call, so the object counts as
    			// uninitialized even if destroy throws.
    			isInital = false;
    			Log.e(TAG, "com.garsario.adunion.JoyAd -> destroyAd() ");
    			AdManager.getInstance(mAdAct).destroy();
    	  }    	
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

    public void resumeAd(Activity activity) {
    	try{
    		Log.e(TAG, "com.garsario.adunion.JoyAd -> initAd() ");
    		// The guard in initAd makes this a no-op while already initialized; after destroyAd it
    		// preloads again.
    		initAd(activity);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    public void gameExit(Activity activity) {
      activity.finish();
      // Ends the whole process right after asking the activity to finish.
      System.exit(0);
    }

    public String getAdUnionVersion() {
      return VERSION;
    }

    public void showAd(String adType) {
    	try{
    		Log.e(TAG, "com.garsario.adunion.JoyAd -> showAd() {" + adType + "}");
    		// Only this test trims the input and matches a suffix, so "x_gamedetail " matches; the
    		// others need exact equality. A null adType throws here and is caught below, and
    		// unmatched strings do nothing.
    		if(adType.trim().endsWith("gamedetail")){
    			AdManager.getInstance(mAdAct).linkTo("gamescore");
    		}else if(adType.equals("gamedefault")){
    			AdManager.getInstance(mAdAct).linkTo("moregame");
    		}else if(adType.equals("gamestart")){
    			AdManager.getInstance(mAdAct).showInterstitial("1");
    		}else if(adType.equals("gamepause")){
    			AdManager.getInstance(mAdAct).showInterstitial("2");
    		}else if(adType.equals("gamegift")){
    			AdManager.getInstance(mAdAct).showInterstitial("3");
    		}else if(adType.equals("gameexit")){
    			AdManager.getInstance(mAdAct).showInterstitial("4");
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
}
