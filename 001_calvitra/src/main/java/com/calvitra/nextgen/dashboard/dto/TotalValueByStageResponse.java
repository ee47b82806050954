/*
 * Carries a grand total value and currency, plus one row per stage with its name, colour, proposal
 * count and BigDecimal value.
 */
package com.calvitra.nextgen.dashboard.dto;

import java.math.BigDecimal;
import java.util.List;

public record TotalValueByStageResponse(
        BigDecimal totalValue,
        String currency,
        List<TotalValueByStageResponse.StageRow> stages) {

    public record StageRow(
            int stageId,
            String stageName,
            String stageColor,
            int proposalCount,
            BigDecimal totalValue) {}
}
