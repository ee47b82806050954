/*
 * Returns the proposal recent-activity feed for the caller's workspace and reporting period, after
 * normalising the requested page size.
 */
package com.calvitra.nextgen.dashboard.service;

import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;
import com.calvitra.capture.dashboard.dto.RecentActivityResponse;
import com.calvitra.common.ContextManagerService;
import com.calvitra.nextgen.dashboard.repository.ProposalRecentActivityWidgetRepository;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

/**
 * Proposal recent-activity feed for the workspace and reporting period, returned in the shared
 * {@code RecentActivityResponse} shape.
 */
@Service
@RequiredArgsConstructor
public class ProposalRecentActivityWidgetService {

    /**
     * Used whenever the caller gives no usable limit.
     */
    private static final int DEFAULT_LIMIT = 10;
    private static final int MAX_LIMIT = 50;

    private final ProposalRecentActivityWidgetRepository repository;
    private final ContextManagerService contextManagerService;

    public RecentActivityResponse getRecentActivity(DashboardReportingPeriod period, Integer limit) {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        // Null, zero or negative limits fall back to 10, and larger values are capped at 50: null
        // or -5 gives 10, 30 gives 30, and 200 gives 50.
        int clampedLimit = (limit == null || limit < 1) ? DEFAULT_LIMIT : Math.min(limit, MAX_LIMIT);
        return repository.findRecentActivity(workspaceId, period, clampedLimit);
    }
}
