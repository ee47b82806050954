package com.calvitra.comment.resolver.label;

import com.calvitra.terms.ComparedParagraphInfo;

/**
 * Human-readable labels for {@code COMPARE_RESULT} rows.
 * <p>
 * The item label is derived from the row's reference or location (when present)
 * or the raw row position as a fallback.
 * </p>
 */
public final class CompareLabels {

    private static final String SEPARATOR = " · ";

    private CompareLabels() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Builds the item label for one compare result row.
     *
     * @param sheetName     the resolved compare result sheet name
     * @param rawStartIndex the parsed itemRef's {@code startIndex} (used as a row-number fallback)
     * @param row           the comparison row
     * @return the display label, e.g. {@code "Compare Result · Section 3.1.4"}
     */
    public static String result(String sheetName, int rawStartIndex, ComparedParagraphInfo row) {
        return sheetName + SEPARATOR + descriptor(rawStartIndex, row);
    }

    /**
     * Prefers a human-readable reference or location over the positional fallback.
     */
    private static String descriptor(int rawStartIndex, ComparedParagraphInfo row) {
        // Argument order sets precedence: old ref, new ref, old location, new location. The first
        // non-blank value wins.
        String human = firstNonBlank(row.getOldRef(), row.getNewRef(),
                row.getOldLocation(), row.getNewLocation());
        if (human != null) {
            return human.trim();
        }
        // Adds one to show a one-based row number, so startIndex 0 is shown as "row 1".
        return "row " + (rawStartIndex + 1);
    }

    private static String firstNonBlank(String... candidates) {
        for (String candidate : candidates) {
            if (candidate != null && !candidate.isBlank()) {
                return candidate;
            }
        }
        // Null tells descriptor that every candidate was null or blank.
        return null;
    }
}
