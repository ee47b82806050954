/*
 * Exposes HTTP endpoints under /nextgen to read, create, edit, track, count, archive, delete and
 * export opportunities in the caller's workspace. Most handlers read the workspace id, and the
 * username where one is needed, from ContextManagerService and then hand the work to services.
 * Create and edit handlers follow one order: pick the service for a fixed type and source from the
 * factory, persist through it, recompute business alignment against that source's organisation
 * data in the workspace, then build the response. Handlers that read one entity by id first call
 * validateNextgenEntityAccess, then look up the stored type and source to choose the response
 * shape. Delete, archive, archive-reason and unarchive handlers answer 204 with no body.
 */
package com.calvitra.nextgen.controller;

import com.calvitra.archivestatus.exception.ArchiveStatusNotFoundException;
import com.calvitra.archivestatus.exception.ArchiveStatusValidationException;
import com.calvitra.common.ContextManagerService;
import com.calvitra.ebuy.domain.EbuyRequest;
import com.calvitra.entity.Context;
import com.calvitra.exception.CSVReportException;
import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;
import com.calvitra.nextgen.domain.ArchiveOpportunityRequest;
import com.calvitra.nextgen.domain.BaseOpportunityResponse;
import com.calvitra.nextgen.domain.BestFitResponse;
import com.calvitra.nextgen.domain.EditOpportunityArchiveReasonRequest;
import com.calvitra.nextgen.domain.ManualOpportunityRequest;
import com.calvitra.nextgen.domain.OcdsRequest;
import com.calvitra.nextgen.domain.OpportunityDTO;
import com.calvitra.nextgen.domain.OpportunityDeleteCheckResponse;
import com.calvitra.nextgen.domain.OpportunityFullDTO;
import com.calvitra.nextgen.domain.SamGovRequest;
import com.calvitra.nextgen.domain.TrackedEntitiesRequest;
import com.calvitra.nextgen.domain.TrackedOpportunitySummaryDTO;
import com.calvitra.nextgen.dto.NextgenDocument;
import com.calvitra.nextgen.enums.EntitySource;
import com.calvitra.nextgen.enums.EntityTypes;
import com.calvitra.nextgen.exception.EntityArchiveLockedException;
import com.calvitra.nextgen.exception.InvalidOpportunityFieldException;
import com.calvitra.nextgen.exception.OpportunityAlreadyArchivedException;
import com.calvitra.nextgen.exception.OpportunityException;
import com.calvitra.nextgen.exception.OpportunityNotArchivedException;
import com.calvitra.nextgen.exception.OpportunityNotFoundException;
import com.calvitra.nextgen.exception.ProposalAlreadyArchivedException;
import com.calvitra.nextgen.exception.ProposalNotFoundException;
import com.calvitra.nextgen.exception.TechnicalAlignmentParsingException;
import com.calvitra.nextgen.factory.NextGenOpportunityServiceFactory;
import com.calvitra.nextgen.factory.OpportunityResponseFactory;
import com.calvitra.nextgen.repository.EbuyOrganisationRepository;
import com.calvitra.nextgen.repository.OpportunityRepository;
import com.calvitra.nextgen.repository.SamGovOrganisationRepository;
import com.calvitra.nextgen.repository.UkTenderOrganisationRepository;
import com.calvitra.nextgen.service.EbuyOpportunityBusinessAlignmentService;
import com.calvitra.nextgen.service.NextGenDocumentService;
import com.calvitra.nextgen.service.NextGenOpportunityService;
import com.calvitra.nextgen.service.NextgenEntityManager;
import com.calvitra.nextgen.service.OpportunityCsvExporterService;
import com.calvitra.nextgen.service.OpportunityService;
import com.calvitra.nextgen.service.SamGovOpportunityBusinessAlignmentService;
import com.calvitra.nextgen.service.UkTenderOpportunityBusinessAlignmentService;
import com.calvitra.utils.FileTypeUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.MediaType;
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

/**
 * Lombok generates a constructor over the final fields, and Spring supplies each dependency
 * through it.
 */
@Slf4j
@RestController
@RequiredArgsConstructor
@RequestMapping("/nextgen")
public class NextgenOpportunityController {

    /**
     * Used both for the light lookup of an opportunity's stored type and source and for the full
     * enhanced fetch in getEntity.
     */
    private final OpportunityRepository opportunityRepository;

    private final NextgenEntityManager nextgenEntityManager;

    /**
     * Maps an (EntityTypes, EntitySource) pair to the service that creates and updates that kind
     * of opportunity.
     */
    private final NextGenOpportunityServiceFactory nextGenOpportunityServiceFactory;

    private final NextGenDocumentService nextGenDocumentService;
    private final ContextManagerService contextManagerService;
    private final OpportunityService opportunityService;
    private final OpportunityCsvExporterService opportunityCsvExporterService;

    private NextGenOpportunityService<?> nextGenOpportunityService;
    /**
     * Builds source-specific response objects; createResponse is used after writes, and the
     * WithScores variants are used on reads.
     */
    private final OpportunityResponseFactory opportunityResponseFactory;
    /**
     * One alignment service per external source; each handler uses the one that matches its source
     * after a create or update.
     */
    private final SamGovOpportunityBusinessAlignmentService samGovOpportunityBusinessAlignmentService;
    private final EbuyOpportunityBusinessAlignmentService ebuyOpportunityBusinessAlignmentService;
    private final UkTenderOpportunityBusinessAlignmentService ukTenderOpportunityBusinessAlignmentService;
    /**
     * Each of these repositories returns the workspace's organisation records for one source,
     * which the matching alignment service scores against.
     */
    private final SamGovOrganisationRepository samGovOrganisationRepository;
    private final EbuyOrganisationRepository ebuyOrganisationRepository;
    private final UkTenderOrganisationRepository ukTenderOrganisationRepository;
    /**
     * Gates the eBuy edit endpoint behind FeatureFlag.INGEST_EBUY_OPP.
     */
    private final FeatureFlagService featureFlagService;

    /**
     * Spring converts fileType from the query string into a FileTypeUtils.DocType constant, so a
     * value that matches no constant fails before this method runs.
     */
    @GetMapping("/{id}/documents")
    public ResponseEntity<List<NextgenDocument>> documents(@PathVariable("id") Integer id,
                                                           @RequestParam FileTypeUtils.DocType fileType) throws SQLException {

        // Runs before the document query, so if the access check throws, no documents are read.
        nextgenEntityManager.validateNextgenEntityAccess(id);

        return ResponseEntity.ok(nextGenDocumentService.getDocuments(id, fileType));
    }

    /**
     * Uses POST because the filter and paging criteria travel in the request body. The service
     * filters the workspace's tracked opportunities, the factory turns them into scored responses,
     * and assignees are then added to those same responses.
     */
    @PostMapping("/entities/allTracked")
    public ResponseEntity<List<BaseOpportunityResponse>> getTrackedNextgenEntities(@RequestBody TrackedEntitiesRequest request) throws SQLException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        List<OpportunityFullDTO> opportunities = opportunityService.findAllTrackedForWorkspace(workspaceId, request);
        List<BaseOpportunityResponse> responses = opportunityResponseFactory.createResponsesWithScores(opportunities, workspaceId);
        // Returns nothing, so any assignee data lands in the response objects already in the list;
        // it must run after they are built.
        opportunityService.enrichWithAssignees(responses);
        return ResponseEntity.ok(responses);
    }

    /**
     * A TechnicalAlignmentParsingException from the service is not caught here and propagates out
     * of the handler.
     */
    @GetMapping("/entities/allBestFit")
    public ResponseEntity<List<BestFitResponse>> getBestFitNextgenEntities() throws TechnicalAlignmentParsingException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        return ResponseEntity.ok(opportunityService.findEntitiesByBestFitForWorkspace(workspaceId));
    }

    /**
     * Pairs an opportunity's type and source as parsed from their stored names; the pair picks the
     * service and the response shape.
     */
    public record OpportunityTypeSource(EntityTypes type, EntitySource source) {
    }

    /**
     * Looks the opportunity up within the given workspace and throws OpportunityException when it
     * is absent. Otherwise it turns the stored strings into enum constants with valueOf, which
     * matches exact constant names only: a stored "SAM_GOV" yields EntitySource.SAM_GOV, while
     * "sam_gov" throws IllegalArgumentException.
     */
    private OpportunityTypeSource getOpportunityTypeAndSourceOrThrow(int workspaceId, int id) throws OpportunityException {
        Optional<OpportunityDTO> opportunity = opportunityRepository.getOpportunity(workspaceId, id);
        if (opportunity.isEmpty()) {
            throw new OpportunityException("Opportunity not found");
        }

        EntityTypes type = EntityTypes.valueOf(opportunity.get().getOpportunityType());
        EntitySource source = EntitySource.valueOf(opportunity.get().getOpportunitySource());

        return new OpportunityTypeSource(type, source);
    }

    /**
     * The lookup of type and source also acts as the existence check: an id absent from this
     * workspace stops here with OpportunityException, before the enhanced fetch. Only the source
     * is passed on to choose the response shape.
     */
    @GetMapping("/entity/{id}")
    public ResponseEntity<BaseOpportunityResponse> getEntity(@PathVariable("id") Integer id) throws SQLException, OpportunityException {
        nextgenEntityManager.validateNextgenEntityAccess(id);
        int workspaceId = contextManagerService.getContext().getWorkspaceId();

        OpportunityTypeSource opportunityTypeAndSource = getOpportunityTypeAndSourceOrThrow(workspaceId, id);

        OpportunityFullDTO dto = opportunityRepository.findEntityByWorkspaceIdAndEntityIdEnhanced(workspaceId, id);
        BaseOpportunityResponse response = opportunityResponseFactory.createResponseWithScores(opportunityTypeAndSource.source(), dto, id, workspaceId);
        // This overload takes the entity id because it enriches a single response rather than a
        // list.
        opportunityService.enrichWithAssignees(response, id);

        return ResponseEntity.ok(response);
    }

    /**
     * A SAM.gov opportunity is always created as type US_GOV_CON with source SAM_GOV, and the
     * creating user's name is stored through the service.
     */
    @PostMapping("/opportunity/sam-gov")
    public ResponseEntity<BaseOpportunityResponse> createSamGovOpportunity(@RequestBody SamGovRequest entityRequest) throws SQLException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String userName = contextManagerService.getContext().getUsername();
        NextGenOpportunityService<?> nextGenOpportunityService = nextGenOpportunityServiceFactory.getNextGenEntityService(EntityTypes.US_GOV_CON, EntitySource.SAM_GOV);
        OpportunityFullDTO dto = nextGenOpportunityService.createOpportunity(entityRequest, workspaceId, userName);
        // Must come after createOpportunity, because the alignment is keyed by the id the new row
        // receives. The id is narrowed with intValue before use.
        samGovOpportunityBusinessAlignmentService.calculateAndStoreBusinessAlignment(dto.getOpportunityDTO().getId().intValue(),
                samGovOrganisationRepository.findByWorkspace(workspaceId));
        BaseOpportunityResponse response = opportunityResponseFactory.createResponse(EntitySource.SAM_GOV, dto, workspaceId);
        return ResponseEntity.ok(response);
    }

    /**
     * The opportunity to update is identified inside the request body, not by a path variable.
     * Alignment is recomputed because the edited fields can change the score.
     */
    @PutMapping("/opportunity/sam-gov")
    public ResponseEntity<BaseOpportunityResponse> editSamGovOpportunity(@RequestBody SamGovRequest entityRequest) throws OpportunityException, SQLException, InvalidOpportunityFieldException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        NextGenOpportunityService<?> nextGenOpportunityService = nextGenOpportunityServiceFactory.getNextGenEntityService(EntityTypes.US_GOV_CON, EntitySource.SAM_GOV);
        OpportunityFullDTO dto = nextGenOpportunityService.updateOpportunity(entityRequest, workspaceId);
        samGovOpportunityBusinessAlignmentService.calculateAndStoreBusinessAlignment(dto.getOpportunityDTO().getId().intValue(),
                samGovOrganisationRepository.findByWorkspace(workspaceId));
        BaseOpportunityResponse response = opportunityResponseFactory.createResponse(EntitySource.SAM_GOV, dto, workspaceId);
        return ResponseEntity.ok(response);
    }

    /**
     * OCDS opportunities are stored as type OCDS with source FIND_A_TENDER and scored with the UK
     * tender alignment service against the workspace's UK tender organisation records.
     */
    @PostMapping("/opportunity/ocds")
    public ResponseEntity<BaseOpportunityResponse> createOcdsOpportunity(@RequestBody OcdsRequest entityRequest) throws SQLException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String userName = contextManagerService.getContext().getUsername();
        NextGenOpportunityService<?> nextGenOpportunityService = nextGenOpportunityServiceFactory.getNextGenEntityService(EntityTypes.OCDS, EntitySource.FIND_A_TENDER);
        OpportunityFullDTO dto = nextGenOpportunityService.createOpportunity(entityRequest, workspaceId, userName);
        ukTenderOpportunityBusinessAlignmentService.calculateAndStoreBusinessAlignment(dto.getOpportunityDTO().getId().intValue(),
                ukTenderOrganisationRepository.findByWorkspace(workspaceId));
        BaseOpportunityResponse response = opportunityResponseFactory.createResponse(EntitySource.FIND_A_TENDER, dto, workspaceId);
        return ResponseEntity.ok(response);
    }

    /**
     * Mirrors the OCDS create flow but calls updateOpportunity. That call can throw
     * OpportunityException or InvalidOpportunityFieldException before any alignment is recomputed.
     */
    @PutMapping("/opportunity/ocds")
    public ResponseEntity<BaseOpportunityResponse> editOcdsOpportunity(@RequestBody OcdsRequest entityRequest) throws OpportunityException, SQLException, InvalidOpportunityFieldException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        NextGenOpportunityService<?> nextGenOpportunityService = nextGenOpportunityServiceFactory.getNextGenEntityService(EntityTypes.OCDS, EntitySource.FIND_A_TENDER);
        OpportunityFullDTO dto = nextGenOpportunityService.updateOpportunity(entityRequest, workspaceId);
        ukTenderOpportunityBusinessAlignmentService.calculateAndStoreBusinessAlignment(dto.getOpportunityDTO().getId().intValue(),
                ukTenderOrganisationRepository.findByWorkspace(workspaceId));
        BaseOpportunityResponse response = opportunityResponseFactory.createResponse(EntitySource.FIND_A_TENDER, dto, workspaceId);
        return ResponseEntity.ok(response);
    }

    @PutMapping("/opportunity/ebuy")
    public ResponseEntity<BaseOpportunityResponse> editEbuyOpportunity(@RequestBody EbuyRequest entityRequest) throws OpportunityException,
            SQLException, InvalidOpportunityFieldException {
        // Called first, so the feature-flag check comes before any context read, service lookup or
        // write.
        featureFlagService.requireEnabled(FeatureFlag.INGEST_EBUY_OPP);
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        // eBuy opportunities share the US_GOV_CON type with SAM.gov; only the source, EBUY, tells
        // the two apart when the factory picks a service.
        NextGenOpportunityService<?> nextGenOpportunityService = nextGenOpportunityServiceFactory.getNextGenEntityService(EntityTypes.US_GOV_CON, EntitySource.EBUY);
        OpportunityFullDTO dto = nextGenOpportunityService.updateOpportunity(entityRequest, workspaceId);
        ebuyOpportunityBusinessAlignmentService.calculateAndStoreBusinessAlignment(dto.getOpportunityDTO().getId().intValue(),
                ebuyOrganisationRepository.findByWorkspace(workspaceId));
        BaseOpportunityResponse response = opportunityResponseFactory.createResponse(EntitySource.EBUY, dto, workspaceId);
        return ResponseEntity.ok(response);
    }

    /**
     * Manual opportunities use type SIMPLE with source MANUAL. Unlike the other sources, no
     * business alignment is computed, so the flow is just persist and then build the response.
     */
    @PostMapping("/opportunity/manual")
    public ResponseEntity<BaseOpportunityResponse> createManualOpportunity(@RequestBody ManualOpportunityRequest entityRequest) throws SQLException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String userName = contextManagerService.getContext().getUsername();
        NextGenOpportunityService<?> nextGenOpportunityService = nextGenOpportunityServiceFactory.getNextGenEntityService(EntityTypes.SIMPLE, EntitySource.MANUAL);
        OpportunityFullDTO dto = nextGenOpportunityService.createOpportunity(entityRequest, workspaceId, userName);
        BaseOpportunityResponse response = opportunityResponseFactory.createResponse(EntitySource.MANUAL, dto, workspaceId);
        return ResponseEntity.ok(response);
    }

    /**
     * Same as the manual create path but updates an existing record; alignment is again skipped.
     */
    @PutMapping("/opportunity/manual")
    public ResponseEntity<BaseOpportunityResponse> editManualOpportunity(@RequestBody ManualOpportunityRequest entityRequest) throws OpportunityException,
            SQLException, InvalidOpportunityFieldException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        NextGenOpportunityService<?> nextGenOpportunityService = nextGenOpportunityServiceFactory.getNextGenEntityService(EntityTypes.SIMPLE, EntitySource.MANUAL);
        OpportunityFullDTO dto = nextGenOpportunityService.updateOpportunity(entityRequest, workspaceId);
        BaseOpportunityResponse response = opportunityResponseFactory.createResponse(EntitySource.MANUAL, dto, workspaceId);
        return ResponseEntity.ok(response);
    }

    /**
     * Tracking happens on a GET. The access check and the type and source lookup run first, so an
     * unknown id throws before anything is tracked.
     */
    @GetMapping("/track/{id}")
    public ResponseEntity<Boolean> trackEntity(@PathVariable("id") Integer id) throws SQLException, OpportunityException {
        nextgenEntityManager.validateNextgenEntityAccess(id);
        Context context = contextManagerService.getContext();

        OpportunityTypeSource opportunityTypeAndSource = getOpportunityTypeAndSourceOrThrow(context.getWorkspaceId(), id);
        nextGenOpportunityService = nextGenOpportunityServiceFactory.getNextGenEntityService(opportunityTypeAndSource.type(), opportunityTypeAndSource.source());

        // The service records the tracking against the workspace and the caller's username and
        // returns the Boolean sent back as the body.
        return ResponseEntity.ok(opportunityService.trackEntityByWorkspaceIdAndEntityId(
                context.getWorkspaceId(), id, context.getUsername()));
    }

    /**
     * Returns the count as plain text, not JSON: String.valueOf turns a count of 42 into the body
     * "42". It uses the same TrackedEntitiesRequest filter as the tracked list.
     */
    @PostMapping(value = "/opportunity/count", produces = MediaType.TEXT_PLAIN_VALUE)
    public ResponseEntity<String> countOpportunities(@RequestBody TrackedEntitiesRequest request) {
        return ResponseEntity.ok(String.valueOf(opportunityService.countAllTrackedForWorkspace(
                contextManagerService.getContext().getWorkspaceId(), request)));
    }

    /**
     * Deletes by workspace and id and answers 204. The path id binds to a primitive int, so a
     * non-numeric id fails conversion before the method runs.
     */
    @DeleteMapping("/opportunity/{id}")
    public ResponseEntity<Void> deleteOpportunity(@PathVariable("id") int id) throws SQLException {
        Context context = contextManagerService.getContext();
        opportunityService.deleteOpportunity(context.getWorkspaceId(), id);
        return ResponseEntity.noContent().build();
    }

    /**
     * Passes the username along with the workspace and id, and returns the service's
     * OpportunityDeleteCheckResponse as-is.
     */
    @GetMapping("/opportunity/{id}/delete-check")
    public ResponseEntity<OpportunityDeleteCheckResponse> checkDelete(@PathVariable int id) {
        Context context = contextManagerService.getContext();
        OpportunityDeleteCheckResponse result = opportunityService.checkOpportunityDelete(context.getWorkspaceId(), id, context.getUsername());
        return ResponseEntity.ok(result);
    }

    /**
     * The body is optional: with no body, both the archive status id and the note reach the
     * service as null. The exceptions the service may throw propagate to the caller unchanged.
     */
    @PostMapping("/opportunity/{id}/archive")
    public ResponseEntity<Void> archiveOpportunity(@PathVariable int id,
                                                   @RequestBody(required = false) ArchiveOpportunityRequest request)
            throws OpportunityAlreadyArchivedException, OpportunityNotFoundException, SQLException,
            ProposalNotFoundException, ProposalAlreadyArchivedException, EntityArchiveLockedException,
            ArchiveStatusNotFoundException, ArchiveStatusValidationException {
        Context ctx = contextManagerService.getContext();
        // Guards each field separately because request itself is null when the client sends no
        // body.
        Integer archiveStatusId = request == null ? null : request.getArchiveStatusId();
        String archiveNote = request == null ? null : request.getArchiveNote();
        opportunityService.archive(ctx.getWorkspaceId(), id, ctx.getUsername(), true, archiveStatusId, archiveNote);
        return ResponseEntity.noContent().build();
    }

    /**
     * Unlike archive, the body is required here; its status id and note are passed through as
     * given, nulls included.
     */
    @PutMapping("/opportunity/{id}/archive-reason")
    public ResponseEntity<Void> editArchiveReason(@PathVariable int id,
                                                  @RequestBody EditOpportunityArchiveReasonRequest request)
            throws OpportunityNotFoundException, OpportunityNotArchivedException,
            ArchiveStatusNotFoundException, ArchiveStatusValidationException {
        Context ctx = contextManagerService.getContext();
        opportunityService.editArchiveReason(ctx.getWorkspaceId(), id, ctx.getUsername(),
                request.getArchiveStatusId(), request.getArchiveNote());
        return ResponseEntity.noContent().build();
    }

    /**
     * Reverses an archive for the workspace and id, recording the caller's username, and answers
     * 204.
     */
    @PostMapping("/opportunity/{id}/unarchive")
    public ResponseEntity<Void> unarchiveOpportunity(@PathVariable int id)
            throws OpportunityNotArchivedException, OpportunityNotFoundException, SQLException {
        Context ctx = contextManagerService.getContext();
        opportunityService.unarchive(ctx.getWorkspaceId(), id, ctx.getUsername());
        return ResponseEntity.noContent().build();
    }

    /**
     * All three query parameters are optional and arrive as null when absent. The exporter writes
     * the CSV straight into the servlet response, so the returned entity carries only a 200 status
     * and no body.
     */
    @GetMapping("/entities/tracked/export/csv")
    public ResponseEntity<Void> exportTrackedOpportunitiesToCsv(
            @RequestParam(required = false) String searchBy,
            @RequestParam(required = false) String sortColumn,
            @RequestParam(required = false) String sortOrder,
            HttpServletRequest request,
            HttpServletResponse response) throws IOException, CSVReportException {
        opportunityCsvExporterService.exportCsv(searchBy, sortColumn, sortOrder, request, response);
        return ResponseEntity.ok().build();
    }

    /**
     * Returns the service's summary DTO for the workspace.
     */
    @GetMapping("/entities/tracked/summary")
    public ResponseEntity<TrackedOpportunitySummaryDTO> getTrackedOpportunitiesSummary() {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        return ResponseEntity.ok(opportunityService.summarizeTrackedForWorkspace(workspaceId));
    }

    /**
     * Builds scored responses for the workspace's archived opportunities; unlike the tracked list,
     * these responses get no assignee enrichment.
     */
    @GetMapping("/entities/allArchived")
    public ResponseEntity<List<BaseOpportunityResponse>> getArchivedOpportunities() {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        List<BaseOpportunityResponse> responses = opportunityResponseFactory.createResponsesWithScores(
                opportunityService.listArchived(workspaceId), workspaceId);
        return ResponseEntity.ok(responses);
    }
}
