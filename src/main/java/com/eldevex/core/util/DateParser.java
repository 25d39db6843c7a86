package com.eldevex.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Dates as the page gives them: milliseconds since 1970, or "yyyy-MM-dd'T'HH:mm:ss" local time. */
public class DateParser {

	public static long parse(String date) throws ParseException {
		if (date != null && date.matches("\\d+")) {
			return Long.parseLong(date);
		}
		if (date == null) {
			throw new ParseException("No date", 0);
		}
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(date.replace(' ', 'T')).getTime();
	}
}
