package es.dornenix.prog.util;

/**
 * Receiving side paired with the attach and detach methods of DornenixMessageSender.
 */
public interface DornenixMessageListener {
	public void receiveMessage(String data);
	public void receiveMessageln(String data);
}
