/*
 * Builds the time-in-stage dashboard list for the current workspace and reporting period. It loads
 * one row per opportunity, fetches the owners of all those opportunities in one batch, and turns
 * each row into a DTO holding whole days in the current stage and owner display names. The result
 * is ordered longest-in-stage first. A single "today" is computed once per request and passed to
 * toDto, so every row is measured against the same date.
 */
package com.calvitra.capture.dashboard.service;

import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;
import com.calvitra.capture.dashboard.dto.TimeInStageResponse;
import com.calvitra.capture.dashboard.repository.TimeInStageRepository;
import com.calvitra.capture.dashboard.util.DashboardReportingUtils;
import com.calvitra.common.ContextManagerService;
import com.calvitra.nextgen.assignee.dto.AssigneeDTO;
import com.calvitra.nextgen.assignee.repository.OpportunityOwnerRepository;
import com.calvitra.utils.CommonUtils;

import java.sql.SQLException;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class TimeInStageService {

    private final TimeInStageRepository repository;
    private final OpportunityOwnerRepository opportunityOwnerRepository;
    private final ContextManagerService contextManagerService;

    public TimeInStageResponse getTimeInStage(DashboardReportingPeriod period) throws SQLException {
        // The workspace comes from the request context rather than from the caller, so results are
        // always scoped to the active workspace.
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        List<TimeInStageRepository.OpportunityStageAgeRow> rows =
                repository.findOpportunityStageAges(workspaceId, period);

        List<Integer> opportunityIds = rows.stream()
                .map(TimeInStageRepository.OpportunityStageAgeRow::opportunityId)
                .toList();

        // One batch lookup covers every listed opportunity; an opportunity with no entry in the
        // map gets an empty owner list via getOrDefault instead of null.
        Map<Integer, List<AssigneeDTO>> ownersByOpportunityId =
                opportunityOwnerRepository.getOwnersByEntityIds(opportunityIds);

        // Taken once in the CommonUtils zone so that a request running across midnight cannot give
        // rows different reference dates.
        LocalDate today = LocalDate.now(CommonUtils.zoneId);
        // Sorted by days descending, then by name ascending; for example rows with 12, 5 and 5
        // days come out as the 12-day row, then the two 5-day rows in alphabetical order.
        List<TimeInStageResponse.OpportunityStageAgeDTO> opportunities = rows.stream()
                .map(row -> toDto(row, today, ownersByOpportunityId.getOrDefault(row.opportunityId(), List.of())))
                .sorted(Comparator
                        .comparingInt(TimeInStageResponse.OpportunityStageAgeDTO::daysInStage)
                        .reversed()
                        .thenComparing(TimeInStageResponse.OpportunityStageAgeDTO::opportunityName))
                .toList();

        return new TimeInStageResponse(opportunities);
    }

    private TimeInStageResponse.OpportunityStageAgeDTO toDto(
            TimeInStageRepository.OpportunityStageAgeRow row,
            LocalDate today,
            List<AssigneeDTO> owners
    ) {
        // The date of the last stage move is preferred; when no move is recorded, the date
        // tracking began is used as the stage entry date.
        LocalDate enteredStageDate = row.lastMoveAt() != null
                ? row.lastMoveAt().toLocalDate()
                : row.trackedDate().toLocalDate();
        // Counts whole calendar days between the two dates, with time of day ignored: entering
        // today gives 0, entering three days ago gives 3.
        int daysInStage = (int) ChronoUnit.DAYS.between(enteredStageDate, today);

        List<String> assignees = owners.stream()
                .map(DashboardReportingUtils::displayName)
                .toList();

        return new TimeInStageResponse.OpportunityStageAgeDTO(
                row.opportunityId(),
                row.opportunityName(),
                row.customerName(),
                row.stageId(),
                row.stageName(),
                row.stageColor(),
                daysInStage,
                assignees
        );
    }
}
