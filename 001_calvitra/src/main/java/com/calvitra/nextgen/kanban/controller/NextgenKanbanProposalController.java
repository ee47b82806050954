/*
 * Serves the proposal Kanban board, proposal moves, a stage summary and a sortable flat list under
 * /nextgen, each by delegating to ProposalKanbanService and replying 200 with what it returns. The
 * list endpoint is the one place that makes two service calls in sequence: it fetches the rows and
 * then enriches those same rows with assignees before responding.
 */
package com.calvitra.nextgen.kanban.controller;

import com.calvitra.nextgen.dto.KanbanBoardResponse;
import com.calvitra.nextgen.dto.KanbanPositionRequest;
import com.calvitra.nextgen.dto.KanbanProposal;
import com.calvitra.nextgen.dto.ProposalListItem;
import com.calvitra.nextgen.dto.ProposalStageSummaryDTO;
import com.calvitra.nextgen.exception.ProposalNotFoundException;
import com.calvitra.nextgen.kanban.service.ProposalKanbanService;

import jakarta.validation.Valid;

import java.sql.SQLException;
import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/nextgen")
@AllArgsConstructor
public class NextgenKanbanProposalController {

    private final ProposalKanbanService proposalKanbanService;

    @GetMapping("/proposal-kanban")
    public ResponseEntity<KanbanBoardResponse<KanbanProposal>> getKanbanColumnsWithProposals() throws SQLException {
        return ResponseEntity.ok(proposalKanbanService.getKanbanColumnsWithProposals());
    }

    /**
     * Moves a proposal using the column, position and gate from the validated body; the reply has
     * the same board type as the board GET endpoint, not a single proposal.
     */
    @PutMapping("/proposal-kanban/{proposalId}/position")
    public ResponseEntity<KanbanBoardResponse<KanbanProposal>> updateProposalPosition(
            @PathVariable("proposalId") Integer proposalId,
            @Valid @RequestBody KanbanPositionRequest request
    ) throws ProposalNotFoundException, SQLException {
        KanbanBoardResponse<KanbanProposal> updatedProposal = proposalKanbanService.updateProposalPosition(
                proposalId,
                request.columnId(),
                request.position(),
                request.gate()
        );
        return ResponseEntity.ok(updatedProposal);
    }

    @GetMapping("/proposal-kanban/summary")
    public ResponseEntity<ProposalStageSummaryDTO> getProposalsStageSummary() {
        return ResponseEntity.ok(proposalKanbanService.summarizeProposals());
    }

    /**
     * Sort column and order arrive as free strings defaulting to startedDate and DESC, and this
     * method passes them to the service unchanged without checking them.
     */
    @GetMapping("/proposals/list")
    public ResponseEntity<List<ProposalListItem>> getProposalsListView(
            @RequestParam(defaultValue = "startedDate") String sortColumn,
            @RequestParam(defaultValue = "DESC") String sortOrder
    ) throws SQLException {
        List<ProposalListItem> items = proposalKanbanService.getProposalsForListView(sortColumn, sortOrder);
        // The enrichment call returns nothing and the list is not reassigned, so assignee data has
        // to be written into the fetched items themselves; it must run after the fetch and before
        // the list is placed in the response.
        proposalKanbanService.enrichWithAssignees(items);
        return ResponseEntity.ok(items);
    }
}
