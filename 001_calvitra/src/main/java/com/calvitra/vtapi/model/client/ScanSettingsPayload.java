package com.calvitra.vtapi.model.client;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

/**
 * Scan settings echoed back in a {@link ScanResultPayload}; {@code watchwordList}
 * is kept as a raw {@link JsonNode}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record ScanSettingsPayload(Integer longSentenceWordCount, Integer veryLongSentenceWordCount,
        List<String> readabilityWhiteList, JsonNode watchwordList) {
}
