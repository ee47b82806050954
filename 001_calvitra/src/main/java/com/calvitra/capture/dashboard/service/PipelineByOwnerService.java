/*
 * Ranks opportunity owners by tracked pipeline value for a reporting period. The ranking is served
 * three ways: a top-N widget with opportunity names, a paged list, and the full list. Every entry
 * point goes through rankedOwners, which loads opportunity values using the workspace's currency
 * rates, batch-fetches their owners and folds each opportunity into per-owner aggregates. Bar
 * widths are set before sorting, each scaled against the owner with the most opportunities.
 */
package com.calvitra.capture.dashboard.service;

import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;
import com.calvitra.capture.dashboard.dto.PipelineByOwnerRankedResponse;
import com.calvitra.capture.dashboard.dto.PipelineByOwnerResponse;
import com.calvitra.capture.dashboard.repository.PipelineByOwnerRepository;
import com.calvitra.capture.dashboard.util.DashboardReportingUtils;
import com.calvitra.common.ContextManagerService;
import com.calvitra.currency.CurrencyService;
import com.calvitra.nextgen.assignee.dto.AssigneeDTO;
import com.calvitra.nextgen.assignee.repository.OpportunityOwnerRepository;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class PipelineByOwnerService {

    /**
     * Requested sizes are clamped to between 1 and the matching MAX constant. Bar widths are
     * raised to at least MIN_BAR_WIDTH_PERCENT.
     */
    private static final int DEFAULT_WIDGET_LIMIT = 5;
    private static final int MAX_WIDGET_LIMIT = 20;
    private static final int DEFAULT_PAGE_SIZE = 25;
    private static final int MAX_PAGE_SIZE = 100;
    private static final int MIN_BAR_WIDTH_PERCENT = 8;

    private final PipelineByOwnerRepository repository;
    private final OpportunityOwnerRepository opportunityOwnerRepository;
    private final ContextManagerService contextManagerService;
    private final CurrencyService currencyService;

    public PipelineByOwnerResponse getPipelineByOwner(DashboardReportingPeriod period, Integer limit)
            throws SQLException {
        List<OwnerAggregate> ranked = rankedOwners(period);
        // A null limit gives 5 owners and a limit of 50 is cut to 20. The reported count is the
        // number of owners shown, not the number ranked.
        List<OwnerAggregate> top = ranked.stream()
                .limit(clamp(limit, DEFAULT_WIDGET_LIMIT, MAX_WIDGET_LIMIT))
                .toList();

        return new PipelineByOwnerResponse(
                top.size(),
                workspaceCurrency(),
                top.stream().map(PipelineByOwnerService::toDto).toList());
    }

    public PipelineByOwnerRankedResponse getRankedPipelineByOwner(
            DashboardReportingPeriod period,
            Integer offset,
            Integer pageSize) throws SQLException {
        List<OwnerAggregate> ranked = rankedOwners(period);
        // A null or negative offset starts at the first owner. An offset past the end yields an
        // empty page, while the total still counts every ranked owner.
        int clampedOffset = Math.max(offset == null ? 0 : offset, 0);
        int clampedPageSize = clamp(pageSize, DEFAULT_PAGE_SIZE, MAX_PAGE_SIZE);
        List<OwnerAggregate> page = ranked.stream()
                .skip(clampedOffset)
                .limit(clampedPageSize)
                .toList();

        return new PipelineByOwnerRankedResponse(
                ranked.size(),
                workspaceCurrency(),
                page.stream().map(PipelineByOwnerService::toRankedDto).toList());
    }

    public PipelineByOwnerRankedResponse getAllRankedPipelineByOwner(DashboardReportingPeriod period)
            throws SQLException {
        List<OwnerAggregate> ranked = rankedOwners(period);

        return new PipelineByOwnerRankedResponse(
                ranked.size(),
                workspaceCurrency(),
                ranked.stream().map(PipelineByOwnerService::toRankedDto).toList());
    }

    private String workspaceCurrency() {
        return currencyService.getDefaultCurrency(contextManagerService.getContext().getWorkspaceId()).getSymbol();
    }

    private List<OwnerAggregate> rankedOwners(DashboardReportingPeriod period) throws SQLException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        List<PipelineByOwnerRepository.OpportunityValueRow> rows = repository.findTrackedOpportunityValues(
                workspaceId, period, currencyService.getRates(workspaceId));
        // Owners are fetched once for all opportunity ids. An opportunity missing from the map
        // adds to no owner. One with several owners adds its full value and name to each of them,
        // so owner totals can exceed the pipeline total.
        Map<Integer, List<AssigneeDTO>> ownersByOpportunityId =
                opportunityOwnerRepository.getOwnersByEntityIds(rows.stream()
                        .map(PipelineByOwnerRepository.OpportunityValueRow::opportunityId)
                        .toList());

        Map<Integer, OwnerAggregate> byOwner = new LinkedHashMap<>();
        for (PipelineByOwnerRepository.OpportunityValueRow row : rows) {
            for (AssigneeDTO owner : ownersByOpportunityId.getOrDefault(row.opportunityId(), List.of())) {
                // Keyed by workspace-user id, so one person accumulates across opportunities. The
                // display name comes from the first owner record seen for that id.
                OwnerAggregate agg = byOwner.computeIfAbsent(owner.getWorkspaceUserId(),
                        id -> new OwnerAggregate(id, DashboardReportingUtils.displayName(owner)));
                agg.addOpportunity(row.value(), row.opportunityName());
            }
        }

        // Each aggregate holds at least one opportunity, so maxCount is at least 1 whenever
        // scaling runs. The fallback only covers an empty map, where nothing is scaled.
        int maxCount = byOwner.values().stream()
                .mapToInt(OwnerAggregate::opportunityCount)
                .max()
                .orElse(1);
        byOwner.values().forEach(agg -> agg.setBarWidthPercent(barWidthPercent(agg.opportunityCount(), maxCount)));

        // Ordered by value descending, with ties broken by owner name ascending. The sort is
        // stable, so owners equal on both keys keep their first-seen LinkedHashMap order.
        return byOwner.values().stream()
                .sorted(Comparator
                        .comparing(OwnerAggregate::value).reversed()
                        .thenComparing(OwnerAggregate::ownerName))
                .toList();
    }

    /**
     * Scales count against maxCount to one decimal place, then raises it to the minimum. Count 3
     * of max 8 gives 37.5, while count 1 of max 20 gives 5.0 and is raised to 8.0.
     */
    private static BigDecimal barWidthPercent(int count, int maxCount) {
        BigDecimal pct = BigDecimal.valueOf(count)
                .multiply(BigDecimal.valueOf(100))
                .divide(BigDecimal.valueOf(maxCount), 1, RoundingMode.HALF_UP);

        return pct.max(BigDecimal.valueOf(MIN_BAR_WIDTH_PERCENT)).setScale(1, RoundingMode.HALF_UP);
    }

    private static PipelineByOwnerResponse.OwnerValueDTO toDto(OwnerAggregate agg) {
        return new PipelineByOwnerResponse.OwnerValueDTO(
                agg.workspaceUserId(),
                agg.ownerName(),
                agg.opportunityCount(),
                agg.value(),
                agg.barWidthPercent(),
                agg.opportunityNames());
    }

    private static PipelineByOwnerRankedResponse.OwnerValueDTO toRankedDto(OwnerAggregate agg) {
        return new PipelineByOwnerRankedResponse.OwnerValueDTO(
                agg.workspaceUserId(),
                agg.ownerName(),
                agg.opportunityCount(),
                agg.value(),
                agg.barWidthPercent());
    }

    /**
     * A null request takes the default, values below 1 become 1, and values above max become max.
     * For example, 0 gives 1 and 30 with max 20 gives 20.
     */
    private static int clamp(Integer requested, int defaultValue, int max) {
        int value = requested == null ? defaultValue : requested;
        return Math.min(Math.max(value, 1), max);
    }

    /**
     * Mutable accumulator for one owner, created only in rankedOwners. barWidthPercent stays null
     * until all rows are folded in and scaling runs.
     */
    private static final class OwnerAggregate {
        private final int workspaceUserId;
        private final String ownerName;
        private final List<String> opportunityNames = new ArrayList<>();
        private int opportunityCount;
        private BigDecimal value = BigDecimal.ZERO;
        private BigDecimal barWidthPercent;

        private OwnerAggregate(int workspaceUserId, String ownerName) {
            this.workspaceUserId = workspaceUserId;
            this.ownerName = ownerName;
        }

        /**
         * A null value still counts the opportunity and records its name, but leaves the summed
         * value unchanged.
         */
        private void addOpportunity(BigDecimal opportunityValue, String opportunityName) {
            opportunityCount++;
            if (opportunityValue != null) {
                value = value.add(opportunityValue);
            }
            opportunityNames.add(opportunityName);
        }

        private void setBarWidthPercent(BigDecimal barWidthPercent) {
            this.barWidthPercent = barWidthPercent;
        }

        private int workspaceUserId() {
            return workspaceUserId;
        }

        private String ownerName() {
            return ownerName;
        }

        private int opportunityCount() {
            return opportunityCount;
        }

        private BigDecimal value() {
            return value;
        }

        private BigDecimal barWidthPercent() {
            return barWidthPercent;
        }

        private List<String> opportunityNames() {
            return opportunityNames;
        }
    }
}
