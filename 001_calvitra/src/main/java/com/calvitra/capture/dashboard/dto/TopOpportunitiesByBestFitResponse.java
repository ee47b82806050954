/*
 * Top opportunities by Best Fit score, with how many were returned and how many are tracked
 * overall.
 */
package com.calvitra.capture.dashboard.dto;

import java.math.BigDecimal;
import java.util.List;

public record TopOpportunitiesByBestFitResponse(
        int returnedOpportunityCount,
        int totalTrackedOpportunityCount,
        List<BestFitOpportunityDTO> opportunities
) {

    /**
     * Here bestFitScore is a primitive int, so every row carries a score, and closeDate is held as
     * text.
     */
    public record BestFitOpportunityDTO(
            int opportunityId,
            String opportunityName,
            int bestFitScore,
            BigDecimal pipelineValue,
            String currency,
            String closeDate,
            int stageId,
            String stageName,
            String stageColor
    ) {}
}
