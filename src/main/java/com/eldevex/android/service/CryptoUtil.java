package com.eldevex.android.service;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Hashes for identifiers that must not leave the device in the clear. */
public class CryptoUtil {

	/** The SHA-1 hash of the text's UTF-8 bytes, as lower-case hex. */
	public static String sha1HashIt(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		byte[] hash = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < hash.length; i++) {
			hex.append(Integer.toHexString((hash[i] & 0xff) | 0x100).substring(1));
		}
		return hex.toString();
	}
}
