package com.calvitra.comment.domain;

/**
 * A user as the comment module sees it: user name, display name and
 * whether the user is active.
 */
public record CommentUser(
        String userName,
        String displayName,
        boolean active
) {
}
