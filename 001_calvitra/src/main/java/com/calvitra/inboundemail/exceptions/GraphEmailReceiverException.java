/*
 * Checked exception that wraps a cause, a message, or both, passing them straight to Exception's
 * constructors.
 */
package com.calvitra.inboundemail.exceptions;

public class GraphEmailReceiverException extends Exception {

    public GraphEmailReceiverException(Exception ex) {
        super(ex);
    }

    public GraphEmailReceiverException(String msg){
        super(msg);
    }

    public GraphEmailReceiverException(String msg, Exception ex){
        super(msg, ex);
    }

}
