/*
 * Computes the dashboard's total proposal value split by pipeline stage for the caller's
 * workspace. The repository aggregates each stage for the reporting period and receives the
 * workspace's currency rates alongside it. The service then sums the stage totals into a grand
 * total, copies each aggregate into a response row and labels the result with the symbol of the
 * workspace's default currency.
 */
package com.calvitra.nextgen.dashboard.service;

import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;
import com.calvitra.common.ContextManagerService;
import com.calvitra.currency.CurrencyService;
import com.calvitra.nextgen.dashboard.dto.TotalValueByStageResponse;
import com.calvitra.nextgen.dashboard.dto.TotalValueByStageResponse.StageRow;
import com.calvitra.nextgen.dashboard.repository.TotalValueByStageRepository;
import com.calvitra.nextgen.dashboard.repository.TotalValueByStageRepository.StageAggregateRow;

import java.math.BigDecimal;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class TotalValueByStageService {
    private final TotalValueByStageRepository repository;
    private final ContextManagerService contextManagerService;
    private final CurrencyService currencyService;

    public TotalValueByStageResponse getTotalValueByStage(DashboardReportingPeriod period) {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();

        List<StageAggregateRow> rows = repository.findValueByStage(
                workspaceId, period, currencyService.getRates(workspaceId));

        // The reduce starts from BigDecimal.ZERO, so no stage rows give a total of 0, and stages
        // of 1500 and 2000 give 3500.
        BigDecimal totalValue = rows.stream()
                .map(StageAggregateRow::totalValue)
                .reduce(BigDecimal.ZERO, BigDecimal::add);

        // Stage rows keep the order the repository returned them in.
        List<StageRow> stages = rows.stream()
                .map(row -> new StageRow(
                        row.stageId(), row.stageName(), row.stageColor(), row.proposalCount(), row.totalValue()))
                .toList();

        return new TotalValueByStageResponse(
                totalValue,
                currencyService.getDefaultCurrency(workspaceId).getSymbol(),
                stages);
    }
}
