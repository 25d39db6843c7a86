/*
 * Fills part of a char array from a Reader one character at a time, clipping the range to the
 * array's end and returning the count read.
 */
package org.obtebex.mobile.util.text;

import java.io.IOException;
import java.io.Reader;

public class Readers {

	public static int read(Reader reader, char[] chars) throws IOException {
		return read(reader, chars, 0, chars.length);
	}
	
	public static int read(Reader reader, char[] chars, int off, int len) throws IOException {
		// Example: off 8, len 10, length 12 reads at most 4 chars.
		int min = Math.min(off + len, chars.length);
		for (int i = off; i < min; i++) {
			int nextChar = reader.read();
			if (nextChar == -1) {
				// Returns -1 only when nothing was read.
				return (i == off) ? -1 : i - off;
			}
			chars[i] = (char) nextChar;
		}
		return min - off;
	}

}
