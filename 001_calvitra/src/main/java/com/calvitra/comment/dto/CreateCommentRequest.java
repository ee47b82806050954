package com.calvitra.comment.dto;

/**
 * Request shape for {@code POST /api/comments}; {@code parentCommentId}
 * is set for a reply.
 */
public record CreateCommentRequest(String surface, Integer containerId, ItemRefRequest itemRef,
        Long parentCommentId, String body) {
}
