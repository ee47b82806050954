package com.calvitra.comment.dto;

import java.util.List;

/**
 * Request shape for {@code POST /api/comments/bulk}: one body, many
 * placement targets. There is no {@code parentCommentId}, so bulk
 * placements are all top-level.
 */
public record BulkCommentRequest(String surface, Integer containerId, List<ItemRefRequest> itemRefs, String body) {
}
