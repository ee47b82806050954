package com.calvitra.vtapi.model;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * The readability whitelist words found in the document.
 *
 * @param totalOccurrences total number of whitelisted words found in the document
 * @param rawWordsFound whitelisted words found, kept as raw JSON
 * @param statsExcludingWhitelist sentence-level readability metrics without the whitelist
 */
public record WhitelistSummary(
        int totalOccurrences,
        JsonNode rawWordsFound,
        SentenceStats statsExcludingWhitelist
) {}
