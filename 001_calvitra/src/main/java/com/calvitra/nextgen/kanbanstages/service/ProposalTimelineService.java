/*
 * Builds the proposal board timeline for one workspace inside a read-only transaction, without any
 * date filter. getTimeline loads the configured proposal stages through ProposalStagesService and
 * fetches live rows by workspace alone. It then looks up owners for those rows' entity ids and
 * passes everything to StageTimelineResponseBuilder as the PROPOSAL board.
 */
package com.calvitra.nextgen.kanbanstages.service;

import com.calvitra.nextgen.assignee.dto.AssigneeDTO;
import com.calvitra.nextgen.assignee.repository.ProposalOwnerRepository;
import com.calvitra.nextgen.enums.BoardType;
import com.calvitra.nextgen.kanbanstages.dto.ProposalStage;
import com.calvitra.nextgen.kanbanstages.dto.StageTimelineResponse;
import com.calvitra.nextgen.kanbanstages.repository.ProposalTimelineRepository;
import com.calvitra.nextgen.kanbanstages.repository.TimelineEntityRow;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
public class ProposalTimelineService {

	private final ProposalTimelineRepository proposalTimelineRepository;
	private final ProposalStagesService proposalStagesService;
	private final ProposalOwnerRepository proposalOwnerRepository;
	private final StageTimelineResponseBuilder stageTimelineResponseBuilder;

	@Transactional(readOnly = true)
	public StageTimelineResponse getTimeline(int workspaceId) throws SQLException {
		List<ProposalStage> configuredStages = configuredStages(workspaceId);
		// Rows are limited only by workspace, with no posted-date bounds, unlike the opportunity
		// timeline.
		List<TimelineEntityRow> entityRows = proposalTimelineRepository.findLiveRows(workspaceId);
		Map<Integer, List<AssigneeDTO>> teamByEntity = proposalOwnerRepository
				.getOwnersByEntityIds(entityRows.stream().map(row -> (int) row.entityId()).toList());
		return stageTimelineResponseBuilder.build(workspaceId, BoardType.PROPOSAL, configuredStages,
				entityRows, teamByEntity);
	}

	private List<ProposalStage> configuredStages(int workspaceId) {
		List<ProposalStage> stages = proposalStagesService.getStages(workspaceId).getProposalStages();
		// A null proposal stage list is replaced with an empty list, so the builder always
		// receives a list.
		return stages == null ? List.of() : stages;
	}

}
