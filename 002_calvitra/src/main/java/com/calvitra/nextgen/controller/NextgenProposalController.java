/*
 * Serves the proposal REST endpoints under /nextgen/proposal: starting a proposal from an
 * opportunity, reading it, deleting it, archiving and unarchiving it, editing its archive reason,
 * listing archived proposals and exporting proposals as CSV. Most handlers pass straight through
 * to ProposalService. The controller adds two things itself: it builds the read response from
 * several sources, and it optionally carries archive and unarchive over to the proposal's
 * opportunity through OpportunityService. Workspace id and username come from the per-request
 * Context supplied by ContextManagerService. In the archive flow the order of calls matters: check
 * locks, archive the proposal, then archive the opportunity it points to.
 */
package com.calvitra.nextgen.controller;

import com.calvitra.archivestatus.exception.ArchiveStatusNotFoundException;
import com.calvitra.archivestatus.exception.ArchiveStatusValidationException;
import com.calvitra.common.ContextManagerService;
import com.calvitra.documentstore.db.tables.pojos.KanbanColumns;
import com.calvitra.entity.Context;
import com.calvitra.exception.CSVReportException;
import com.calvitra.nextgen.assignee.service.EntityAssigneeService;
import com.calvitra.nextgen.domain.ArchiveProposalRequest;
import com.calvitra.nextgen.domain.BaseProposalResponse;
import com.calvitra.nextgen.domain.EditProposalArchiveReasonRequest;
import com.calvitra.nextgen.domain.ProposalDeleteCheckResponse;
import com.calvitra.nextgen.domain.UnarchiveProposalRequest;
import com.calvitra.nextgen.domain.enums.AssignableEntityType;
import com.calvitra.nextgen.dto.ProposalDTO;
import com.calvitra.nextgen.dto.ProposalFullDTO;
import com.calvitra.nextgen.dto.ProposalListItem;
import com.calvitra.nextgen.exception.EntityArchiveLockedException;
import com.calvitra.nextgen.exception.OpportunityAlreadyArchivedException;
import com.calvitra.nextgen.exception.OpportunityNotArchivedException;
import com.calvitra.nextgen.exception.OpportunityNotFoundException;
import com.calvitra.nextgen.exception.ProposalAlreadyArchivedException;
import com.calvitra.nextgen.exception.ProposalAlreadyExistsException;
import com.calvitra.nextgen.exception.ProposalNotArchivedException;
import com.calvitra.nextgen.exception.ProposalNotFoundException;
import com.calvitra.nextgen.factory.ProposalResponseFactory;
import com.calvitra.nextgen.kanban.repository.ProposalKanbanRepository;
import com.calvitra.nextgen.service.OpportunityService;
import com.calvitra.nextgen.service.ProposalCsvExporterService;
import com.calvitra.nextgen.service.ProposalService;
import com.calvitra.proposaloutline.owner.OutlineOwnerType;
import com.calvitra.proposaloutline.repository.ProposalOutlineRepository;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/nextgen/proposal")
@RequiredArgsConstructor
public class NextgenProposalController {
    private final ProposalService proposalService;
    private final ProposalResponseFactory proposalResponseFactory;
    private final ProposalKanbanRepository kanbanRepository;
    private final ContextManagerService contextManagerService;
    private final OpportunityService opportunityService;
    private final ProposalCsvExporterService proposalCsvExporterService;
    private final ProposalOutlineRepository proposalOutlineRepository;

    @Lazy
    @Autowired
    private EntityAssigneeService entityAssigneeService;

    /**
     * Creates the proposal for the given opportunity and returns its new id. copyAssignees
     * defaults to false, so owners are copied only when the caller sends copyAssignees=true.
     */
    @PostMapping("/{opportunityId}")
    public ResponseEntity<Integer> startProposal(
            @PathVariable Integer opportunityId,
            @RequestParam(defaultValue = "false") boolean copyAssignees) throws SQLException, ProposalAlreadyExistsException, OpportunityNotFoundException {
        int proposalId = proposalService.startProposal(opportunityId);

        // The owner copy needs the id that startProposal returned, so it can only run after the
        // proposal exists. Owners are copied from the OPPORTUNITY entity with opportunityId to the
        // PROPOSAL entity with that new id.
        if (copyAssignees) {
            entityAssigneeService.copyOwners(
                    AssignableEntityType.OPPORTUNITY, opportunityId,
                    AssignableEntityType.PROPOSAL, proposalId
            );
        }

        return ResponseEntity.ok(proposalId);
    }

    /**
     * Builds the read view in layers: the factory shapes the base response for the current
     * workspace, then this method adds the Kanban stage, the outline flag and the assignees.
     */
    @GetMapping("/{proposalId}")
    public ResponseEntity<BaseProposalResponse> getProposal(@PathVariable("proposalId") Integer proposalId) throws SQLException, ProposalNotFoundException {
        ProposalFullDTO proposalFullDTO = proposalService.getProposal(proposalId);
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        BaseProposalResponse response = proposalResponseFactory.createResponse(proposalFullDTO, workspaceId);

        // Fetch current Kanban stage
        KanbanColumns stageInfo = kanbanRepository.getStageInfoForProposal(proposalId);
        // When the repository returns no stage, stage name and colour keep whatever values the
        // factory gave them.
        if (stageInfo != null) {
            response.setStageName(stageInfo.getName());
            response.setStageColor(stageInfo.getColor());
        }

        // The owner type is passed as the enum's name string, "PROPOSAL", together with the
        // proposal id, so outlines stored under any other owner type do not count toward this
        // flag.
        response.setHasProposalOutline(
                proposalOutlineRepository.existsCompletedByOwner(OutlineOwnerType.PROPOSAL.name(), proposalId));

        proposalService.enrichWithAssignees(response, proposalId);

        return ResponseEntity.ok(response);
    }

    @DeleteMapping("/{proposalId}")
    public ResponseEntity<Boolean> deleteProposal(@PathVariable("proposalId") Integer proposalId) throws SQLException  {
        return ResponseEntity.ok(proposalService.deleteProposal(proposalId));
    }

    /**
     * Runs before a delete. It returns the service's check result and deletes nothing.
     */
    @GetMapping("/{id}/delete-check")
    public ResponseEntity<ProposalDeleteCheckResponse> checkDelete(@PathVariable int id) {
        ProposalDeleteCheckResponse result = proposalService.checkProposalDelete(id);
        return ResponseEntity.ok(result);
    }

    @PostMapping("/{id}/archive")
    public ResponseEntity<Void> archiveProposal(@PathVariable int id,
                                                   @RequestBody(required = false) ArchiveProposalRequest request)
            throws ProposalAlreadyArchivedException, ProposalNotFoundException, SQLException, OpportunityAlreadyArchivedException, OpportunityNotFoundException, EntityArchiveLockedException, ArchiveStatusNotFoundException, ArchiveStatusValidationException {

        // The body is optional. With no body, only the proposal is archived, and status id and
        // note are null. For example, a body of {"includeOpportunity":true} archives both
        // entities, with null status ids and a null note.
        boolean shouldArchiveOpportunity = request != null && request.isIncludeOpportunity();
        Integer archiveStatusId = request == null ? null : request.getArchiveStatusId();
        Integer opportunityArchiveStatusId = request == null ? null : request.getOpportunityArchiveStatusId();
        String archiveNote = request == null ? null : request.getArchiveNote();
        Context ctx = contextManagerService.getContext();

        if (shouldArchiveOpportunity) {
            // Catch locks before the proposal row is mutated.
            proposalService.assertNoLockedItemsAcrossCascade(id, ctx);
        }

        // The returned DTO supplies the opportunity id for the cascade, so the client does not
        // send that id.
        ProposalDTO proposalDTO = proposalService.archiveProposal(id, archiveStatusId, archiveNote);

        if (shouldArchiveOpportunity) {
            // The opportunity gets its own archive status id but the same note as the proposal. It
            // is archived under the current workspace and username.
            opportunityService.archive(
                    ctx.getWorkspaceId(),
                    proposalDTO.getOpportunityId(),
                    ctx.getUsername(),
                    false,
                    opportunityArchiveStatusId,
                    archiveNote
            );
        }
        return ResponseEntity.noContent().build();
    }

    @PostMapping("/{id}/unarchive")
    public ResponseEntity<Void> unarchiveProposal(@PathVariable int id,
                                                 @RequestBody(required = false) UnarchiveProposalRequest request)
            throws ProposalNotArchivedException, ProposalNotFoundException, SQLException, OpportunityNotArchivedException, OpportunityNotFoundException {

        // Unarchiving takes an optional body, like archiving. No lock check runs here: the
        // proposal is unarchived first and the opportunity afterwards.
        boolean shouldUnarchiveOpportunity = request != null && request.isIncludeOpportunity();

        ProposalDTO proposalDTO = proposalService.unarchiveProposal(id);

        if (shouldUnarchiveOpportunity) {
            // The context is read only when the cascade to the opportunity is requested.
            Context ctx = contextManagerService.getContext();
            opportunityService.unarchive(ctx.getWorkspaceId(), proposalDTO.getOpportunityId(), ctx.getUsername());
        }

        return ResponseEntity.noContent().build();
    }

    @PutMapping("/{id}/archive-reason")
    public ResponseEntity<Void> editArchiveReason(
            @PathVariable int id,
            @RequestBody EditProposalArchiveReasonRequest request)
            throws ProposalNotFoundException, ProposalNotArchivedException, ArchiveStatusNotFoundException, ArchiveStatusValidationException {
        // The body is required here. Status id and note pass through unchanged, and the service
        // raises the declared exceptions for a missing proposal, a proposal that is not archived,
        // or a bad status.
        proposalService.editArchiveReason(id, request.getArchiveStatusId(), request.getArchiveNote());
        return ResponseEntity.noContent().build();
    }

    @GetMapping("/archived")
    public ResponseEntity<List<ProposalListItem>> getArchivedProposals() {
        // Returns the service's list of archived proposals as is, with no paging or filtering
        // applied here.
        return ResponseEntity.ok(proposalService.getArchivedProposals());
    }

    @GetMapping("/export/csv")
    public ResponseEntity<Void> exportProposalsToCSV(
            @RequestParam(defaultValue = "startedDate") String sortColumn,
            @RequestParam(defaultValue = "DESC") String sortOrder,
            HttpServletRequest request, HttpServletResponse response) throws IOException, CSVReportException {

        // The exporter writes the CSV straight into the servlet response. With no parameters, rows
        // are sorted by startedDate in DESC order. The first argument is always null from this
        // endpoint.
        proposalCsvExporterService.exportCsv(null, sortColumn, sortOrder, request, response);

        // The body was already written by the exporter, so this only completes the call with a 200
        // status and adds no content.
        return ResponseEntity.ok().build();
    }

}
