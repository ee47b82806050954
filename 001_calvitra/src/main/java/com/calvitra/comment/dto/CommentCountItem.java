package com.calvitra.comment.dto;

/**
 * One item's {@code itemRef} and its {@code commentCount}.
 */
public record CommentCountItem(ItemRefRequest itemRef, int commentCount) {
}
