package com.calvitra.comment.enums;

import java.util.Optional;

/**
 * The anchor family a comment is attached to. The constant name is what requests send and what
 * COMMENT_TARGET.SURFACE stores.
 */
public enum CommentSurface {
    SHRED_PARAGRAPH,
    SHRED_SENTENCE,
    OUTLINE_SECTION,
    ACRONYM_ENTRY,
    COMPARE_RESULT;

    /** Exact, case-sensitive match on the constant name; empty for null or an unknown name. */
    public static Optional<CommentSurface> parse(String value) {
        if (value == null) {
            return Optional.empty();
        }
        try {
            return Optional.of(valueOf(value));
        } catch (IllegalArgumentException e) {
            return Optional.empty();
        }
    }
}
