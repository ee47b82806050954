/*
 * Unchecked exception carrying only a message, so no throws clause is needed.
 */
package com.calvitra.exception;

public class FileUploadsInProgressException extends RuntimeException{
    public FileUploadsInProgressException(String message) {
        super(message);
    }
}
