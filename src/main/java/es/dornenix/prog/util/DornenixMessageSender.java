/*
 * Declares two message-sending methods and attaching or detaching DornenixMessageListener
 * receivers.
 */
package es.dornenix.prog.util;

public interface DornenixMessageSender {
	public void sendMessage(String data);
	public void sendMessageln(String data);
	public void attachListener(DornenixMessageListener aListener);
	public void detachListener(DornenixMessageListener aListener);
}
