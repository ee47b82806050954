/*
 * Unchecked exception carrying only a message, so no throws clause is needed.
 */
package com.calvitra.exception;

public class DocumentQueueLockException  extends RuntimeException {
    public DocumentQueueLockException(String message){
        super(message);
    }
}
