/*
 * Converts between epoch milliseconds and a text timestamp in the device's default time zone.
 * Formatting writes the local time to the millisecond and appends a signed hours:minutes UTC
 * offset; parsing reads the same pattern back.
 */
package com.eldevex.android.service;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class DateService {

  /** Logger for DateService */
  private static final Logger log = Logger.getLogger(DateService.class);

  private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

  public String setStringDate(long time) {
    Date date = new Date(time);

    return toXsdDateTimeWithTimeZone(date);
  }

  private static String toXsdDateTimeWithTimeZone(Date date) {
    if (date == null) {
      throw new IllegalStateException("date cannot be null");
    }

    // Get default timezone
    int timezoneOffset = TimeZone.getDefault().getOffset(date.getTime());
    // Offset in minutes
    int offsetMinutes = Math.abs((timezoneOffset / 1000) / 60);
    int hours = offsetMinutes / 60;
    int minutes = offsetMinutes % 60;

    StringBuffer offset = new StringBuffer();
    // A zero offset is not greater than zero, so it takes the minus branch.
    if (timezoneOffset > 0) {
      offset.append("+");
    }
    else {
      offset.append("-");
    }

    if (hours < 10) {
      offset.append("0");
    }
    offset.append(hours).append(":");
    if (minutes < 10) {
      offset.append("0");
    }
    offset.append(minutes);

    return DATE_FORMAT.format(date) + offset;
  }

  public long convertDateStringToLong(String dateString) {
    long result = 0;

    try {
      // DateFormat.parse stops once the pattern is matched, so a trailing offset is ignored and
      // the text is read in the default zone; a parse failure is logged and 0 is returned.
      Date date = DATE_FORMAT.parse(dateString);
      result = date.getTime();

    }
    catch (ParseException e) {
      log.warn("Format Pars error" + e);
    }

    return result;
  }

}
