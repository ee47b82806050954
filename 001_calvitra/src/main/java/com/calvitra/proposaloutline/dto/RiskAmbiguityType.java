/*
 * Fixed set of risk categories for outline sections. Each constant carries a human-readable
 * description that is read through a Lombok-generated getter.
 */
package com.calvitra.proposaloutline.dto;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/** Category of an outline section risk. */
@Getter
@RequiredArgsConstructor
public enum RiskAmbiguityType {
    /**
     * Declaration order sets ordinal() and the order of values(), so reordering changes both.
     */
    AMBIGUOUS_REQUIREMENT("Ambiguous or unclear requirement"),
    MISSING_INFORMATION("Information needed to respond is missing from the solicitation"),
    CONFLICTING_REQUIREMENTS("Requirements conflict with each other"),
    COMPLIANCE_RISK("Compliance risk with solicitation instructions or evaluation criteria"),
    SCOPE_GAP("Gap in scope not addressed by the outline"),
    COVERAGE_GAP("Required point not covered by any outline section"),

    /** A document segment could not be analyzed. */
    ANALYSIS_GAP("Document segment could not be analyzed");

    /**
     * Lombok's generated constructor sets this from each constant's argument, and getDescription()
     * returns it.
     */
    private final String description;
}
