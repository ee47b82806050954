package com.calvitra.comment.enums;

/**
 * Error codes returned by the comment add/edit commands.
 *
 * <p>The create-validation codes ({@link #INVALID_ITEM_REF} …
 * {@link #TOO_MANY_ITEMS}) reject a new comment; the moderation codes
 * ({@link #NOT_AUTHOR}, {@link #COMMENT_NOT_FOUND}) reject an edit or delete.
 */
public enum CommentErrorCode {
    /** {@code itemRef} does not match the target surface's shape. */
    INVALID_ITEM_REF,
    /** The referenced container does not exist. */
    CONTAINER_NOT_FOUND,
    /** The referenced item cannot be found in its container. */
    ITEM_NOT_FOUND,
    /** No container resolver exists for the surface. */
    UNSUPPORTED_SURFACE,
    /** After mention-token stripping, the body has no content. */
    EMPTY_BODY,
    /** Body exceeds the maximum allowed length. */
    BODY_TOO_LONG,
    /** {@code parentCommentId} points at a comment that is itself a reply. */
    REPLY_TO_REPLY,
    /** Parent comment exists but belongs to a different container or item. */
    PARENT_MISMATCH,
    /** The comment count on (container, item) reached its limit. */
    TOO_MANY_ITEMS,
    /** The comment exists but was written by another author — only its author may edit or delete it. */
    NOT_AUTHOR,
    /** No live comment with the given id in the workspace. */
    COMMENT_NOT_FOUND
}
