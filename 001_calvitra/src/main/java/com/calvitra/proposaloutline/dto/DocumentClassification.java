package com.calvitra.proposaloutline.dto;

import com.calvitra.proposaloutline.frame.OutlineDocumentType;

import java.util.List;

/**
 * Classifier verdict for a set of source documents: the archetype, its confidence, the scored
 * alternatives and the model's reason.
 */
public record DocumentClassification(
        OutlineDocumentType type,
        double confidence,
        List<ClassificationCandidate> candidates,
        String reason) {

    /** The fallback verdict: UNKNOWN, no confidence and no candidates. */
    public static DocumentClassification unknown(String reason) {
        return new DocumentClassification(OutlineDocumentType.UNKNOWN, 0.0, List.of(), reason);
    }
}
