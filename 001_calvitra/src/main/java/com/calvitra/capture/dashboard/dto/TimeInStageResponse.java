/*
 * Lists opportunities with their current stage and stage colour, whole days spent in that stage,
 * customer, and assignee names.
 */
package com.calvitra.capture.dashboard.dto;

import java.util.List;

public record TimeInStageResponse(
        List<OpportunityStageAgeDTO> opportunities
) {

    public record OpportunityStageAgeDTO(
            int opportunityId,
            String opportunityName,
            String customerName,
            int stageId,
            String stageName,
            String stageColor,
            int daysInStage,
            List<String> assignees
    ) {}
}
