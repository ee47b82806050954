/*
 * Builds the opportunity board timeline for one workspace inside a read-only transaction.
 * getTimeline first loads the configured opportunity stages through OpportunityStagesService. It
 * then fetches the tracked rows within the parsed posted-date range and looks up owners for
 * exactly those rows' entity ids. All three go to StageTimelineResponseBuilder, tagged as the
 * OPPORTUNITY board. The owner lookup has to follow the row query, because its keys come from the
 * rows.
 */
package com.calvitra.nextgen.kanbanstages.service;

import com.calvitra.nextgen.assignee.dto.AssigneeDTO;
import com.calvitra.nextgen.assignee.repository.OpportunityOwnerRepository;
import com.calvitra.nextgen.enums.BoardType;
import com.calvitra.nextgen.kanbanstages.dto.OpportunityStage;
import com.calvitra.nextgen.kanbanstages.dto.StageTimelineResponse;
import com.calvitra.nextgen.kanbanstages.repository.OpportunityTimelineRepository;
import com.calvitra.nextgen.kanbanstages.repository.TimelineEntityRow;
import com.calvitra.utils.CommonUtils;

import java.sql.SQLException;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
public class OpportunityTimelineService {

	private final OpportunityTimelineRepository opportunityTimelineRepository;
	private final OpportunityStagesService opportunityStagesService;
	private final OpportunityOwnerRepository opportunityOwnerRepository;
	private final StageTimelineResponseBuilder stageTimelineResponseBuilder;

	@Transactional(readOnly = true)
	public StageTimelineResponse getTimeline(int workspaceId, String postedFrom, String postedTo) throws SQLException {
		List<OpportunityStage> configuredStages = configuredStages(workspaceId);
		// postedFrom is parsed with endOfDayInclusive off and postedTo with it on, so the two
		// bounds are converted differently.
		List<TimelineEntityRow> entityRows = opportunityTimelineRepository.findTrackedRows(
				workspaceId, parsePostedDate(postedFrom, false), parsePostedDate(postedTo, true));
		// Each row's entity id is cast to int to match the owner repository's key type. The
		// resulting map is keyed by those ints.
		Map<Integer, List<AssigneeDTO>> teamByEntity = opportunityOwnerRepository
				.getOwnersByEntityIds(entityRows.stream().map(row -> (int) row.entityId()).toList());
		return stageTimelineResponseBuilder.build(workspaceId, BoardType.OPPORTUNITY, configuredStages,
				entityRows, teamByEntity);
	}

	/**
	 * Both bounds use the same US date formatter and zone taken from CommonUtils. Only the
	 * end-of-day flag differs between the lower and upper bound.
	 */
	private OffsetDateTime parsePostedDate(String value, boolean endOfDayInclusive) {
		return CommonUtils.getOffsetDateTime(value, CommonUtils.usDateFormatter, CommonUtils.zoneId,
				endOfDayInclusive);
	}

	private List<OpportunityStage> configuredStages(int workspaceId) {
		List<OpportunityStage> stages = opportunityStagesService.getStages(workspaceId).getOpportunityStages();
		// A null stage list on the response becomes an empty list, so the builder is never handed
		// null stages.
		return stages == null ? List.of() : stages;
	}

}
