package com.calvitra.comment.exception;

/**
 * Thrown when the comment (or reply) id does not resolve to a live comment in the workspace.
 */
public class CommentNotFoundException extends Exception {

    /**
     * The message names the comment id only, not the workspace.
     */
    public CommentNotFoundException(long commentId) {
        super("No comment " + commentId + " in this workspace");
    }
}
