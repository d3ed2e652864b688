package com.garsario.adunion;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.raldalin.new_ltad.MainActivity;

import adserver.AdServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the host's part. It starts the ad server's stand-in, opens the demo app and,
 * as a game would, calls JoyAd and JoyBannerAd on it, printing what happens.
 * Run it with: mvn test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		new AdServer(new File("stubs/ads.json"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		JoyAd joyAd = new JoyAd();
		System.out.println("JoyAd version " + joyAd.getAdUnionVersion());
		joyAd.initAd(main);
		Thread.sleep(2000);
		for (String adType : new String[] { "gamestart", "gamepause", "gamegift", "gameexit", "gamedetail",
				"gamedefault" }) {
			joyAd.showAd(adType);
			System.out.println(adType + " started " + shadowOf(main).getNextStartedActivity().toUri(0));
		}
		JoyBannerAd banner = new JoyBannerAd();
		banner.initBannerAd(main, JoyBannerAdPosition.POS_MID_BOTTOM);
		banner.showBannerAd();
		ViewGroup content = main.findViewById(android.R.id.content);
		System.out.println("banner shown: " + ((TextView) content.getChildAt(1)).getText());
		banner.closeBannerAd();
		System.out.println("banner closed: " + content.getChildAt(1).getVisibility());
		banner.destroyBannerAd();
		System.out.println("banner destroyed, views over the screen: " + content.getChildCount());
		joyAd.destroyAd();
	}
}
