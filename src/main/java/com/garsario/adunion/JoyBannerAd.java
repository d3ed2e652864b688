/*
 * Banner counterpart of the interstitial wrapper, with the same init-once flag. initBannerAd saves
 * the activity and position and preloads a banner. showBannerAd sends the position's int code to
 * AdManager. showBannerAd and closeBannerAd ignore the flag, while destroyBannerAd runs only when
 * initialized and then resets it.
 */
package com.garsario.adunion;

import android.app.Activity;
import android.util.Log;

import com.raldalin.core.AdManager;

public class JoyBannerAd {
    private final static String TAG = "JoyBannerAd";
    private boolean isInital = false;
    Activity mActivity;
    /**
     * Only in effect if showBannerAd runs before initBannerAd, because init overwrites it.
     */
    JoyBannerAdPosition mPosition = JoyBannerAdPosition.POS_MID_BOTTOM;
    public void initBannerAd(Activity activity,JoyBannerAdPosition type) {
    	try {
			if (!isInital) {
				Log.e(TAG, "com.garsario.adunion.JoyBannerAd -> initBannerAd() ");				
				mActivity = activity;
				// A null type is stored as is; showBannerAd then throws at mPosition.value, and
				// that exception is caught and printed.
				mPosition = type;
				AdManager.getInstance(mActivity).preloadBannerAd();
				isInital=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public void closeBannerAd() {
    	try {			
			Log.e(TAG, "com.garsario.adunion.JoyBannerAd -> closeBannerAd() ");			
			AdManager.getInstance(mActivity).closeBannerAd();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public void destroyBannerAd() {
    	try {
			if (isInital) {
				isInital = false;
				Log.e(TAG, "com.garsario.adunion.JoyBannerAd -> destroyBannerAd() ");
		    AdManager.getInstance(mActivity).destroyBannerAd();	
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public void showBannerAd() {
    	try {			
			Log.e(TAG, "com.garsario.adunion.JoyBannerAd -> showBannerAd() ");			
			// For example, POS_MID_BOTTOM sends 7.
			AdManager.getInstance(mActivity).showBannerAd(mPosition.value);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
