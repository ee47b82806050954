package com.calvitra.comment.dto;

/**
 * The item's {@code commentCount} after a delete (see
 * {@code CommentCommandService#delete}).
 */
public record DeleteCommentResponse(int commentCount) {
}
