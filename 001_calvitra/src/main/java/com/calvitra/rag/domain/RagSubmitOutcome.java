package com.calvitra.rag.domain;

/**
 * The outcome of submitting a single document to the RAG service.
 */
public enum RagSubmitOutcome {
    /**
     * Declaration order fixes ordinal() and compareTo results.
     */
    INDEXED,
    PROCESSING,
    REJECTED,
    FAILED
}
