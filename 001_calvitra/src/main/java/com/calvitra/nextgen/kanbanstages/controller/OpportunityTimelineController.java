/*
 * Answers GET /opportunity-stages/timeline with the stage timeline of the caller's workspace. The
 * workspace id comes from the request context, never from the request itself.
 */
package com.calvitra.nextgen.kanbanstages.controller;

import com.calvitra.common.ContextManagerService;
import com.calvitra.nextgen.kanbanstages.dto.StageTimelineResponse;
import com.calvitra.nextgen.kanbanstages.service.OpportunityTimelineService;

import java.sql.SQLException;

import lombok.RequiredArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/opportunity-stages/timeline")
@RequiredArgsConstructor
public class OpportunityTimelineController {

    private final OpportunityTimelineService opportunityTimelineService;
    private final ContextManagerService contextManagerService;

    /**
     * Both date bounds are optional and arrive as null when absent. They are passed on as raw
     * strings, so any parsing or format check happens in the service. A SQLException propagates,
     * and the kanban advisor has no handler for it.
     */
    @GetMapping
    public ResponseEntity<StageTimelineResponse> getTimeline(@RequestParam(required = false) String postedFrom,
            @RequestParam(required = false) String postedTo) throws SQLException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        return ResponseEntity.ok(opportunityTimelineService.getTimeline(workspaceId, postedFrom, postedTo));
    }
}
