/*
 * Robolectric tests that drive the SDK through the demo MainActivity and the JoyAd and JoyBannerAd
 * calls, against a local HTTP server answering from stubs/ads.json. Each test gets a fresh
 * activity after AdManager's shared state is cleared. Loading happens on another thread, so tests
 * first wait in awaitAds, which treats the "moregame" link appearing as the sign that the config
 * arrived. Dialog tests build DialogUtil from the intent that showAd starts, press its buttons,
 * then check the started intent and the stats text the server last received.
 */
package com.garsario.adunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ff.R;
import com.raldalin.Tools.DialogUtil;
import com.raldalin.core.AdManager;
import com.raldalin.new_ltad.MainActivity;

import adserver.AdServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * Static so that the server, which binds a port and sets the JVM's HTTP proxy properties, is
	 * created once for the whole run.
	 */
	private static AdServer server;
	private MainActivity main;
	private JoyAd joyAd = new JoyAd();

	@Before
	public void setUp() throws Exception {
		if (server == null) {
			server = new AdServer(new File("stubs/ads.json"));
		}
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// AdManager keeps one static instance, so the config and banner left by an earlier test
		// are dropped here. Passing main also points the instance at this test's activity.
		AdManager.getInstance(main).destroy();
	}

	@Test
	public void screenLogsTheClickedButtonsId() {
		View button = main.findViewById(R.id.fullButton);
		// Expects the button's parent to hold nine views, and the click to log the button's id as
		// the last MainActivity message.
		assertEquals(9, ((ViewGroup) button.getParent()).getChildCount());
		button.performClick();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MainActivity");
		assertEquals(String.valueOf(R.id.fullButton), logs.get(logs.size() - 1).msg);
	}

	@Test
	public void okOpensTheMarketPageWithParamsAndPostsTheStats() throws Exception {
		DialogUtil dialog = openDialog("gamestart");
		assertEquals("Puzzle Land", ((TextView) field(dialog, "textOne")).getText().toString());
		field(dialog, "okBtn").performClick();
		Intent market = shadowOf(dialog).getNextStartedActivity();
		assertEquals("market://details?id=com.example.puzzle&referrer=joyad", market.getDataString());
		assertEquals("com.android.vending", market.getPackage());
		// The dialog is expected to finish itself once OK has started the market intent.
		assertTrue(dialog.isFinishing());
		assertStats(dialog, "&package=com.example.puzzle&view=1&ok=1");
	}

	@Test
	public void okOpensTheAdsUrl() throws Exception {
		DialogUtil dialog = openDialog("gamepause");
		field(dialog, "okBtn").performClick();
		assertEquals("http://games.example/spacerun", shadowOf(dialog).getNextStartedActivity().getDataString());
		assertStats(dialog, "&package=com.example.spacerun&view=1&ok=1");
	}

	@Test
	public void noClosesAndPostsTheStatsWhileBackIsIgnored() throws Exception {
		DialogUtil dialog = openDialog("gamegift");
		// A complete back press, key down then up, must leave the dialog open. Only the cancel
		// button closes it, starting nothing and reporting ok=0.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(dialog.isFinishing());
		field(dialog, "cancelBtn").performClick();
		assertNull(shadowOf(dialog).getNextStartedActivity());
		assertTrue(dialog.isFinishing());
		assertStats(dialog, "&package=com.example.farm&view=1&ok=0");
	}

	@Test
	public void showAdStartsTheDialogOfEachPoint() throws Exception {
		joyAd.resumeAd(main);
		awaitAds();
		String[][] points = { { "gamestart", "Puzzle Land" }, { "gamepause", "Space Run" },
				{ "gamegift", "Farm Days" }, { "gameexit", "Word Quest" } };
		for (String[] point : points) {
			Intent dialog = show(point[0]);
			// Each point is expected to start DialogUtil, with that ad's dialogTitle among the
			// intent's extras.
			assertEquals(DialogUtil.class.getName(), dialog.getComponent().getClassName());
			assertEquals(point[1], dialog.getStringExtra("dialogTitle"));
		}
	}

	@Test
	public void showAdOpensTheLinks() throws Exception {
		joyAd.initAd(main);
		awaitAds();
		// These two points are expected to open a link with a view intent rather than a dialog.
		assertEquals("http://games.example/score", show("gamedetail").getDataString());
		assertEquals("http://games.example/more", show("gamedefault").getDataString());
	}

	@Test
	public void showAdShowsNothingBeforeLoadingNorForAPointWithoutAnAd() throws Exception {
		// Before any load there is no config, so nothing starts and show returns null.
		assertNull(show("gamestart"));
		joyAd.initAd(main);
		awaitAds();
		// The config has no ad named "5", so getAd logs an error and returns null, and no activity
		// starts.
		AdManager.getInstance(main).showInterstitial("5");
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void destroyAdDropsTheAds() throws Exception {
		joyAd.initAd(main);
		awaitAds();
		joyAd.destroyAd();
		// After destroyAd, showing an ad is expected to start nothing, just as before loading.
		assertNull(show("gamestart"));
	}

	@Test
	public void bannerShowsAtTheBottomCentreClosesAndGoes() throws Exception {
		JoyBannerAd banner = new JoyBannerAd();
		banner.initBannerAd(main, JoyBannerAdPosition.POS_MID_BOTTOM);
		awaitAds();
		// The checks follow each call directly because runOnUiThread runs its task at once when
		// called on the UI thread, where the test runs.
		banner.showBannerAd();
		ViewGroup content = main.findViewById(android.R.id.content);
		// Child 0 of the content frame is the activity's own layout; addContentView placed the
		// banner after it.
		TextView view = (TextView) content.getChildAt(1);
		assertEquals("Try Puzzle Land", view.getText().toString());
		// In showBannerAd's tables this gravity is position 7: 7 % 3 = 1 picks CENTER_HORIZONTAL
		// and 7 / 3 = 2 picks BOTTOM.
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);
		view.performClick();
		assertEquals("referrer=banner", shadowOf(main).getNextStartedActivity().getStringExtra("dialogParams"));
		banner.closeBannerAd();
		assertEquals(View.GONE, view.getVisibility());
		// The second show reuses the hidden view, so it becomes visible again and the frame still
		// has exactly two children.
		banner.showBannerAd();
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(2, content.getChildCount());
		banner.destroyBannerAd();
		assertEquals(1, content.getChildCount());
	}

	/** waits until the ads loaded on their own thread have come */
	private void awaitAds() throws Exception {
		// linkTo starts a view intent only once mConfig holds a non-empty "moregame" entry. The
		// loop therefore polls every 50 ms, at most 100 times (about five seconds), until that
		// intent appears.
		for (int i = 0; i < 100 && shadowOf(main).peekNextStartedActivity() == null; i++) {
			Thread.sleep(50);
			AdManager.getInstance(main).linkTo("moregame");
		}
		// getNextStartedActivity also removes the link intent, so the test's next show sees only
		// its own intent. A config that never arrived fails here.
		assertNotNull(shadowOf(main).getNextStartedActivity());
	}

	/** loads the ads and opens the dialog that showAd starts for a point */
	private DialogUtil openDialog(String adType) throws Exception {
		joyAd.initAd(main);
		awaitAds();
		// The dialog activity is built from the intent that show returns, so it receives the ad's
		// fields as extras.
		return Robolectric.buildActivity(DialogUtil.class, show(adType)).setup().get();
	}

	private Intent show(String adType) {
		joyAd.showAd(adType);
		// Returns and removes the next started intent, or null when showAd started nothing.
		return shadowOf(main).getNextStartedActivity();
	}

	private static View field(DialogUtil dialog, String name) throws Exception {
		// Reads a private DialogUtil field by reflection. A wrong name throws
		// NoSuchFieldException, and a non-View value throws ClassCastException.
		Field field = DialogUtil.class.getDeclaredField(name);
		field.setAccessible(true);
		return (View) field.get(dialog);
	}

	/** waits until the stats are posted and the counters cleared */
	private static void assertStats(DialogUtil dialog, String stats) throws Exception {
		SharedPreferences preferences = dialog.getSharedPreferences("Lad", Context.MODE_PRIVATE);
		// Polls up to 100 times at 50 ms while the "Lad" preferences still hold a package entry.
		// The dialog is expected to clear all of them once its stats post is done.
		for (int i = 0; i < 100 && preferences.contains("package"); i++) {
			Thread.sleep(50);
		}
		assertTrue(preferences.getAll().isEmpty());
		// lastStats doubles as the failure message, so a mismatch prints what the server actually
		// received.
		assertTrue(server.lastStats, server.lastStats.endsWith(stats));
	}
}
