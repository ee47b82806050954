/*
 * Builds the best-fit spread widget for a reporting period. It loads the current workspace's
 * opportunity alignment rows, passing the workspace's currency rates to the repository. Each row
 * is sorted into an alignment band by its score. For every band it reports the count, the summed
 * value and the share of all rows, and the first band supplies the headline figures.
 */
package com.calvitra.capture.dashboard.service;

import com.calvitra.capture.dashboard.dto.AlignmentBand;
import com.calvitra.capture.dashboard.dto.BestFitSpreadResponse;
import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;
import com.calvitra.capture.dashboard.repository.BestFitSpreadRepository;
import com.calvitra.capture.dashboard.util.DashboardReportingUtils;
import com.calvitra.common.ContextManagerService;
import com.calvitra.currency.CurrencyService;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class BestFitSpreadService {

    private final BestFitSpreadRepository repository;
    private final ContextManagerService contextManagerService;
    private final CurrencyService currencyService;

    public BestFitSpreadResponse getBestFitSpread(DashboardReportingPeriod period) {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String currency = currencyService.getDefaultCurrency(workspaceId).getSymbol();
        List<BestFitSpreadRepository.OpportunityAlignmentRow> rows = repository.findAlignmentRows(
                workspaceId, period, currencyService.getRates(workspaceId));

        // Rows are bucketed by the band their score maps to. Collectors.groupingBy rejects a null
        // key, so asAlignmentBand must return a band for every score the repository yields.
        Map<AlignmentBand, List<BestFitSpreadRepository.OpportunityAlignmentRow>> grouped = rows.stream()
                .collect(Collectors.groupingBy(row -> DashboardReportingUtils.asAlignmentBand(row.score())));

        int total = rows.size();
        // Iterating AlignmentBand.values() rather than the grouped map gives one DTO per band, in
        // declaration order, and a band with no rows becomes a zero-count entry. With 10 rows, a
        // band holding 4 gets its share computed from 4 and 10.
        List<BestFitSpreadResponse.AlignmentBandDTO> bands = Arrays.stream(AlignmentBand.values())
                .map(band -> toBandDto(band, grouped.getOrDefault(band, List.of()), total, currency))
                .toList();

        // The headline count and value come from whichever band is declared first, so reordering
        // AlignmentBand's constants changes what is reported at the top.
        BestFitSpreadResponse.AlignmentBandDTO strong = bands.get(0);
        return new BestFitSpreadResponse(
                total,
                strong.opportunityCount(),
                strong.value(),
                currency,
                bands);
    }

    private BestFitSpreadResponse.AlignmentBandDTO toBandDto(AlignmentBand band,
                                                            List<BestFitSpreadRepository.OpportunityAlignmentRow> rows,
                                                            int total,
                                                            String currency) {
        int opportunityCount = rows.size();
        // Null row values are skipped instead of failing the sum. A band whose rows all lack a
        // value still counts those rows but reports a value of zero.
        BigDecimal value = rows.stream()
                .map(BestFitSpreadRepository.OpportunityAlignmentRow::value)
                .filter(Objects::nonNull)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal percentageOfTotal = DashboardReportingUtils.percentageOfTotal(
                BigDecimal.valueOf(opportunityCount),
                BigDecimal.valueOf(total));

        return new BestFitSpreadResponse.AlignmentBandDTO(
                band.name(),
                opportunityCount,
                value,
                percentageOfTotal,
                currency
        );
    }
}
