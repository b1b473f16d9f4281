/*
 * Message listener that prints each received message, with or without line ending, as one output
 * line.
 */
package es.dornenix.prog;

import es.dornenix.prog.util.DornenixMessageListener;

public class PrintOut implements DornenixMessageListener {
    public void receiveMessage(String message) {
        System.out.println(message);
    }
    
    public void receiveMessageln(String message) {
        System.out.println(message);
    }

}
