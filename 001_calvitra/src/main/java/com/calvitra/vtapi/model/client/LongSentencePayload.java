package com.calvitra.vtapi.model.client;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A long-sentence entry: offsets plus the sentence's word count.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record LongSentencePayload(int start, int end, int wordCount) {
}
