package org.obtebex.mobile.util.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Stream helpers of the runtime. */
public class IOUtility {

	protected IOUtility() {
	}

	/** Reads the stream to its end; it is left open. */
	public static byte[] getInputStreamAsByteArray(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int read; (read = in.read(buffer)) != -1;) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	/** Reads the stream to its end as UTF-8 text; it is left open. */
	public static String getInputStreamAsString(InputStream in) throws IOException {
		return new String(getInputStreamAsByteArray(in), StandardCharsets.UTF_8);
	}

	/** Closes, ignoring null and failures. */
	public static void safeClose(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing to do: the stream is done with
			}
		}
	}
}
