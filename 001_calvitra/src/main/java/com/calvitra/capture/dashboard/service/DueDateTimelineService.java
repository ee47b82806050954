/*
 * Assembles the opportunity due-date timeline. It reads the workspace's configured opportunity
 * stages, the repository's nearest upcoming entity rows, and the owners of those entities. All
 * three go to the shared stage timeline builder under the opportunity board type.
 */
package com.calvitra.capture.dashboard.service;

import com.calvitra.capture.dashboard.repository.DueDateTimelineRepository;
import com.calvitra.common.ContextManagerService;
import com.calvitra.nextgen.assignee.dto.AssigneeDTO;
import com.calvitra.nextgen.assignee.repository.OpportunityOwnerRepository;
import com.calvitra.nextgen.enums.BoardType;
import com.calvitra.nextgen.kanbanstages.dto.OpportunityStage;
import com.calvitra.nextgen.kanbanstages.dto.OpportunityStagesResponse;
import com.calvitra.nextgen.kanbanstages.dto.StageTimelineResponse;
import com.calvitra.nextgen.kanbanstages.repository.TimelineEntityRow;
import com.calvitra.nextgen.kanbanstages.service.OpportunityStagesService;
import com.calvitra.nextgen.kanbanstages.service.StageTimelineResponseBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
public class DueDateTimelineService {

    private final DueDateTimelineRepository repository;
    private final OpportunityStagesService opportunityStagesService;
    private final OpportunityOwnerRepository opportunityOwnerRepository;
    private final StageTimelineResponseBuilder stageTimelineResponseBuilder;
    private final ContextManagerService contextManagerService;

    /**
     * Marked read-only so the stage, row and owner reads run inside one transaction that performs
     * no writes.
     */
    @Transactional(readOnly = true)
    public StageTimelineResponse getDueDateTimeline() throws SQLException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        List<OpportunityStage> configuredStages = configuredStages(workspaceId);
        List<TimelineEntityRow> entityRows = repository.findNearestUpcoming(workspaceId);
        // Owners are fetched in one batch for the ids of the rows just loaded. Each entity id is
        // cast to int to match the owner map's Integer keys.
        Map<Integer, List<AssigneeDTO>> teamByEntity = opportunityOwnerRepository.getOwnersByEntityIds(
                entityRows.stream().map(row -> (int) row.entityId()).toList());

        return stageTimelineResponseBuilder.build(workspaceId, BoardType.OPPORTUNITY,
                configuredStages, entityRows, teamByEntity);
    }

    private List<OpportunityStage> configuredStages(int workspaceId) {
        List<OpportunityStage> stages = opportunityStagesService.getStages(workspaceId)
                .getOpportunityStages();
        // A null stage list from the stages service becomes an empty list, so the builder always
        // receives a non-null collection.
        return stages == null ? List.of() : stages;
    }
}
