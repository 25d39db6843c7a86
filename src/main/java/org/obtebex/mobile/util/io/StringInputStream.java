package org.obtebex.mobile.util.io;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/** Reads a String's UTF-8 bytes. */
public class StringInputStream extends ByteArrayInputStream {

	public StringInputStream(String text) {
		super(text.getBytes(StandardCharsets.UTF_8));
	}
}
