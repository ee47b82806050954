package com.calvitra.comment.exception;

/**
 * Thrown by the edit/delete commands when a live comment is found but its
 * recorded author is a different user.
 */
public class NotAuthorException extends Exception {

    /**
     * The message names only the comment id, never the actual author.
     */
    public NotAuthorException(long commentId) {
        super("Comment " + commentId + " belongs to another author");
    }
}
