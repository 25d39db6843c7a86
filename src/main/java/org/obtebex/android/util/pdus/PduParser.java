package org.obtebex.android.util.pdus;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the headers of an MMS PDU (WAP binary encoding, as a WAP push delivers it): the message
 * type and the From address; other headers are skipped.
 */
public class PduParser {

	private static final int ADDRESS_PRESENT = 0x80;
	private static final int QUOTE = 0x7F;

	private byte[] pdu;
	private int at;

	/** The headers, or null when the bytes are no MMS PDU. */
	public PduHeaders parseHeaders(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		pdu = data;
		at = 0;
		PduHeaders headers = new PduHeaders();
		try {
			while (at < pdu.length) {
				int field = next();
				if (field == PduHeaders.MESSAGE_TYPE) {
					headers.setMessageType(next());
				} else if (field == PduHeaders.FROM) {
					int end = valueLength() + at;
					if (next() == ADDRESS_PRESENT) {
						headers.setFrom(new EncodedStringValue(encodedString()));
					}
					at = end;
				} else if (field < 0x80) {
					at--;
					text();
					skipValue();
				} else {
					skipValue();
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			return null;
		}
		return headers.getMessageType() == 0 ? null : headers;
	}

	private int next() {
		return pdu[at++] & 0xFF;
	}

	/** A Value-length: a short length (0..30), or 31 then a uintvar. */
	private int valueLength() {
		int first = next();
		if (first < 31) {
			return first;
		}
		int length = 0;
		int octet;
		do {
			octet = next();
			length = (length << 7) | (octet & 0x7F);
		} while ((octet & 0x80) != 0);
		return length;
	}

	/** A Text-string: bytes up to a zero, after an optional quote. */
	private String text() {
		if ((pdu[at] & 0xFF) == QUOTE) {
			at++;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int octet; (octet = next()) != 0;) {
			bytes.write(octet);
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	/** An Encoded-string-value: a Text-string, or a length, a charset and a Text-string. */
	private String encodedString() {
		int first = pdu[at] & 0xFF;
		if (first >= 32) {
			return text();
		}
		valueLength();
		int charset = next();
		if (charset < 31) {
			at += charset;
		}
		return text();
	}

	/** Skips a header value: a short integer, a text, or a value with its length. */
	private void skipValue() {
		int first = pdu[at] & 0xFF;
		if (first >= 0x80) {
			at++;
		} else if (first >= 32) {
			text();
		} else {
			int length = valueLength();
			at += length;
		}
	}
}
