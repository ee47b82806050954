package com.calvitra.comment.notification;

/**
 * Raises the notifications that follow a comment being added.
 */
public interface CommentNotificationPublisher {

    /** Raises this comment's {@code COMMENT_MENTION} notifications. */
    void publish(CommentRecipients recipients);
}
