package org.obtebex.android.util.date;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Date texts of the runtime. */
public class DateFormatUtil {

	/** A short date and time such as "3/14/12 9:26 PM". */
	public static String toHumanShortFormat(long time) {
		return new SimpleDateFormat("M/d/yy h:mm a").format(new Date(time));
	}
}
