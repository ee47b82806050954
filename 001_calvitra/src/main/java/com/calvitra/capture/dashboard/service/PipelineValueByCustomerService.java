/*
 * Summarises pipeline value per customer for a reporting period. The repository returns one
 * aggregate row per customer, given the workspace's currency rates. This service reorders those
 * rows, totals value and opportunity count, and attaches each customer's share of the total value.
 */
package com.calvitra.capture.dashboard.service;

import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;
import com.calvitra.capture.dashboard.dto.PipelineValueByCustomerResponse;
import com.calvitra.capture.dashboard.repository.PipelineValueByCustomerRepository;
import com.calvitra.capture.dashboard.util.DashboardReportingUtils;
import com.calvitra.common.ContextManagerService;
import com.calvitra.currency.CurrencyService;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class PipelineValueByCustomerService {

    private final PipelineValueByCustomerRepository repository;
    private final ContextManagerService contextManagerService;
    private final CurrencyService currencyService;

    public PipelineValueByCustomerResponse getPipelineValueByCustomer(DashboardReportingPeriod period) {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String currency = currencyService.getDefaultCurrency(workspaceId).getSymbol();
        List<PipelineValueByCustomerRepository.CustomerAggregateRow> allRows =
                repository.findValueByCustomer(workspaceId, period, currencyService.getRates(workspaceId));

        // Rows without a customer are moved to the end, keeping the order otherwise.
        List<PipelineValueByCustomerRepository.CustomerAggregateRow> rows = Stream.concat(
                        allRows.stream().filter(r -> !"No customer set".equals(r.customerName())),
                        allRows.stream().filter(r -> "No customer set".equals(r.customerName())))
                .toList();

        // Both totals include the no-customer row, so its share uses the same denominator as every
        // named customer. The reordering above changes neither sum.
        BigDecimal totalValue = rows.stream()
                .map(PipelineValueByCustomerRepository.CustomerAggregateRow::value)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
        int totalOpportunityCount = rows.stream()
                .mapToInt(PipelineValueByCustomerRepository.CustomerAggregateRow::opportunityCount)
                .sum();

        // Each percentage uses totalValue as the denominator; for two rows valued 300 and 100, the
        // denominator passed is 400. Rows keep the reordered sequence, so any no-customer entry
        // comes last.
        List<PipelineValueByCustomerResponse.CustomerValueDTO> customers = rows.stream()
                .map(row -> new PipelineValueByCustomerResponse.CustomerValueDTO(
                        row.customerName(),
                        row.value(),
                        row.opportunityCount(),
                        DashboardReportingUtils.percentageOfTotal(row.value(), totalValue),
                        currency))
                .toList();

        return new PipelineValueByCustomerResponse(totalValue, totalOpportunityCount, currency, customers);
    }
}
