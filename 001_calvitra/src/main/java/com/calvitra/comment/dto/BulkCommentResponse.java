/*
 * Result of a bulk create: the number of comments created and the count for each item.
 */
package com.calvitra.comment.dto;

import java.util.List;

public record BulkCommentResponse(int created, List<BulkCommentItem> items) {
}
