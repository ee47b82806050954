/*
 * Carries the outcome of one extraction prompt test as a plain Lombok data holder, with nested
 * types for run metrics and document counts, and with no logic of its own.
 */
package com.calvitra.technicalalignment.dto;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * DTO para resultado de teste de prompt de extração
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PromptTestResultDto {

    private Integer opportunityId;
    private String opportunityName;
    private List<ExtractedTermResultDto> extractedTerms;
    private ExecutionMetrics metrics;
    private DocumentsSummary documentsSummary;

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class ExecutionMetrics {
        /**
         * Boxed types let any metric stay null when the builder leaves it unset.
         */
        private Long extractionDurationMs;
        private Long totalDurationMs;
        private Integer totalTermsExtracted;
        private Integer totalBatchesProcessed;
        
        // Métricas de tokens
        private Integer promptTokens;
        private Integer completionTokens;
        /**
         * Stored as supplied; nothing here derives it from the prompt and completion counts.
         */
        private Integer totalTokens;
        private Integer llmCalls;
        
        // Durações formatadas
        private String extractionDurationFormatted;
        /**
         * Kept beside the millisecond values but not computed from them here.
         */
        private String totalDurationFormatted;
    }

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class DocumentsSummary {
        private Integer totalDocuments;
        private Integer totalParagraphs;
        private List<String> documentNames;
        /**
         * Keys are free strings; nothing ties them to the entries in documentNames.
         */
        private Map<String, Integer> termsPerDocument;
    }
}
