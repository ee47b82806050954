package com.calvitra.vtapi.model.client;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

/**
 * Document-level watchword rollup. Each element of {@code dictionaryEntries} is held
 * as a raw {@link JsonNode} rather than a typed model. Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record WatchwordResultsPayload(Integer totalOccurrences, List<JsonNode> dictionaryEntries) {
}
