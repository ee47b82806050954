/*
 * Funnel data with one entry per stage, giving its position, colour, opportunity count, value and
 * opportunity names, all in one currency.
 */
package com.calvitra.capture.dashboard.dto;

import java.math.BigDecimal;
import java.util.List;

public record PipelineFunnelResponse(
        String currency,
        List<StageFunnelDTO> stages
) {

    public record StageFunnelDTO(
            int stageId,
            String stageName,
            int position,
            String color,
            int opportunityCount,
            BigDecimal value,
            List<String> opportunityNames
    ) {}
}
