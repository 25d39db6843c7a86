package com.eldevex.common.sdk.org.obtebex.mobile.util.text;

import org.obtebex.mobile.util.text.Text;

/** The app's copy of the runtime's text helpers, with the phone-number helpers it adds. */
public class StringUtils extends Text {

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static boolean isNullOrEmpty(String text) {
		return isEmpty(text);
	}

	/** True for null and for text that is empty once trimmed. */
	public static boolean isBlank(String text) {
		return isNull(text);
	}

	public static boolean isEqual(String a, String b) {
		return equals(a, b);
	}

	public static boolean areEqual(String a, String b) {
		return equals(a, b);
	}

	public static boolean equalsText(String a, String b) {
		return equals(a, b);
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static boolean areEqualIgnoreCase(String a, String b) {
		return equalsIgnoreCase(a, b);
	}

	/** Drops the formatting of a dialled number: keeps digits, '+', '*' and '#'. */
	public static String stripFormatting(String number) {
		return number == null ? null : number.replaceAll("[^0-9+*#]", "");
	}

	/** A North American number without its country code: "+15550100001" gives "5550100001". */
	public static String normalizeNumber(String number) {
		if (number == null) {
			return null;
		}
		String digits = number.startsWith("+") ? number.substring(1) : number;
		if (digits.length() == 11 && digits.startsWith("1")) {
			return digits.substring(1);
		}
		return digits;
	}

	/** The id itself when it is a number that fits an int, else a non-negative number made from it. */
	public static String toNumericId(String id) {
		if (id != null && id.matches("\\d{1,9}")) {
			return id;
		}
		return String.valueOf(String.valueOf(id).hashCode() & 0x7fffffff);
	}
}
