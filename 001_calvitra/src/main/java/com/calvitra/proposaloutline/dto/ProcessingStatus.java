/*
 * Fixed set of processing states for a run, including in-flight and awaiting-review states, with
 * conversion to and from stored strings.
 */
package com.calvitra.proposaloutline.dto;

public enum ProcessingStatus {
    PENDING,
    IN_PROGRESS,
    COMPLETED,
    FAILED,
    AWAITING_CLARIFICATION,
    CLASSIFYING,
    AWAITING_TYPE_REVIEW,
    EXTRACTING,
    AWAITING_REQ_REVIEW,
    GENERATING;

    public static ProcessingStatus fromString(String status) {
        if (status == null) {
            throw new IllegalArgumentException("Processing status cannot be null");
        }
        // Upper-casing makes lookup case-insensitive, and an unknown name throws
        // IllegalArgumentException from valueOf.
        return ProcessingStatus.valueOf(status.toUpperCase());
    }

    public String toDbString() {
        return this.name();
    }
}
