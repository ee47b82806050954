/*
 * Serves best-fit score rankings for the current workspace in three shapes: a short widget list,
 * an offset-and-page-size page, and the full ranked list. Each query receives the workspace's
 * currency rates, and each resulting DTO is tagged with the symbol of the workspace's default
 * currency. The widget and paged responses also carry a total from a separate count query, so
 * callers can show how many tracked opportunities exist beyond the rows returned. Requested sizes
 * are bounded by clamp before reaching the repository.
 */
package com.calvitra.capture.dashboard.service;

import com.calvitra.capture.dashboard.dto.BestFitRankedOpportunitiesResponse;
import com.calvitra.capture.dashboard.dto.BestFitRankedOpportunitiesResponse.RankedOpportunityDTO;
import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;
import com.calvitra.capture.dashboard.dto.TopOpportunitiesByBestFitResponse;
import com.calvitra.capture.dashboard.dto.TopOpportunitiesByBestFitResponse.BestFitOpportunityDTO;
import com.calvitra.capture.dashboard.repository.TopOpportunitiesByBestFitRepository;
import com.calvitra.capture.dashboard.repository.TopOpportunitiesByBestFitRepository.BestFitOpportunityRow;
import com.calvitra.common.ContextManagerService;
import com.calvitra.currency.CurrencyService;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class TopOpportunitiesByBestFitService {

    /**
     * The widget shows 6 rows when no limit is requested and never more than 20.
     */
    private static final int DEFAULT_WIDGET_LIMIT = 6;
    private static final int MAX_WIDGET_LIMIT = 20;
    /**
     * Pages default to 25 rows and are capped at 100.
     */
    private static final int DEFAULT_PAGE_SIZE = 25;
    private static final int MAX_PAGE_SIZE = 100;

    private final TopOpportunitiesByBestFitRepository repository;
    private final ContextManagerService contextManagerService;
    private final CurrencyService currencyService;

    public TopOpportunitiesByBestFitResponse getTopOpportunities(DashboardReportingPeriod period, Integer limit) {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        // For example a null limit gives 6, zero or a negative limit gives 1, and 50 gives 20.
        int clampedLimit = clamp(limit, DEFAULT_WIDGET_LIMIT, MAX_WIDGET_LIMIT);
        // The default currency symbol is looked up inside the lambda, so it is fetched once per
        // returned row.
        List<BestFitOpportunityDTO> opportunities = repository.findTopScoredOpportunities(workspaceId, period, clampedLimit, currencyService.getRates(workspaceId)).stream()
                .map(row -> toDto(row, currencyService.getDefaultCurrency(workspaceId).getSymbol()))
                .toList();
        // The count is a separate query that ignores the limit, so the response can report, say, 6
        // shown out of 40 tracked; the first field is the number actually returned, which may be
        // below the clamped limit.
        int totalTrackedOpportunityCount = repository.countTrackedOpportunities(workspaceId, period);
        return new TopOpportunitiesByBestFitResponse(opportunities.size(), totalTrackedOpportunityCount, opportunities);
    }

    public BestFitRankedOpportunitiesResponse getRankedOpportunities(DashboardReportingPeriod period,
                                                                     Integer offset,
                                                                     Integer pageSize) {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        // A null or negative offset becomes 0; no upper bound is applied.
        int clampedOffset = Math.max(offset == null ? 0 : offset, 0);
        int clampedPageSize = clamp(pageSize, DEFAULT_PAGE_SIZE, MAX_PAGE_SIZE);
        List<RankedOpportunityDTO> opportunities = repository.findRankedOpportunities(
                        workspaceId,
                        period,
                        clampedOffset,
                        clampedPageSize,
                        currencyService.getRates(workspaceId)).stream()
                .map(row -> toRankedDto(row, currencyService.getDefaultCurrency(workspaceId).getSymbol()))
                .toList();
        // The total counts every tracked opportunity in the period, not just this page, so clients
        // can compute the number of pages.
        int totalCount = repository.countTrackedOpportunities(workspaceId, period);
        return new BestFitRankedOpportunitiesResponse(totalCount, opportunities);
    }

    /**
     * Returns every ranked row with no paging, so the reported total is simply the size of the
     * returned list.
     */
    public BestFitRankedOpportunitiesResponse getAllRankedOpportunities(DashboardReportingPeriod period) {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        List<RankedOpportunityDTO> opportunities = repository.findAllRankedOpportunities(workspaceId, period, currencyService.getRates(workspaceId)).stream()
                .map(row -> toRankedDto(row, currencyService.getDefaultCurrency(workspaceId).getSymbol()))
                .toList();
        return new BestFitRankedOpportunitiesResponse(opportunities.size(), opportunities);
    }

    private static BestFitOpportunityDTO toDto(BestFitOpportunityRow row, String currency) {
        // Converted to an ISO-8601 instant string in UTC, or left null when the row has no close
        // date.
        String closeDate = row.closeDate() == null ? null : row.closeDate().toInstant().toString();
        return new BestFitOpportunityDTO(
                row.opportunityId(),
                row.opportunityName(),
                row.score(),
                row.value(),
                currency,
                closeDate,
                row.stageId(),
                row.stageName(),
                row.stageColor()
        );
    }

    private static RankedOpportunityDTO toRankedDto(com.calvitra.capture.dashboard.repository.TopOpportunitiesByBestFitRepository.RankedOpportunityRow row,
                                                    String currency) {
        // The boolean is derived from the score being non-null, so unscored opportunities can be
        // told apart from scored ones.
        return new RankedOpportunityDTO(
                row.opportunityId(),
                row.opportunityName(),
                row.agency(),
                row.score(),
                row.score() != null,
                row.value(),
                currency
        );
    }

    /**
     * Null takes the default, then the value is bounded to the range 1 to max; the default itself
     * is not bounded.
     */
    private static int clamp(Integer requested, int defaultValue, int max) {
        int value = requested == null ? defaultValue : requested;
        return Math.min(Math.max(value, 1), max);
    }
}
