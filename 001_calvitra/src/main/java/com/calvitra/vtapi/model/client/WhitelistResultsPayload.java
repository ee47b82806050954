package com.calvitra.vtapi.model.client;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * Document-level whitelist block nested in {@link ScanResultPayload};
 * {@code wordsFound} is kept as a raw {@link JsonNode}. Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record WhitelistResultsPayload(
        Integer totalOccurrences,
        JsonNode wordsFound,
        SentenceStatsPayload statsWithoutWhiteList
) {
}
