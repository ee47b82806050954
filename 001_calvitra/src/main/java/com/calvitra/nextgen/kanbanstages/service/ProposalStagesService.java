/*
 * Binds the stage configuration logic inherited from StagesService to proposal stages. The
 * constructor hands the shared collaborators to the base class and keeps the proposal repository,
 * which getRepository returns. buildResponse wraps the loaded stages in a ProposalStagesResponse.
 */
package com.calvitra.nextgen.kanbanstages.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.nextgen.kanban.service.KanbanStageMoveNotifier;
import com.calvitra.nextgen.kanbanstages.dto.ProposalStage;
import com.calvitra.nextgen.kanbanstages.dto.ProposalStagesResponse;
import com.calvitra.nextgen.kanbanstages.repository.ProposalStagesRepository;
import com.calvitra.nextgen.kanbanstages.repository.StageQuestionsRepository;
import com.calvitra.nextgen.kanbanstages.repository.StagesRepository;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Workspace configuration for proposal stages — the twin of
 * {@link OpportunityStagesService}. Behaviour inherited from {@link StagesService}.
 */
@Service
public class ProposalStagesService
		extends StagesService<ProposalStage, ProposalStagesResponse> {

	/**
	 * Returned by getRepository; it is held here because the base constructor accepts no
	 * repository.
	 */
	private final ProposalStagesRepository proposalStagesRepository;

	public ProposalStagesService(
			ProposalStagesRepository proposalStagesRepository,
			ContextManagerService contextManagerService,
			StageQuestionsRepository stageQuestionsRepository,
			StageMoveAuditService stageMoveAuditService,
			KanbanStageMoveNotifier kanbanStageMoveNotifier) {
		super(contextManagerService, stageQuestionsRepository, stageMoveAuditService,
				kanbanStageMoveNotifier);
		this.proposalStagesRepository = proposalStagesRepository;
	}

	@Override
	protected StagesRepository<ProposalStage> getRepository() {
		return proposalStagesRepository;
	}

	@Override
	protected ProposalStagesResponse buildResponse(List<ProposalStage> stages) {
		ProposalStagesResponse response = new ProposalStagesResponse();
		response.setProposalStages(stages);

		// An empty list leaves locked and updatedBy at the new response's defaults; only the empty
		// stage list is set.
		if (stages.isEmpty()) {
			return response;
		}

		// Only the first row's lock flag and updater reach the envelope. For example, rows [A
		// updatedBy=x, B updatedBy=y] produce updatedBy=x.
		ProposalStage first = stages.get(0);
		response.setLocked(first.getLocked());
		response.setUpdatedBy(first.getUpdatedBy());
		return response;
	}
}
