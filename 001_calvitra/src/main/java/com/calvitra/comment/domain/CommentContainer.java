package com.calvitra.comment.domain;

import com.calvitra.comment.enums.CommentOwnerType;
import com.calvitra.comment.enums.CommentSurface;

/**
 * The container a comment belongs to: its {@link CommentSurface},
 * {@code containerId}, workspace and owner ({@code ownerType},
 * {@code ownerId}).
 */
public record CommentContainer(
        CommentSurface surface,
        int containerId,
        int workspaceId,
        CommentOwnerType ownerType,
        int ownerId
) {
}
