package org.obtebex.android.util.pdus;

/** The headers of an MMS PDU that the runtime reads: its message type and its sender. */
public class PduHeaders {

	/** X-Mms-Message-Type, From. */
	public static final int MESSAGE_TYPE = 0x8C;
	public static final int FROM = 0x89;

	private int messageType;
	private EncodedStringValue from;

	/** The message type, such as 130 for a notification of a new message; 0 when absent. */
	public int getMessageType() {
		return messageType;
	}

	void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	/** The sender's address, or null when hidden or absent. */
	public EncodedStringValue getFrom() {
		return from;
	}

	void setFrom(EncodedStringValue from) {
		this.from = from;
	}
}
