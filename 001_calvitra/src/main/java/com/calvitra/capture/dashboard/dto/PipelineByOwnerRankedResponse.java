package com.calvitra.capture.dashboard.dto;

import java.math.BigDecimal;
import java.util.List;

/**
 * Response DTO with assignees ranked by total assigned opportunity value.
 */
public record PipelineByOwnerRankedResponse(
        int totalCount,
        String currency,
        List<OwnerValueDTO> owners
) {

    /**
     * barWidthPercent is emitted unchanged as a CSS width percentage by the HTML report, with no
     * clamping.
     */
    public record OwnerValueDTO(
            int workspaceUserId,
            String ownerName,
            int opportunityCount,
            BigDecimal value,
            BigDecimal barWidthPercent
    ) {}
}
