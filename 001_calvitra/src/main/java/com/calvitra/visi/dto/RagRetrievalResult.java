package com.calvitra.visi.dto;

import com.calvitra.rag.entity.RagDocumentChunk;

import java.util.List;

/**
 * Result of a RAG retrieval step.
 *
 * <p>The count fields ({@link #totalSearches} and {@link #failedSearches}) let callers report
 * a partial retrieval without treating the whole request as failed.
 *
 * @param chunks the retrieved RAG chunks
 * @param totalSearches number of search calls attempted
 * @param failedSearches number of search calls that failed
 */
public record RagRetrievalResult(
        List<RagDocumentChunk> chunks,
        int totalSearches,
        int failedSearches
) {

    /** @return true if at least one search failed */
    public boolean isPartial() {
        // One failed search marks the result partial, even when other searches returned chunks.
        return failedSearches > 0;
    }

    /** Result with no chunks and no searches. */
    public static RagRetrievalResult empty() {
        // No searches were attempted, so empty() is never partial. The chunk list is immutable.
        return new RagRetrievalResult(List.of(), 0, 0);
    }
}
