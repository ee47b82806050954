/*
 * Builds the proposal due-date timeline for the caller's workspace by combining three reads: the
 * configured proposal stages, the rows from the repository's nearest-upcoming query for the
 * reporting period, and the owners of those proposals keyed by proposal id. The shared response
 * builder then merges stages, rows and owners for the PROPOSAL board type.
 */
package com.calvitra.nextgen.dashboard.service;

import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;
import com.calvitra.common.ContextManagerService;
import com.calvitra.nextgen.assignee.dto.AssigneeDTO;
import com.calvitra.nextgen.assignee.repository.ProposalOwnerRepository;
import com.calvitra.nextgen.dashboard.repository.ProposalDueDateTimelineRepository;
import com.calvitra.nextgen.enums.BoardType;
import com.calvitra.nextgen.kanbanstages.dto.ProposalStage;
import com.calvitra.nextgen.kanbanstages.dto.ProposalStagesResponse;
import com.calvitra.nextgen.kanbanstages.dto.StageTimelineResponse;
import com.calvitra.nextgen.kanbanstages.repository.TimelineEntityRow;
import com.calvitra.nextgen.kanbanstages.service.ProposalStagesService;
import com.calvitra.nextgen.kanbanstages.service.StageTimelineResponseBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Nearest upcoming proposal due date per kanban stage. Stages are configuration; each is
 * joined to the team that owns its nearest-due proposal via {@link ProposalOwnerRepository}; the
 * response is assembled by the shared {@link StageTimelineResponseBuilder}.
 */
@Service
@RequiredArgsConstructor
public class ProposalDueDateTimelineService {

    private final ProposalDueDateTimelineRepository repository;
    private final ProposalStagesService proposalStagesService;
    private final ProposalOwnerRepository proposalOwnerRepository;
    private final StageTimelineResponseBuilder stageTimelineResponseBuilder;
    private final ContextManagerService contextManagerService;

    /**
     * The stage, row and owner reads run inside one read-only transaction.
     */
    @Transactional(readOnly = true)
    public StageTimelineResponse getDueDateTimeline(DashboardReportingPeriod period) throws SQLException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        List<ProposalStage> configuredStages = configuredStages(workspaceId);

        List<TimelineEntityRow> entityRows = repository.findNearestUpcoming(workspaceId, period);

        // The ids come only from the timeline rows returned above, each cast to int, so owners are
        // fetched just for proposals that appear in the timeline.
        Map<Integer, List<AssigneeDTO>> teamByProposal = proposalOwnerRepository.getOwnersByEntityIds(
                entityRows.stream().map(r -> (int) r.entityId()).toList());

        return stageTimelineResponseBuilder.build(
                workspaceId, BoardType.PROPOSAL, configuredStages, entityRows, teamByProposal);
    }

    /** Configured proposal stages, or an empty list when none are configured. */
    private List<ProposalStage> configuredStages(int workspaceId) {
        // A null stage list from the stages service is replaced by an empty list, so the builder
        // always receives a non-null list.
        List<ProposalStage> stages = proposalStagesService.getStages(workspaceId)
                .getProposalStages();
        return stages == null ? List.of() : stages;
    }
}
