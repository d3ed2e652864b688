/*
 * Builds the text that identifies the calling app's package, the device model and the API level.
 * AdManager encrypts this text and posts it to fetch its configuration. A result looks like
 * app=com.x&model=M1&sdk=30.
 */
package com.raldalin.Tools;

import android.content.Context;
import android.os.Build;

public class AdOperationUtil {

	private static AdOperationUtil mInstance = null;

	/**
	 * This is a lazily created singleton. The method is synchronized, so concurrent first calls
	 * still create only one instance.
	 */
	public static synchronized AdOperationUtil getInstance() {
		if (mInstance == null) {
			mInstance = new AdOperationUtil();
		}
		return mInstance;
	}

	/**
	 * the app's request parameters, as key=value pairs joined by '&'
	 */
	public String getParams(Context context) {
		return "app=" + context.getPackageName() + "&" + "model=" + Build.MODEL + "&" + "sdk="
				+ Build.VERSION.SDK_INT;
	}
}
