/*
 * Unchecked error raised when a board already has a stage with the given name, which the message
 * repeats.
 */
package com.calvitra.nextgen.kanbanstages.exception;

public class StageDuplicateNameException extends RuntimeException {
    public StageDuplicateNameException(String stageName) {
        super("A stage named '" + stageName + "' already exists on this board");
    }
}
