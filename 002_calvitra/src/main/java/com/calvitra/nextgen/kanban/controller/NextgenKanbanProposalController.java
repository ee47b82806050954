/*
 * Exposes proposal kanban and list endpoints under /nextgen and hands each request to
 * ProposalKanbanService. They cover reading the board, moving a proposal to a column and position
 * (with an optional gate value), a per-stage summary and a sortable list view.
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

import lombok.RequiredArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequiredArgsConstructor
@RequestMapping("/nextgen")
public class NextgenKanbanProposalController {

    private final ProposalKanbanService proposalKanbanService;

    @GetMapping("/proposal-kanban")
    public ResponseEntity<KanbanBoardResponse<KanbanProposal>> getKanbanColumnsWithProposals() throws SQLException {
        return ResponseEntity.ok(proposalKanbanService.getKanbanColumnsWithProposals());
    }

    /**
     * The move responds with the whole board the service returns rather than just the moved
     * proposal, so the client can redraw every column.
     */
    @PutMapping("/proposal-kanban/{proposalId}/position")
    public ResponseEntity<KanbanBoardResponse<KanbanProposal>> updateProposalPosition(
            @PathVariable("proposalId") Integer proposalId,
            @Valid @RequestBody KanbanPositionRequest request
    ) throws ProposalNotFoundException, SQLException {
        KanbanBoardResponse<KanbanProposal> updatedProposal =
                proposalKanbanService.updateProposalPosition(proposalId, request.columnId(), request.position(), request.gate());
        return ResponseEntity.ok(updatedProposal);
    }

    @GetMapping("/proposal-kanban/summary")
    public ResponseEntity<ProposalStageSummaryDTO> getProposalsStageSummary() {
        return ResponseEntity.ok(proposalKanbanService.summarizeProposals());
    }

    /**
     * With no query parameters, the list is sorted by startedDate in descending order. Both values
     * are passed to the service as raw strings.
     */
    @GetMapping("/proposals/list")
    public ResponseEntity<List<ProposalListItem>> getProposalsListView(
            @RequestParam(defaultValue = "startedDate") String sortColumn,
            @RequestParam(defaultValue = "DESC") String sortOrder) throws SQLException {
        List<ProposalListItem> items = proposalKanbanService.getProposalsForListView(sortColumn, sortOrder);
        // The results of the two enrichment calls are not read, so any extra data they add must
        // reach the response through the same items list, and both must run before the response is
        // built.
        proposalKanbanService.enrichWithAssignees(items);
        proposalKanbanService.enrichWithActors(items);
        return ResponseEntity.ok(items);
    }
}
