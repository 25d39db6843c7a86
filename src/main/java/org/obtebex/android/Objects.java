package org.obtebex.android;

/** Object helpers of the runtime. */
public class Objects {

	@SuppressWarnings("unchecked")
	public static <T> T uncheckedCast(Object value) {
		return (T) value;
	}
}
