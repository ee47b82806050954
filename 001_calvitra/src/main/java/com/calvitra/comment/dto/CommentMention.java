package com.calvitra.comment.dto;

/**
 * A mention in a comment body: {@code token} as written in the body, the
 * user it names, and whether that user is {@code active}.
 */
public record CommentMention(String token, String userName, String displayName, boolean active) {
}
