/*
 * Names the SSE events of an analysis. getValue returns the wire name, so renaming a constant
 * leaves what clients receive unchanged, while editing a value changes the event name clients must
 * listen for.
 */
package com.calvitra.technicalalignment.dto;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Progress events of a technical-alignment analysis; the value is the SSE event name.
 */
@Getter
@RequiredArgsConstructor
public enum TaAnalysisEventType {
    DOCUMENT_EXTRACTION_STARTED("document-extraction-started-event"),
    DOCUMENT_EXTRACTION_COMPLETED("document-extraction-completed-event"),
    TERMS_EXTRACTION_STARTED("terms-extraction-started-event"),
    TERMS_EXTRACTION_COMPLETED("terms-extraction-completed-event"),
    SYNONYMS_GENERATION_STARTED("synonyms-generation-started-event"),
    SYNONYMS_GENERATION_COMPLETED("synonyms-generation-completed-event"),
    SYNONYMS_COMPLETE("synonyms-complete-event"),
    CONTRACT_PROCESSING_STARTED("contract-processing-started-event"),
    CONTRACT_PROCESSING_COMPLETED("contract-processing-completed-event"),
    CONTRACT_HITS_COMPLETE("contract-hits-complete-event"),
    OPPORTUNITY_HITS_STARTED("opportunity-hits-started-event"),
    /**
     * The opportunity-hits stage ends in "complete", not "completed", in both the constant and the
     * event name.
     */
    OPPORTUNITY_HITS_COMPLETE("opportunity-hits-complete-event"),
    ANALYSIS_COMPLETED("analysis-completed-event"),
    ANALYSIS_FAILED("analysis-failed-event");

    /**
     * Set through the Lombok-generated constructor and read with getValue.
     */
    private final String value;
}
