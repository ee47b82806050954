/*
 * Binds the stage configuration logic inherited from StagesService to opportunity stages. The
 * constructor passes the shared collaborators to the base class and keeps the opportunity
 * repository, which getRepository returns. buildResponse wraps a loaded stage list in an
 * OpportunityStagesResponse.
 */
package com.calvitra.nextgen.kanbanstages.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.nextgen.kanban.service.KanbanStageMoveNotifier;
import com.calvitra.nextgen.kanbanstages.dto.OpportunityStage;
import com.calvitra.nextgen.kanbanstages.dto.OpportunityStagesResponse;
import com.calvitra.nextgen.kanbanstages.repository.OpportunityStagesRepository;
import com.calvitra.nextgen.kanbanstages.repository.StageQuestionsRepository;
import com.calvitra.nextgen.kanbanstages.repository.StagesRepository;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Workspace configuration for opportunity stages; the behaviour is inherited
 * from {@link StagesService}.
 */
@Service
public class OpportunityStagesService
		extends StagesService<OpportunityStage, OpportunityStagesResponse> {

	/**
	 * Returned by getRepository; it is kept in this subclass because the base constructor takes no
	 * repository.
	 */
	private final OpportunityStagesRepository opportunityStagesRepository;

	public OpportunityStagesService(
			OpportunityStagesRepository opportunityStagesRepository,
			ContextManagerService contextManagerService,
			StageQuestionsRepository stageQuestionsRepository,
			StageMoveAuditService stageMoveAuditService,
			KanbanStageMoveNotifier kanbanStageMoveNotifier) {
		// The base class gets only the collaborators both boards share; the board-specific
		// repository stays here.
		super(contextManagerService, stageQuestionsRepository, stageMoveAuditService,
				kanbanStageMoveNotifier);
		this.opportunityStagesRepository = opportunityStagesRepository;
	}

	@Override
	protected StagesRepository<OpportunityStage> getRepository() {
		return opportunityStagesRepository;
	}

	/** Hoists the lock flag and updater from the first row onto the envelope. */
	@Override
	protected OpportunityStagesResponse buildResponse(List<OpportunityStage> stages) {
		OpportunityStagesResponse response = new OpportunityStagesResponse();
		response.setOpportunityStages(stages);

		// With no rows there is nothing to copy, so locked and updatedBy keep the new response's
		// defaults and only the empty list is set.
		if (stages.isEmpty()) {
			return response;
		}

		// Only row 0 is read, so lock and updater values on later rows never reach the envelope.
		// For example, rows [A locked=true, B locked=false] give a response with locked=true.
		OpportunityStage first = stages.get(0);
		response.setLocked(first.getLocked());
		response.setUpdatedBy(first.getUpdatedBy());
		return response;
	}
}
