package com.calvitra.proposaloutline.dto;

/**
 * Progress event types of a proposal-outline run.
 */
public enum ProposalOutlineEventType {
    /**
     * Add new constants at the end so that the ordinals of existing values stay unchanged.
     */
    STARTED,
    STREAMING_AND_CLASSIFYING,
    GENERATING_OUTLINE,
    PARSING_RESPONSE,
    SAVING_RESULTS,
    COMPLETED,
    FAILED,
    CLARIFICATION_REQUIRED,

    // Per-document progress.
    DOCUMENT_PROGRESS,

    // Classification detected a document type.
    CLASSIFICATION_DETECTED,

    // Backend is still working on a long run.
    STILL_PROCESSING,

    // Classification finished and is ready for type review.
    TYPE_REVIEW_READY,
    // Extraction finished and is ready for requirement review.
    REQ_REVIEW_READY
}
