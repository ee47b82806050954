/*
 * Answers GET /proposal-stages/timeline with the stage timeline for the workspace in the request
 * context. Unlike the opportunity timeline it takes no date range, so no filter parameters reach
 * the service. A SQLException is left to propagate.
 */
package com.calvitra.nextgen.kanbanstages.controller;

import com.calvitra.common.ContextManagerService;
import com.calvitra.nextgen.kanbanstages.dto.StageTimelineResponse;
import com.calvitra.nextgen.kanbanstages.service.ProposalTimelineService;

import java.sql.SQLException;

import lombok.RequiredArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/proposal-stages/timeline")
@RequiredArgsConstructor
public class ProposalTimelineController {

    private final ProposalTimelineService proposalTimelineService;
    private final ContextManagerService contextManagerService;

    @GetMapping
    public ResponseEntity<StageTimelineResponse> getTimeline() throws SQLException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        return ResponseEntity.ok(proposalTimelineService.getTimeline(workspaceId));
    }
}
