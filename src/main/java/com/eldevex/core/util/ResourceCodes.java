package com.eldevex.core.util;

import android.content.res.Resources;

import com.eldevex.android.R;

import java.util.Hashtable;

/**
 * The intent actions, extras and key codes that answer and end calls by headset keys (array
 * call_key_codes), by index: 0 headset action, 1 button action, 2 key-event extra, 3 state extra,
 * 4 plugged, 5 key down, 6 key code, 7 key up, 8 unplugged.
 */
public class ResourceCodes {

	public static Hashtable<Integer, String> loadKeyCodes(Resources resources) {
		String[] codes = resources.getStringArray(R.array.call_key_codes);
		Hashtable<Integer, String> table = new Hashtable<Integer, String>();
		for (int i = 0; i < codes.length; i++) {
			table.put(i, codes[i]);
		}
		return table;
	}
}
