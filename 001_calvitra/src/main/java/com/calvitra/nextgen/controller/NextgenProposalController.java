/*
 * Exposes REST endpoints under /nextgen/proposal to start, read, delete, archive, unarchive, list
 * archived and export proposals, handing the work to ProposalService and related services.
 * getProposal builds a response from the service DTO through the response factory, then adds
 * kanban stage, outline presence and assignees to that same object. Archive and unarchive can also
 * cascade to the parent opportunity, whose id comes from the DTO the proposal call returns, so the
 * proposal step has to run first. Workspace id and username come from the context returned by
 * ContextManagerService.
 */
package com.calvitra.nextgen.controller;

import com.calvitra.common.ContextManagerService;
import com.calvitra.documentstore.db.tables.pojos.KanbanColumns;
import com.calvitra.exception.CSVReportException;
import com.calvitra.nextgen.assignee.service.EntityAssigneeService;
import com.calvitra.nextgen.domain.ArchiveProposalRequest;
import com.calvitra.nextgen.domain.BaseProposalResponse;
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

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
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

    @PostMapping("/{opportunityId}")
    public ResponseEntity<Integer> startProposal(
        @PathVariable final Integer opportunityId,
        @RequestParam(defaultValue = "false") final boolean copyAssignees
    ) throws SQLException, ProposalAlreadyExistsException, OpportunityNotFoundException {
        // The proposal is created before any owner copying because copyOwners needs the new
        // proposal id as its target. copyAssignees defaults to false, so a plain POST copies no
        // owners.
        int proposalId = proposalService.startProposal(opportunityId);
        if (copyAssignees) {
            // Copies owners from the OPPORTUNITY entity with the path id to the PROPOSAL entity
            // just created.
            entityAssigneeService.copyOwners(
                AssignableEntityType.OPPORTUNITY, opportunityId,
                AssignableEntityType.PROPOSAL, proposalId
            );
        }
        return ResponseEntity.ok(proposalId);
    }

    @GetMapping("/{proposalId}")
    public ResponseEntity<BaseProposalResponse> getProposal(@PathVariable("proposalId") final Integer proposalId)
        throws SQLException, ProposalNotFoundException {
        ProposalFullDTO proposalFullDTO = proposalService.getProposal(proposalId);
        // The factory gets the workspace id from the current context along with the DTO; the steps
        // below then change the returned response in place.
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        BaseProposalResponse response = proposalResponseFactory.createResponse(proposalFullDTO, workspaceId);
        // Stage name and colour come from the kanban column the proposal sits in; when this lookup
        // returns null they stay as the factory set them.
        KanbanColumns stageInfo = kanbanRepository.getStageInfoForProposal(proposalId);
        if (stageInfo != null) {
            response.setStageName(stageInfo.getName());
            response.setStageColor(stageInfo.getColor());
        }
        // Set to true only when the outline repository reports a completed outline for this owner,
        // keyed by the owner type's enum name string and the proposal id.
        response.setHasProposalOutline(
            proposalOutlineRepository.existsCompletedByOwner(OutlineOwnerType.PROPOSAL.name(), proposalId)
        );
        // Assignees are added last, into the same response object, just before it is returned.
        proposalService.enrichWithAssignees(response, proposalId);
        return ResponseEntity.ok(response);
    }

    @DeleteMapping("/{proposalId}")
    public ResponseEntity<Boolean> deleteProposal(@PathVariable("proposalId") final Integer proposalId)
        throws SQLException {
        // The service's boolean result is sent back as the body of a 200 response.
        return ResponseEntity.ok(proposalService.deleteProposal(proposalId));
    }

    @GetMapping("/{id}/delete-check")
    public ResponseEntity<ProposalDeleteCheckResponse> checkDelete(@PathVariable int id) {
        // The id is a primitive int, so a non-numeric path segment fails binding before this runs;
        // the service's check result is returned unchanged as the body.
        ProposalDeleteCheckResponse result = proposalService.checkProposalDelete(id);
        return ResponseEntity.ok(result);
    }

    @PostMapping("/{id}/archive")
    public ResponseEntity<Void> archiveProposal(
        @PathVariable int id,
        @RequestBody(required = false) ArchiveProposalRequest request
    ) throws ProposalAlreadyArchivedException, ProposalNotFoundException, SQLException,
        OpportunityAlreadyArchivedException, OpportunityNotFoundException, EntityArchiveLockedException {
        // A missing body and an includeOpportunity of false behave the same: only the proposal is
        // archived.
        boolean shouldArchiveOpportunity = request != null && request.isIncludeOpportunity();
        com.calvitra.entity.Context ctx = contextManagerService.getContext();
        
        // Pre-check for locks before any mutation
        if (shouldArchiveOpportunity) {
            // This check runs only in the cascading case, so archiving the proposal alone makes no
            // lock check here. In the cascading case it runs first, so a locked item stops the
            // request before the proposal changes.
            proposalService.assertNoLockedItemsAcrossCascade(id, ctx);
        }
        
        // Archive proposal (returns DTO with opportunityId)
        ProposalDTO proposalDTO = proposalService.archiveProposal(id);
        
        // Archive opportunity if requested
        if (shouldArchiveOpportunity) {
            // The opportunity id is taken from the DTO that archiveProposal returns, not from the
            // request, so this call must come after that one.
            opportunityService.archive(ctx.getWorkspaceId(), proposalDTO.getOpportunityId(), ctx.getUsername(), false);
        }
        
        // Success answers 204 with no body.
        return ResponseEntity.noContent().build();
    }

    @PostMapping("/{id}/unarchive")
    public ResponseEntity<Void> unarchiveProposal(
        @PathVariable int id,
        @RequestBody(required = false) UnarchiveProposalRequest request
    ) throws ProposalNotArchivedException, ProposalNotFoundException, SQLException,
        OpportunityNotArchivedException, OpportunityNotFoundException {
        // As with archive, a missing body means only the proposal is unarchived, and this path
        // makes no lock check.
        boolean shouldUnarchiveOpportunity = request != null && request.isIncludeOpportunity();
        
        // Unarchive proposal (returns DTO with opportunityId)
        ProposalDTO proposalDTO = proposalService.unarchiveProposal(id);
        
        // Unarchive opportunity if requested
        if (shouldUnarchiveOpportunity) {
            // The context is read only when the opportunity must also be unarchived, because only
            // that call needs the workspace id and username.
            com.calvitra.entity.Context ctx = contextManagerService.getContext();
            opportunityService.unarchive(ctx.getWorkspaceId(), proposalDTO.getOpportunityId(), ctx.getUsername());
        }
        
        return ResponseEntity.noContent().build();
    }

    @GetMapping("/archived")
    public ResponseEntity<java.util.List<ProposalListItem>> getArchivedProposals() {
        // Returns the service's list of archived proposals as the 200 body.
        return ResponseEntity.ok(proposalService.getArchivedProposals());
    }

    @GetMapping("/export/csv")
    public ResponseEntity<Void> exportProposalsToCSV(
            @RequestParam(defaultValue = "startedDate") String sortColumn,
            @RequestParam(defaultValue = "DESC") String sortOrder,
            final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, CSVReportException {
        // Sorting defaults to startedDate, descending. The first argument is passed as null, and
        // the exporter gets the raw servlet request and response to write the CSV. The
        // ResponseEntity returned afterwards has no body of its own.
        proposalCsvExporterService.exportCsv(null, sortColumn, sortOrder, request, response);
        return ResponseEntity.ok().build();
    }

}
