package com.calvitra.capture.dashboard.dto;

import java.math.BigDecimal;
import java.util.List;

/**
 * Response DTO with assignees ranked by total assigned opportunity value.
 */
public record PipelineByOwnerResponse(
        int returnedAssigneeCount,
        String currency,
        List<OwnerValueDTO> owners
) {

    /**
     * Same fields as the ranked response's owner row plus opportunityNames; the two record types
     * are distinct and not interchangeable.
     */
    public record OwnerValueDTO(
            int workspaceUserId,
            String ownerName,
            int opportunityCount,
            BigDecimal value,
            /** Relative bar width, in percent, for the value bar. */
            BigDecimal barWidthPercent,
            List<String> opportunityNames
    ) {}
}
