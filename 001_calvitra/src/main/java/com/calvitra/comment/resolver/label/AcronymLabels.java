package com.calvitra.comment.resolver.label;

import com.calvitra.comment.anchor.AcronymRowKey;

/**
 * Human-readable labels for {@code ACRONYM_ENTRY} rows.
 * <p>
 * The identity of an acronym row is the pair {@code (acronym, location)} where location
 * may be {@code null}. The label folds the location into parentheses so acronyms with
 * several definitions stay distinguishable: {@code "API"} vs {@code "API (Section 3)"}.
 * </p>
 */
public final class AcronymLabels {

    private AcronymLabels() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Builds a human-readable label for an acronym row. Appends the location in
     * parentheses when present.
     *
     * @param key the parsed acronym row identity
     * @return the display label, e.g. {@code "API"} or {@code "API (Section 3)"}
     */
    public static String entry(AcronymRowKey key) {
        // A null, empty or whitespace-only location counts as absent, so the label is the bare
        // name, e.g. "API" rather than "API ()".
        if (key.location() == null || key.location().isBlank()) {
            return key.name();
        }
        // Only the location is trimmed; the name is used exactly as the key holds it.
        return key.name() + " (" + key.location().trim() + ")";
    }
}
