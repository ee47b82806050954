package com.calvitra.vtapi.model;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

/**
 * Collected watchwords and their definitions.
 *
 * @param totalOccurrences total number of watchword occurrences found in the document
 * @param rawDictionaryEntries watchword dictionary entries, kept as raw JSON
 */
public record WatchwordSummary(
        int totalOccurrences,
        List<JsonNode> rawDictionaryEntries
) {}
