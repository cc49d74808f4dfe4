/*
 * Stand-in for the JSR-120 Wireless Messaging API, which no registry serves. On a phone the
 * device gives this interface; here it is compiled from stubs/ and kept out of the MIDlet suite.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Unlike JSR-120, this has no receive, listener, binary type or address-taking newMessage.
 */
public interface MessageConnection extends Connection {

	public static final String TEXT_MESSAGE = "text";

	public Message newMessage(String type);

	public int numberOfSegments(Message msg);

	public void send(Message msg) throws IOException;
}
