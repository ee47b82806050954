package com.calvitra.comment.dto;

import java.util.List;

/**
 * Response shape for {@code GET /api/comments/counts}.
 */
public record CommentCountsResponse(String surface, int containerId, List<CommentCountItem> items) {
}
