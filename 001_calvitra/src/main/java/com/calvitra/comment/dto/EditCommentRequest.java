package com.calvitra.comment.dto;

/**
 * {@code PUT /api/comments/{id}} edits the body only.
 */
public record EditCommentRequest(String body) {
}
