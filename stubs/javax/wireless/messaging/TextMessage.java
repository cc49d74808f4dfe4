/*
 * Stand-in for the JSR-120 Wireless Messaging API, which no registry serves. On a phone the
 * device gives this interface; here it is compiled from stubs/ and kept out of the MIDlet suite.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {

	public void setPayloadText(String data);

	public String getPayloadText();
}
