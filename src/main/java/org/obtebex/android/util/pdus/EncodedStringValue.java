package org.obtebex.android.util.pdus;

/** A text value of an MMS header. */
public class EncodedStringValue {

	private final String text;

	public EncodedStringValue(String text) {
		this.text = text;
	}

	public String getString() {
		return text;
	}
}
