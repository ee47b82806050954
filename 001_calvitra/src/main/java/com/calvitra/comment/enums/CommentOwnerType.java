package com.calvitra.comment.enums;

import java.util.Optional;

/** The entity that owns a comment container. */
public enum CommentOwnerType {
    PROPOSAL,
    OPPORTUNITY,
    MISC_ANALYSIS;

    /** Exact, case-sensitive match on the constant name; empty for null or an unknown name. */
    public static Optional<CommentOwnerType> parse(String value) {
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
