/*
 * Checked exception for graph errors, created with or without a message.
 */
package es.dornenix.prog.graph;

public class GoGraphException extends Exception {

    public GoGraphException() {
    }


    public GoGraphException(String msg) {
        super(msg);
    }
}
