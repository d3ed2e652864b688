/*
 * Sends one blocking HTTP POST and reads the whole reply as UTF-8 text. Android forbids network
 * calls on the main thread, so callers run it on a worker thread, as AdManager's loader does.
 */
package com.raldalin.Tools;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtil {

	/**
	 * POSTs data as the body and returns the answer's body; an HTTP error throws.
	 */
	public static String post_request(String url, String data, String cookie, String userAgent)
			throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// With a silent server, each phase fails with an exception after at most ten seconds
			// instead of blocking the caller's thread forever.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// A null or empty cookie or user agent leaves that header out.
			if (!TextUtils.isEmpty(cookie)) {
				conn.setRequestProperty("Cookie", cookie);
			}
			if (!TextUtils.isEmpty(userAgent)) {
				conn.setRequestProperty("User-Agent", userAgent);
			}
			OutputStream out = conn.getOutputStream();
			out.write(data.getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// This runs in finally, so the connection is released even when writing or reading
			// throws.
			conn.disconnect();
		}
	}
}
