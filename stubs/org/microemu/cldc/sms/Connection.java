/*
 * Stand-in for the phone's SMS service. MicroEmulator's Connector.open loads
 * org.microemu.cldc.<protocol>.Connection, so this class answers "sms://<number>" with a
 * MessageConnection. It delivers a text by writing one line to standard output. It lives in
 * stubs/ and is kept out of the MIDlet suite.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {

	private static final String PROTOCOL = "sms://";

	/** Characters that fit one message, and the part length once a text needs several. */
	private static final int SINGLE_SEGMENT_LENGTH = 160;
	private static final int MULTI_SEGMENT_LENGTH = 153;
	private static final int MAX_SEGMENTS = 3;

	private String m_number;

	public javax.microedition.io.Connection openConnection(String p_name, int p_mode, boolean p_timeouts) throws IOException {
		final String number = p_name.substring(PROTOCOL.length()).trim();
		if (number.length() == 0) {
			throw new IOException("no number in " + p_name);
		}
		m_number = number;
		return this;
	}

	public Message newMessage(String p_type) {
		if (!TEXT_MESSAGE.equals(p_type)) {
			throw new IllegalArgumentException("message type " + p_type);
		}
		return new TextMessage() {
			private String m_text;

			public void setPayloadText(String p_text) {
				m_text = p_text;
			}

			public String getPayloadText() {
				return m_text;
			}
		};
	}

	/**
	 * 0 means the text does not fit in MAX_SEGMENTS parts and cannot be sent.
	 */
	public int numberOfSegments(Message p_message) {
		// Counts every character as a 7-bit GSM one; devices fit 70, or 67 per part, when text
		// needs UCS-2.
		final String text = ((TextMessage) p_message).getPayloadText();
		final int length = (text == null ? 0 : text.length());
		if (length <= SINGLE_SEGMENT_LENGTH) {
			return 1;
		}
		final int segments = (length + MULTI_SEGMENT_LENGTH - 1) / MULTI_SEGMENT_LENGTH;
		return (segments > MAX_SEGMENTS ? 0 : segments);
	}

	public void send(Message p_message) throws IOException {
		System.out.println("SMS to " + m_number + ": " + ((TextMessage) p_message).getPayloadText());
	}

	/**
	 * Empty, so send still works after close, whereas a closed GCF connection throws IOException.
	 */
	public void close() {
	}
}
