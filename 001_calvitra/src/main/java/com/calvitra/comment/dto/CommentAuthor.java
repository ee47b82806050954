package com.calvitra.comment.dto;

/**
 * Author of a comment: user name and display name.
 */
public record CommentAuthor(String userName, String displayName) {
}
