package com.calvitra.vtapi.model;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

/**
 * The limits and words vtapi used for this analysis.
 *
 * @param longSentenceWordCount word-count threshold for a long sentence
 * @param veryLongSentenceWordCount word-count threshold for a very long sentence
 * @param readabilityWhitelist words ignored by the readability score
 * @param rawWatchwordList watchword dictionary used for the scan, kept as raw JSON
 */
public record ScanSettings(
        int longSentenceWordCount,
        int veryLongSentenceWordCount,
        List<String> readabilityWhitelist,
        JsonNode rawWatchwordList
) {}
