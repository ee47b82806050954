package com.calvitra.proposaloutline.dto;

import com.calvitra.proposaloutline.frame.OutlineDocumentType;

import java.util.List;

/**
 * Result of the open-ended classifier: either a built-in archetype classification, or a free-form
 * label for a document that doesn't fit any built-in archetype, together with the captured
 * {@code signals}. The fallback is {@code classification = UNKNOWN}.
 */
public record OpenEndedClassification(
    DocumentClassification classification,
    String freeFormLabel,
    List<String> signals) {

    /** True when this resolves to a known archetype. */
    public boolean hasArchetype() {
        // A null classification counts as no archetype, so callers need no separate null check.
        return classification != null && classification.type() != OutlineDocumentType.UNKNOWN;
    }

    /**
     * The fallback has no free-form label and an unmodifiable empty signals list.
     */
    public static OpenEndedClassification unknown(String reason) {
        return new OpenEndedClassification(DocumentClassification.unknown(reason), null, List.of());
    }
}
