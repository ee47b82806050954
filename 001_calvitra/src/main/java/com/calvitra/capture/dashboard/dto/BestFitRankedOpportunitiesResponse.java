/*
 * Carries a list of opportunities ranked by Best Fit score, with each one's agency and pipeline
 * value, plus a total count.
 */
package com.calvitra.capture.dashboard.dto;

import java.math.BigDecimal;
import java.util.List;

/**
 * Response DTO listing opportunities ranked by Best Fit score.
 */
public record BestFitRankedOpportunitiesResponse(
        int totalCount,
        List<RankedOpportunityDTO> opportunities
) {

    /**
     * One ranked row, where bestFitScore is an Integer that may be null and scored is a plain
     * boolean.
     */
    public record RankedOpportunityDTO(
            int opportunityId,
            String opportunityName,
            String agency,
            Integer bestFitScore,
            boolean scored,
            BigDecimal pipelineValue,
            String currency
    ) {}
}
