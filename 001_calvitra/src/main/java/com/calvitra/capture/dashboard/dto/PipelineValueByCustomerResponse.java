package com.calvitra.capture.dashboard.dto;

import java.math.BigDecimal;
import java.util.List;

/**
 * Pipeline value split by customer, with an overall value and an overall opportunity count.
 */
public record PipelineValueByCustomerResponse(
        BigDecimal totalValue,
        int totalOpportunityCount,
        String currency,
        List<CustomerValueDTO> customers
) {

    /**
     * PipelineValueByCustomerCsvExporter rounds percentageOfTotal to a whole percent.
     */
    public record CustomerValueDTO(
            String customerName,
            BigDecimal value,
            int opportunityCount,
            BigDecimal percentageOfTotal,
            String currency
    ) {}
}
