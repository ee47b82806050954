package com.calvitra.vtapi.model;

import java.util.List;

/**
 * Per-scan options: the long/very-long sentence thresholds, a readability word whitelist, and
 * a watchword dictionary. All fields are nullable.
 */
public record ScanOptions(
        Integer longSentenceWordCount,
        Integer veryLongSentenceWordCount,
        List<String> whitelist,
        String watchwordsJson
) {
    /** All fields {@code null}. */
    public static ScanOptions defaults() {
        // Each null field means that option is not set. This method fills in no default values.
        return new ScanOptions(null, null, null, null);
    }
}
