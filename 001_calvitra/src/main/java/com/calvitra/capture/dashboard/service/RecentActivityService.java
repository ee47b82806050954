/*
 * Lists recent activity log events for the current workspace and reporting period, with the row
 * count clamped between 1 and 50. Each row maps to an entry with an ISO timestamp, an actor
 * display name and a readable sub-area label.
 */
package com.calvitra.capture.dashboard.service;

import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;
import com.calvitra.capture.dashboard.dto.RecentActivityResponse;
import com.calvitra.capture.dashboard.repository.RecentActivityRepository;
import com.calvitra.common.ContextManagerService;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class RecentActivityService {

    private static final int DEFAULT_LIMIT = 10;
    private static final int MAX_LIMIT = 50;

    private final RecentActivityRepository repository;
    private final ContextManagerService contextManagerService;

    public RecentActivityResponse getRecentActivity(DashboardReportingPeriod period, Integer limit) {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        int clampedLimit = clamp(limit);

        List<RecentActivityResponse.ActivityEventDTO> events = repository.findRecentActivity(
                workspaceId, period, clampedLimit).stream()
                .map(RecentActivityService::toDto)
                .toList();

        return new RecentActivityResponse(events);
    }

    /**
     * A null limit gives 10, zero or a negative value gives 1, and 200 gives 50.
     */
    private static int clamp(Integer limit) {
        int requested = limit == null ? DEFAULT_LIMIT : limit;
        return Math.min(Math.max(requested, 1), MAX_LIMIT);
    }

    private static RecentActivityResponse.ActivityEventDTO toDto(
            RecentActivityRepository.ActivityRow row) {
        // Enum.valueOf throws IllegalArgumentException for any name that matches no SubArea
        // constant, so stored sub-areas must be exact constant names. A null sub-area yields a
        // null label.
        String areaLabel = row.subArea() == null ? null : SubArea.valueOf(row.subArea()).getLabel();
        // The timestamp is sent as Instant.toString output, which is ISO-8601 in UTC with a
        // trailing Z.
        return new RecentActivityResponse.ActivityEventDTO(
                row.id(),
                row.timestamp().toInstant().toString(),
                displayName(row),
                row.description(),
                row.opportunityId(),
                row.opportunityName(),
                row.subArea(),
                areaLabel);
    }

    /**
     * Falls back to the account user name only when both name parts are null. Otherwise the
     * present parts are joined with one space and trimmed, so a first name alone comes back
     * without a trailing space.
     */
    private static String displayName(RecentActivityRepository.ActivityRow row) {
        if (row.firstName() == null && row.lastName() == null) {
            return row.actorUserName();
        }
        String firstName = row.firstName() == null ? "" : row.firstName() + " ";
        String lastName = row.lastName() == null ? "" : row.lastName();
        return (firstName + lastName).trim();
    }
}
