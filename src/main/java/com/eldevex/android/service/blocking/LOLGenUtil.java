/*
 * Loads the raw lolgen resource as Properties and turns it into a table keyed by integers. Each
 * value is a comma-separated list of decimal longs, and cacheLolgen feeds each one through
 * parseLolgen, which uses cl2s to build text two hex digits at a time.
 */
package com.eldevex.android.service.blocking;

import android.content.res.Resources;

import com.eldevex.android.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import org.obtebex.mobile.util.io.IOUtility;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for parsing lolgen.properties
 *
 */
public class LOLGenUtil {
    private static Logger log = LoggerFactory.getLogger(LOLGenUtil.class);

	/**
	 * Concatenates each token's characters in order. A blank or non-numeric token, for example the
	 * empty first token of ",5", throws NumberFormatException.
	 */
	private static String parseLolgen(String lolgen) {
		String token[] = lolgen.split(",");
		long decodedToken[] = new long[token.length];
		for (int i=0; i<token.length; i++) {
			decodedToken[i] = Long.parseLong(token[i]);
		}
		StringBuffer dencodedLolgen = new StringBuffer();
		for (long l : decodedToken) {
			dencodedLolgen.append(cl2s(l));
		}
		return dencodedLolgen.toString();
	}

	// turns each pair of hex digits of the value into one character
	private static String cl2s(long l) {
		StringBuffer sb = new StringBuffer();
		String s = Long.toHexString(l);
		// For example, 16706 is hex 4142 and yields characters 0x41 and 0x42. An odd-length form
		// such as 0x123 yields 0x12 and drops the final digit. A negative value gives all 16
		// digits of its two's complement.
		for(int i = 0; i < s.length()-1; i+=2) {
			sb.append((char)(Integer.parseInt(s.substring(i, i + 2), 16)));
		}
		return sb.toString();
	}

	/**
	 * On an IOException the error is logged and whatever was loaded, possibly nothing, is
	 * returned. The stream is closed in every case.
	 */
	public static Properties getProperties(Resources resources) {
		Properties lolgendProperties = new Properties();
		InputStream is = null;
		try {
			is = resources.openRawResource(R.raw.lolgen);
			lolgendProperties.load(is);
		} catch (IOException e) {
			log.error("Unable to load properties", e);
		} finally {
			IOUtility.safeClose(is);
		}
		return lolgendProperties;
	}

	/**
	 * Each key must be a decimal integer, or NumberFormatException reaches the caller. Iteration
	 * order does not matter because every entry is stored under its own key.
	 */
	public static Hashtable<Integer, String> cacheLolgen(Resources resources) {
		Hashtable<Integer, String> lolgenTable = new Hashtable<Integer, String>();
		Properties lolgenProperties = getProperties(resources);
		Iterator<Object> it = lolgenProperties.keySet().iterator();
		while(it.hasNext()) {
			Object key = it.next();
			int lolgenKey = Integer.parseInt((String)key);
			lolgenTable.put(lolgenKey, parseLolgen((String)lolgenProperties.get(key)));
		}
		return lolgenTable;
	}
}
