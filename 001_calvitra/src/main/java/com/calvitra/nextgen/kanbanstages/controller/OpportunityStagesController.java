/*
 * Serves the opportunity Kanban board under /opportunity-stages by giving the shared
 * StagesController an opportunity stage service and the request context. The inherited GET, /lock
 * and /unlock endpoints then run against these two. Only the edit endpoint is declared here, so
 * its request body binds with the concrete OpportunityStage type.
 */
package com.calvitra.nextgen.kanbanstages.controller;

import com.calvitra.common.ContextManagerService;
import com.calvitra.nextgen.exception.StagesException;
import com.calvitra.nextgen.kanbanstages.dto.OpportunityStage;
import com.calvitra.nextgen.kanbanstages.dto.OpportunityStagesResponse;
import com.calvitra.nextgen.kanbanstages.dto.StagesEditRequest;
import com.calvitra.nextgen.kanbanstages.service.OpportunityStagesService;
import com.calvitra.nextgen.kanbanstages.service.StagesService;

import lombok.RequiredArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/opportunity-stages")
@RequiredArgsConstructor
public class OpportunityStagesController extends StagesController<OpportunityStage, OpportunityStagesResponse> {

    /**
     * Injected through the Lombok constructor and handed to the base class by the getters below.
     * Every stage read, edit and lock change for this board goes through it.
     */
    private final OpportunityStagesService opportunityStagesService;
    private final ContextManagerService contextManagerService;

    @Override
    protected ContextManagerService getContextManagerService() {
        return contextManagerService;
    }

    @Override
    protected StagesService<OpportunityStage, OpportunityStagesResponse> getService() {
        return opportunityStagesService;
    }

    /**
     * PATCH /opportunity-stages/edit; the whole edit is delegated to the base helper.
     */
    @PatchMapping("/edit")
    public ResponseEntity<OpportunityStagesResponse> updateStages(@RequestBody StagesEditRequest<OpportunityStage> request) throws StagesException {
        return applyStagesEdit(request);
    }
}
