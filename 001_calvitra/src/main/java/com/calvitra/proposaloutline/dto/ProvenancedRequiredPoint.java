package com.calvitra.proposaloutline.dto;

import java.util.List;

/**
 * An extracted requirement display string together with provenance
 * fields that identify the source text, quote, and verification result.
 */
public record ProvenancedRequiredPoint(
        /** The extracted requirement display string. */
        String text,
        /** Requirement category, or null. */
        String category,
        /** Short model/deploy label that produced this requirement. */
        String llmOrigin,
        /** The quote supporting this requirement, or null. */
        String quote,
        /** Source document ID that contains the quote, or null. */
        Integer sourceDocumentId,
        /** Paragraph start position in the source document, or null. */
        Integer paragraphStart,
        /** Paragraph end position in the source document, or null. */
        Integer paragraphEnd,
        /** Section reference string, or null. */
        String sectionRef,
        /** Page number in the source document, or null. */
        Integer pageNumber,
        /** Verification result for the quote. */
        RequirementVerification verification,
        /** Additional locations where the same requirement text was found. */
        List<AlternateLocation> alternates) {

    /** A corroborating source location for a requirement found in multiple sources. */
    public record AlternateLocation(
            Integer sourceDocumentId,
            Integer paragraphStart,
            Integer paragraphEnd,
            String quote,
            String verification) {
    }
}
