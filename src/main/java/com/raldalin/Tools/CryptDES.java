package com.raldalin.Tools;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The ad server's wire encoding: DES of the UTF-8 text with a fixed key, carried as Base64.
 */
public class CryptDES {

	private static final byte[] KEY = { 'l', 't', 'a', 'd', '2', '0', '1', '6' };

	public static String encode(String text) throws Exception {
		byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8"));
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String decodeValue(String text) throws Exception {
		byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
		return new String(data, "UTF-8");
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "DES"));
		return cipher;
	}
}
