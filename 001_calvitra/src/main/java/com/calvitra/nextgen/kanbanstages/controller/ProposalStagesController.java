/*
 * Serves the proposal Kanban board under /proposal-stages by giving the shared StagesController a
 * proposal stage service and the request context. The inherited GET, /lock and /unlock endpoints
 * use these two. Only the edit endpoint is declared here, binding its body with the concrete
 * ProposalStage type.
 */
package com.calvitra.nextgen.kanbanstages.controller;

import com.calvitra.common.ContextManagerService;
import com.calvitra.nextgen.exception.StagesException;
import com.calvitra.nextgen.kanbanstages.dto.ProposalStage;
import com.calvitra.nextgen.kanbanstages.dto.ProposalStagesResponse;
import com.calvitra.nextgen.kanbanstages.dto.StagesEditRequest;
import com.calvitra.nextgen.kanbanstages.service.ProposalStagesService;
import com.calvitra.nextgen.kanbanstages.service.StagesService;

import lombok.RequiredArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/proposal-stages")
@RequiredArgsConstructor
public class ProposalStagesController extends StagesController<ProposalStage, ProposalStagesResponse> {

    /**
     * Returned by getService, so every stage read, edit and lock change on this board goes through
     * this service.
     */
    private final ProposalStagesService proposalStagesService;
    private final ContextManagerService contextManagerService;

    @Override
    protected ContextManagerService getContextManagerService() {
        return contextManagerService;
    }

    @Override
    protected StagesService<ProposalStage, ProposalStagesResponse> getService() {
        return proposalStagesService;
    }

    /**
     * PATCH /proposal-stages/edit; the controller passes the gate mode and stage list to the
     * service without checking them.
     */
    @PatchMapping("/edit")
    public ResponseEntity<ProposalStagesResponse> updateStages(@RequestBody StagesEditRequest<ProposalStage> request) throws StagesException {
        return applyStagesEdit(request);
    }
}
