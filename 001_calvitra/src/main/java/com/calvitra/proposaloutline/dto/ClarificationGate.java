/*
 * Enumerates two clarification gates, TYPE_REVIEW and REQ_REVIEW.
 */
package com.calvitra.proposaloutline.dto;

public enum ClarificationGate {
    TYPE_REVIEW,
    REQ_REVIEW
}
