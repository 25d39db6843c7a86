package org.obtebex.mobile.util.text;

import java.util.ArrayList;
import java.util.List;

/** Null-safe text helpers of the runtime. */
public class Text {

	protected Text() {
	}

	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** True for null and for text that is empty once trimmed. */
	public static boolean isNull(String text) {
		return text == null || text.trim().length() == 0;
	}

	public static boolean isNull(StringBuffer text) {
		return text == null || isNull(text.toString());
	}

	public static boolean hasContent(String text) {
		return !isNull(text);
	}

	public static boolean contains(String text, String part) {
		return text != null && part != null && text.indexOf(part) >= 0;
	}

	public static boolean containsIgnoreCase(String text, String part) {
		return text != null && part != null && contains(text.toLowerCase(), part.toLowerCase());
	}

	public static boolean startsWith(String text, String prefix) {
		return text != null && prefix != null && text.startsWith(prefix);
	}

	public static boolean isNumeric(String text) {
		return hasContent(text) && stripNonNumericCharacters(text).length() == text.length();
	}

	public static String stripNonNumericCharacters(String text) {
		return text == null ? null : text.replaceAll("[^0-9]", "");
	}

	/** The text after the first separator; empty when the separator is absent. */
	public static String substringAfter(String text, String separator) {
		int at = text == null ? -1 : text.indexOf(separator);
		return at < 0 ? "" : text.substring(at + separator.length());
	}

	/** The text before the first separator; the whole text when the separator is absent. */
	public static String substringBefore(String text, String separator) {
		int at = text == null ? -1 : text.indexOf(separator);
		return at < 0 ? text : text.substring(0, at);
	}

	public static String lineSeparator() {
		return "\n";
	}

	public static String trim(String text) {
		return text == null ? null : text.trim();
	}

	public static String[] split(String text, char separator) {
		return (String[]) getListFromXDelimitedString(text, String.valueOf(separator)).toArray(new String[0]);
	}

	/** Replaces every occurrence of find, taken literally. */
	public static String replaceAll(String text, String find, String replacement) {
		return text == null ? null : text.replace(find, replacement);
	}

	public static String removeAllOccurences(String text, String part) {
		return replaceAll(text, part, "");
	}

	/** The pieces between the delimiters, empty ones included. */
	public static List getListFromXDelimitedString(String text, String delimiter) {
		List pieces = new ArrayList();
		if (text == null) {
			return pieces;
		}
		int start = 0;
		for (int at; (at = text.indexOf(delimiter, start)) >= 0; start = at + delimiter.length()) {
			pieces.add(text.substring(start, at));
		}
		pieces.add(text.substring(start));
		return pieces;
	}
}
