package com.calvitra.comment.dto;

import java.util.List;

/**
 * Comment counts for the items of one outline, with their total.
 */
public record OutlineCommentCountsResponse(
        String surface,
        int outlineId,
        int totalComments,
        List<CommentCountItem> items
) {
}
