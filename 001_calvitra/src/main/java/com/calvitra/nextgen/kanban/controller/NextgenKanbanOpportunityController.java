/*
 * Exposes the opportunity Kanban board over HTTP under /nextgen by handing each request to
 * OpportunityKanbanService and wrapping the result in a 200 response. Both the board read and the
 * position update return the full board response type, so a move answers with board data rather
 * than only the moved opportunity.
 */
package com.calvitra.nextgen.kanban.controller;

import com.calvitra.nextgen.dto.KanbanBoardResponse;
import com.calvitra.nextgen.dto.KanbanOpportunity;
import com.calvitra.nextgen.dto.KanbanPositionRequest;
import com.calvitra.nextgen.exception.OpportunityNotFoundException;
import com.calvitra.nextgen.kanban.service.OpportunityKanbanService;

import jakarta.validation.Valid;

import java.sql.SQLException;

import lombok.AllArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/nextgen")
@AllArgsConstructor
public class NextgenKanbanOpportunityController {

    private final OpportunityKanbanService opportunityKanbanService;

    @GetMapping("/opportunity-kanban")
    public ResponseEntity<KanbanBoardResponse<KanbanOpportunity>> getKanbanColumnsWithOpportunities() throws SQLException {
        return ResponseEntity.ok(opportunityKanbanService.getKanbanColumnsWithOpportunities());
    }

    @PutMapping("/opportunity-kanban/{opportunityId}/position")
    public ResponseEntity<KanbanBoardResponse<KanbanOpportunity>> updateOpportunityPosition(
            @PathVariable("opportunityId") Integer opportunityId,
            @Valid @RequestBody KanbanPositionRequest request
    ) throws OpportunityNotFoundException, SQLException {
        KanbanBoardResponse<KanbanOpportunity> updated = opportunityKanbanService.updateOpportunityPosition(
                opportunityId,
                request.columnId(),
                request.position(),
                request.gate()
        );
        return ResponseEntity.ok(updated);
    }
}
