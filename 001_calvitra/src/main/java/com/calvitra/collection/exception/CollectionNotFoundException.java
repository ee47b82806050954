/*
 * Unchecked exception whose only content is its message string.
 */
package com.calvitra.collection.exception;

public class CollectionNotFoundException extends RuntimeException {
    public CollectionNotFoundException(String message) {
        super(message);
    }
}
