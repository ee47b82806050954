/*
 * Result of a create: the new comment and the item's updated comment count.
 */
package com.calvitra.comment.dto;

public record CreatedCommentResponse(Comment comment, int commentCount) {
}
