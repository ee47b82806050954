package com.calvitra.comment.domain;

import java.time.OffsetDateTime;

/**
 * One stored comment; the author is carried as a plain user name.
 */
public record CommentRow(
        long id,
        Long parentId,
        String authorUserName,
        String body,
        OffsetDateTime createdAt,
        OffsetDateTime editedAt,
        OffsetDateTime deletedAt,
        boolean migratedFromNotes
) {

    /**
     * Deleted means deletedAt is set. The row itself stays.
     */
    public boolean isDeleted() {
        return deletedAt != null;
    }

    /**
     * A reply carries its parent's id; only a top-level comment has none.
     */
    public boolean isTopLevel() {
        return parentId == null;
    }

}
