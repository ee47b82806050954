package com.calvitra.comment.dto;

import java.util.List;

/**
 * A top-level comment with its replies.
 */
public record CommentThread(Comment comment, List<Comment> replies) {
}
