package m.org.apache.log4j;

import android.util.Log;

/**
 * Stand-in for the J2ME port of the log4j 1.x Logger that the older app was written against (no
 * registry serves it): the called members, written over android.util.Log.
 */
public class Logger {

	private final String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	public static Logger getLogger(Class clazz) {
		return new Logger(clazz.getSimpleName());
	}

	public boolean isDebugEnabled() {
		return Log.isLoggable(tag, Log.DEBUG);
	}

	public void debug(Object message) { Log.d(tag, String.valueOf(message)); }

	public void info(Object message) { Log.i(tag, String.valueOf(message)); }

	public void warn(Object message) { Log.w(tag, String.valueOf(message)); }

	public void warn(Object message, Throwable t) { Log.w(tag, String.valueOf(message), t); }

	public void error(Object message) { Log.e(tag, String.valueOf(message)); }

	public void error(Object message, Throwable t) { Log.e(tag, String.valueOf(message), t); }
}
