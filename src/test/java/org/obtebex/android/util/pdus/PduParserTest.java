package org.obtebex.android.util.pdus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class PduParserTest {

	private static byte[] notification(byte[] from) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.writeBytes(new byte[] { (byte) 0x8C, (byte) 0x82, (byte) 0x98 });
		pdu.writeBytes("T1\0".getBytes(StandardCharsets.US_ASCII));
		pdu.writeBytes(new byte[] { (byte) 0x8D, (byte) 0x92, (byte) 0x89, (byte) from.length });
		pdu.writeBytes(from);
		pdu.writeBytes(new byte[] { (byte) 0x88, 5, (byte) 0x81, 3, 1, 0x51, (byte) 0x80 });
		return pdu.toByteArray();
	}

	@Test
	public void notificationGivesTypeAndSender() {
		PduHeaders plain = new PduParser().parseHeaders(notification("\u0080+15125550101/TYPE=PLMN\0".getBytes(StandardCharsets.ISO_8859_1)));
		assertEquals(130, plain.getMessageType());
		assertEquals("+15125550101/TYPE=PLMN", plain.getFrom().getString());

		PduHeaders withCharset = new PduParser().parseHeaders(notification("\u0080\u000F\u00EA5125550144/TYPE=PLMN\0".getBytes(StandardCharsets.ISO_8859_1)));
		assertEquals("5125550144/TYPE=PLMN", withCharset.getFrom().getString());

		assertNull(new PduParser().parseHeaders(notification(new byte[] { (byte) 0x81 })).getFrom());
		assertNull(new PduParser().parseHeaders(new byte[] { (byte) 0x8C }));
	}
}
