/*
 * Unchecked exception that carries only a message, with no wrapped cause.
 */
package com.calvitra.prompts.exceptions;

public class PromptsToJsonException extends RuntimeException {
    public PromptsToJsonException(String message) {
        super(message);
    }
}
