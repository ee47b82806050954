package com.calvitra.comment.dto;

import java.util.List;

/**
 * The discussion of one item: its surface, container, label, comment
 * count and threads.
 */
public record CommentDiscussionResponse(
        String surface,
        int containerId,
        String itemLabel,
        int commentCount,
        List<CommentThread> threads
) {
}
