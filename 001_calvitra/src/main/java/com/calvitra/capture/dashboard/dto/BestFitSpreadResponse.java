package com.calvitra.capture.dashboard.dto;

import java.math.BigDecimal;
import java.util.List;

/**
 * Response DTO with the spread of Best Fit opportunities by alignment band.
 */
public record BestFitSpreadResponse(
        int totalOpportunityCount,
        int bestFitOpportunityCount,
        BigDecimal bestFitValue,
        String currency,
        List<AlignmentBandDTO> bands
) {

    /**
     * One row per band; band is a plain String rather than the AlignmentBand enum, and currency
     * repeats per row.
     */
    public record AlignmentBandDTO(
            String band,
            int opportunityCount,
            BigDecimal value,
            BigDecimal percentageOfTotal,
            String currency
    ) {}
}
