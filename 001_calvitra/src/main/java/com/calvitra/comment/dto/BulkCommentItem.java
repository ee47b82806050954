package com.calvitra.comment.dto;

/**
 * One item of a {@link BulkCommentResponse}: the item's {@code itemRef}
 * and its comment count.
 */
public record BulkCommentItem(ItemRefRequest itemRef, int commentCount) {
}
