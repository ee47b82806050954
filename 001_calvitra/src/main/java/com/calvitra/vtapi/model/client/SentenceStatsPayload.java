package com.calvitra.vtapi.model.client;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Readability statistics for a document or paragraph. Every field is nullable, so
 * absent values stay {@code null}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record SentenceStatsPayload(Integer avgSentenceLength, Integer sentenceCount,
        Double fleschKincaidGradeLevel, Integer fleschReadingLevel, Integer longSentenceCount,
        Integer veryLongSentenceCount, Integer passiveSentenceCount, Integer wordCount,
        Integer lixReadabilityScore, Double lixGradeLevel) {
}
