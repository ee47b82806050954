/*
 * Pairs a possible outline document type with its classification score.
 */
package com.calvitra.proposaloutline.dto;

import com.calvitra.proposaloutline.frame.OutlineDocumentType;

public record ClassificationCandidate(
        OutlineDocumentType type,
        double score) {
}
