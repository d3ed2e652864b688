/*
 * Fetches an ad configuration on a background thread and shows ads from it. Both preload methods
 * start loadConfig. It posts the app's encrypted parameters, decrypts the reply, and keeps the
 * JSON in mConfig only when its status is 1. showInterstitial, linkTo and showBannerAd read that
 * snapshot; they find nothing and log an error until a load has succeeded. Interstitials and
 * banner clicks start DialogUtil with the ad's fields as extras. The banner is one TextView laid
 * over the activity's content and reused between shows.
 */
package com.raldalin.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raldalin.Tools.AdOperationUtil;
import com.raldalin.Tools.CryptDES;
import com.raldalin.Tools.DialogUtil;
import com.raldalin.Tools.NetworkUtil;

import java.util.Iterator;

import org.json.JSONObject;

public class AdManager {

	private static final String TAG = "AdManager";
	/**
	 * ACROSS is indexed by position % 3 and DOWN by position / 3.
	 */
	private static final int[] ACROSS = { Gravity.LEFT, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT };
	private static final int[] DOWN = { Gravity.TOP, Gravity.CENTER_VERTICAL, Gravity.BOTTOM };
	private static AdManager mInstance = null;
	private Activity mActivity;
	/**
	 * This is volatile because the loader thread writes it and the UI thread reads it. It stays
	 * null until a reply with status 1 arrives, and destroy sets it back to null.
	 */
	private volatile JSONObject mConfig = null;
	/**
	 * Touched only inside runOnUiThread tasks. It is null until the first banner show and again
	 * after destroyBannerAd.
	 */
	private TextView mBanner = null;

	/**
	 * A null activity keeps the previously set one, so callers without an activity can still reach
	 * the instance. A non-null one replaces it for all later calls.
	 */
	public static synchronized AdManager getInstance(Activity activity) {
		if (mInstance == null) {
			mInstance = new AdManager();
		}
		if (activity != null) {
			mInstance.mActivity = activity;
		}
		return mInstance;
	}

	public void preloadInterstitialAd() {
		loadConfig();
	}

	public void preloadBannerAd() {
		loadConfig();
	}

	/**
	 * Each call starts a new thread, so overlapping loads may finish in any order and the last
	 * successful one wins. A network, decryption or JSON error is only printed and leaves mConfig
	 * as it was.
	 */
	private void loadConfig() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String params = AdOperationUtil.getInstance().getParams(mActivity);
					String httpJson = NetworkUtil.post_request("http://stats.example/index.php/ad/config",
							CryptDES.encode(params), "", "");
					JSONObject jsonObject = new JSONObject(CryptDES.decodeValue(httpJson));
					// getInt throws when status is missing or not a number; the catch below
					// handles it like any other failure.
					if (jsonObject.getInt("status") == 1) {
						mConfig = jsonObject;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private JSONObject getAd(String name) {
		// The volatile field is read once into a local, so the null check and the lookup see the
		// same object even if destroy clears the field in between.
		JSONObject config = mConfig;
		JSONObject ad = config == null ? null : config.optJSONObject(name);
		if (ad == null) {
			Log.e(TAG, "no ad for " + name);
		}
		return ad;
	}

	private void showDialog(JSONObject ad) {
		Intent intent = new Intent(mActivity, DialogUtil.class);
		// Every field is passed as a string extra; optString turns a nested object or number into
		// its text.
		Iterator<String> keys = ad.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			intent.putExtra(key, ad.optString(key));
		}
		mActivity.startActivity(intent);
	}

	public void showInterstitial(String point) {
		JSONObject ad = getAd(point);
		if (ad != null) {
			showDialog(ad);
		}
	}

	public void linkTo(String name) {
		JSONObject config = mConfig;
		// Links are top-level string entries of the config, not ad objects. A missing name gives
		// an empty string from optString, which is logged and ignored.
		String url = config == null ? "" : config.optString(name);
		if (TextUtils.isEmpty(url)) {
			Log.e(TAG, "no link for " + name);
			return;
		}
		mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * position: 0..8, left/mid/right across, then top/mid/bottom down
	 */
	public void showBannerAd(final int position) {
		// Position must be 0..8 for the table lookups on the UI thread. For example, 5 gives
		// ACROSS[2] = RIGHT and DOWN[1] = CENTER_VERTICAL.
		final JSONObject ad = getAd("banner");
		if (ad == null) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
						ACROSS[position % 3] | DOWN[position / 3]);
				// Only the first show adds the view to the activity. Later shows just move and
				// refill it, so repeated shows never stack views.
				if (mBanner == null) {
					mBanner = new TextView(mActivity);
					mBanner.setBackgroundColor(Color.WHITE);
					mBanner.setTextColor(Color.BLACK);
					mActivity.addContentView(mBanner, lp);
				} else {
					mBanner.setLayoutParams(lp);
				}
				// The banner shows the ad's dialogTitle field, and a click opens the same dialog
				// an interstitial would.
				mBanner.setText(ad.optString("dialogTitle"));
				mBanner.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showDialog(ad);
					}
				});
				mBanner.setVisibility(View.VISIBLE);
			}
		});
	}

	public void closeBannerAd() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mBanner != null) {
					mBanner.setVisibility(View.GONE);
				}
			}
		});
	}

	public void destroyBannerAd() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mBanner != null) {
					((ViewGroup) mBanner.getParent()).removeView(mBanner);
					// Clearing the field makes the next showBannerAd create and add a fresh view.
					mBanner = null;
				}
			}
		});
	}

	/**
	 * The banner removal is posted to the UI thread while the config is cleared at once. A load
	 * thread still running may set mConfig again afterwards.
	 */
	public void destroy() {
		destroyBannerAd();
		mConfig = null;
	}
}
