package com.calvitra.comment.domain;

import com.calvitra.comment.dto.ItemRef;

/**
 * A resolved request target: the {@link CommentContainer} it belongs to,
 * its {@code itemRef}, its anchor and its human-facing label.
 */
public record CommentTarget(
        CommentContainer container,
        ItemRef itemRef,
        String anchor,
        String itemLabel
) {
}
