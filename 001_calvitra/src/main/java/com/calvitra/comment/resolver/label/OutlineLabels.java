package com.calvitra.comment.resolver.label;

/**
 * Human-readable labels for {@code OUTLINE_SECTION} rows. The {@code itemLabel}
 * carries only the section title; a missing title falls back to the literal
 * {@code "Outline section"}.
 */
public final class OutlineLabels {

    private static final String FALLBACK = "Outline section";

    private OutlineLabels() {
        throw new IllegalStateException("Utility class");
    }

    public static String section(String title) {
        // Null, empty or whitespace-only titles fall back. A non-blank title is returned
        // untrimmed.
        return title != null && !title.isBlank() ? title : FALLBACK;
    }
}
