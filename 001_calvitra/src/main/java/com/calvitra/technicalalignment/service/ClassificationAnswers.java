package com.calvitra.technicalalignment.service;

import java.util.Locale;

/**
 * Reads one labelled answer ("Label: answer") of the plain-text classification output.
 */
public final class ClassificationAnswers {

    private ClassificationAnswers() {
    }

    /**
     * The answer on the first line that starts with {@code label:}, ignoring case and surrounding
     * blanks; null when the output has no such line.
     */
    public static String valueOf(String contextHint, String label) {
        if (contextHint == null || label == null) {
            return null;
        }
        String prefix = label.trim().toLowerCase(Locale.ROOT) + ":";
        for (String line : contextHint.split("\\R")) {
            String trimmed = line.trim();
            if (trimmed.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                return trimmed.substring(prefix.length()).trim();
            }
        }
        return null;
    }
}
