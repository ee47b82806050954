package com.calvitra.rag.domain;

/**
 * A document's index status as reported by the RAG service. {@code status} is the
 * RAG state string (e.g. {@code INDEXED}).
 */
public record RagIndexStatus(String docId, String status, String errorMessage, Integer chunkCount) {

    /**
     * Exact, case-sensitive match, so a null status makes both checks false.
     */
    public boolean isIndexed() {
        return "INDEXED".equals(status);
    }

    public boolean isFailed() {
        return "FAILED".equals(status);
    }
}
