package com.calvitra.visi.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Result of the RAG relevance evaluation: whether the retrieved chunks are sufficient to
 * answer, and optionally a {@code rephrasedQuery} to retrieve with instead.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public record VisiRagRelevanceEvaluation(
        Boolean sufficient,
        String rephrasedQuery,
        String reason) {

    /**
     * A null sufficient counts as insufficient.
     */
    public boolean isSufficient() {
        return Boolean.TRUE.equals(sufficient);
    }

    /**
     * A blank rephrased query is treated as absent, the same as null.
     */
    public boolean hasRephrasedQuery() {
        return rephrasedQuery != null && !rephrasedQuery.isBlank();
    }
}
