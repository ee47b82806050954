/*
 * Serves the HTTP endpoints under /api/proposal-outlines, and most of them name an outline by an
 * ownerType string and a positive ownerId taken from the path. Each handler reads the workspace id
 * (and, where needed, the username) from ContextManager's per-request context, never from the
 * request body, then hands off to a service. The outline service handles reads, edits, generation,
 * linking and writing; the staged pipeline handles retry, clarification gates and re-extraction;
 * the curation service handles requirements; the lock service handles TTL locks; the SSE service
 * handles streams; and the export service writes DOCX files. Only the two AI generation endpoints
 * check the analysis-AI toggle first. SSE flow ids have the form "proposal-outline-<id>":
 * getFlowId builds them for the reconnect and history endpoints, and parseOutlineIdOrReject checks
 * them strictly before the connect endpoint opens a stream.
 */
package com.calvitra.proposaloutline.controller;

import com.calvitra.common.ContextManager;
import com.calvitra.entity.Context;
import com.calvitra.nextgen.domain.enums.DocumentEditorSourceEnum;
import com.calvitra.nextgen.dto.TtlLockState;
import com.calvitra.proposaloutline.dto.AttachDocumentCommand;
import com.calvitra.proposaloutline.dto.AttachDocumentResponseDto;
import com.calvitra.proposaloutline.dto.BatchUpdateTitlesRequestDto;
import com.calvitra.proposaloutline.dto.CombineDocumentsCommand;
import com.calvitra.proposaloutline.dto.CombineDocumentsRequestDto;
import com.calvitra.proposaloutline.dto.CombineDocumentsResponseDto;
import com.calvitra.proposaloutline.dto.CreateManualProposalOutlineRequestDto;
import com.calvitra.proposaloutline.dto.CreateOutlineRequirementRequestDto;
import com.calvitra.proposaloutline.dto.DeleteOutlineRequestDto;
import com.calvitra.proposaloutline.dto.DetachDocumentRequestDto;
import com.calvitra.proposaloutline.dto.DetachDocumentResponseDto;
import com.calvitra.proposaloutline.dto.GateAnswersRequestDto;
import com.calvitra.proposaloutline.dto.GateAnswersResponseDto;
import com.calvitra.proposaloutline.dto.GenerateProposalOutlineRequestDto;
import com.calvitra.proposaloutline.dto.GenerateProposalOutlineResponseDto;
import com.calvitra.proposaloutline.dto.LinkedOutlineItemDto;
import com.calvitra.proposaloutline.dto.OutlineDocumentParagraphDto;
import com.calvitra.proposaloutline.dto.OutlineRequirementDto;
import com.calvitra.proposaloutline.dto.ProposalDocumentInfoDto;
import com.calvitra.proposaloutline.dto.ProposalOutlineEventType;
import com.calvitra.proposaloutline.dto.ProposalOutlineItemsResponseDto;
import com.calvitra.proposaloutline.dto.ProposalOutlineLockStateDto;
import com.calvitra.proposaloutline.dto.ProposalOutlineResponseDto;
import com.calvitra.proposaloutline.dto.ReExtractRequestDto;
import com.calvitra.proposaloutline.dto.RegenerateProposalOutlineRequestDto;
import com.calvitra.proposaloutline.dto.ResumeProposalOutlineRequestDto;
import com.calvitra.proposaloutline.dto.StartWritingRequestDto;
import com.calvitra.proposaloutline.dto.StartWritingResponseDto;
import com.calvitra.proposaloutline.dto.StructureConfirmRequestDto;
import com.calvitra.proposaloutline.dto.SyncHeadingsRequestDto;
import com.calvitra.proposaloutline.dto.SyncHeadingsResponseDto;
import com.calvitra.proposaloutline.dto.UpdateOutlineRequirementRequestDto;
import com.calvitra.proposaloutline.dto.UpdateProposalOutlineRequestDto;
import com.calvitra.proposaloutline.dto.UpdateSectionStatusRequestDto;
import com.calvitra.proposaloutline.exception.GenAiDisabledException;
import com.calvitra.proposaloutline.exception.OutlineNotFoundException;
import com.calvitra.proposaloutline.exception.ProposalOutlineLockedException;
import com.calvitra.proposaloutline.owner.OutlineOwnerType;
import com.calvitra.proposaloutline.service.OutlineAutoLinkService;
import com.calvitra.proposaloutline.service.OutlineRequirementCurationService;
import com.calvitra.proposaloutline.service.ProposalOutlineExportService;
import com.calvitra.proposaloutline.service.ProposalOutlineLockService;
import com.calvitra.proposaloutline.service.ProposalOutlineService;
import com.calvitra.proposaloutline.service.ProposalOutlineSseService;
import com.calvitra.proposaloutline.service.StagedOutlinePipelineService;
import com.calvitra.security.VirusScanService;
import com.calvitra.sse.dto.SseConnectionResponse;
import com.calvitra.sse.dto.SseMessageHistoryDto;
import com.calvitra.sse.service.EnhancedSseService;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Positive;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

/**
 * REST API controller for proposal outline generation, management, and document linking.
 * All endpoints scope the workspace from the current request context.
 */
@Slf4j
@RestController
@RequestMapping("/api/proposal-outlines")
@RequiredArgsConstructor
public class ProposalOutlineController {

    /**
     * Main delegate, used by most endpoints for outline reads, edits, generation, document
     * linking, writing and heading sync.
     */
    private final ProposalOutlineService outlineService;
    /**
     * Used only by detachDocument in this controller.
     */
    private final OutlineAutoLinkService autoLinkService;
    /**
     * Serves the acquire, release and heartbeat endpoints, and also supplies the configured TTL
     * that buildLockStateDto uses to work out expiry times.
     */
    private final ProposalOutlineLockService lockService;
    private final ProposalOutlineSseService sseService;
    /**
     * Opens the replay-capable SSE emitter in createSseConnection and reads stored messages for
     * the deprecated history endpoint.
     */
    private final EnhancedSseService enhancedSseService;
    /**
     * Writes the DOCX export straight into the servlet response for exportProposalOutline.
     */
    private final ProposalOutlineExportService exportService;
    /**
     * Drives the staged generation pipeline: retrying a failed stage, recording and confirming
     * gate answers, and re-running requirement extraction.
     */
    private final StagedOutlinePipelineService stagedPipelineService;
    /**
     * Called on each multipart upload before any command object is built or the file reaches the
     * outline service.
     */
    private final VirusScanService virusScanService;

    @org.springframework.beans.factory.annotation.Autowired @org.springframework.context.annotation.Lazy
    private OutlineRequirementCurationService curationService;

    /**
     * Injected lazily like curationService; only requireAnalysisAiEnabled reads it, so any problem
     * with this bean appears on the first generate or regenerate request.
     */
    @org.springframework.beans.factory.annotation.Autowired
    @org.springframework.context.annotation.Lazy
    private com.calvitra.systemaisettings.service.AiFeatureToggleService aiFeatureToggleService;

    /** Build the SSE flow id for an outline id. */
    private String getFlowId(Integer outlineId) {
        // String concatenation, so outline id 42 gives "proposal-outline-42", which
        // OUTLINE_FLOW_ID accepts; the reconnect and history endpoints depend on this shape
        // matching what createSseConnection parses back. A null id would give
        // "proposal-outline-null", which the pattern rejects.
        return "proposal-outline-" + outlineId;
    }

    /**
     * Generate-path-only guard: rejects the request with GenAiDisabledException when
     * analysis AI is disabled. Browse/read paths do NOT call this.
     */
    private void requireAnalysisAiEnabled() {
        // Only generateOutline and regenerateOutline call this guard; manual creation, retry,
        // resume, gate handling and re-extraction go ahead whatever the toggle says.
        if (!aiFeatureToggleService.isAnalysisAiEnabled()) {
            log.info("Refusing outline generation: AI features are disabled by administrator");
            // Thrown before any workspace lookup or service call, so a refused request leaves no
            // state behind.
            throw new GenAiDisabledException();
        }
    }

    /** Canonical flow id format for outline SSE streams. */
    private static final Pattern OUTLINE_FLOW_ID = Pattern.compile("proposal-outline-(\\d{1,9})");

    /**
     * Strictly parse a flow id into its outline id; any non-canonical / forged suffix is
     * rejected.
     */
    private Integer parseOutlineIdOrReject(String flowId) {
        // A null flowId yields a null matcher instead of throwing a NullPointerException, so a
        // missing query parameter fails the same way as a malformed one.
        Matcher m = flowId == null ? null : OUTLINE_FLOW_ID.matcher(flowId); // NOSONAR - canonical flow-id shape check, not ReDoS-prone nested quantifiers
        // matches() must consume the whole string, so "proposal-outline-12abc",
        // "x-proposal-outline-12" and a suffix of ten or more digits are all rejected.
        if (m == null || !m.matches()) {
            // Throwing OutlineNotFoundException rather than a parse error lets createSseConnection
            // give the same "Stream not available." answer for a malformed id and for an outline
            // that doesn't exist.
            throw new OutlineNotFoundException("Malformed outline flow id: " + flowId);
        }
        // The group holds only 1 to 9 digits, so the largest value is 999,999,999, which is below
        // Integer.MAX_VALUE, and valueOf cannot overflow; leading zeros collapse, so
        // "proposal-outline-007" yields 7.
        return Integer.valueOf(m.group(1));
    }

    /**
     * Generate a new proposal outline from PWS documents.
     */
    @PostMapping(produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<GenerateProposalOutlineResponseDto> generateOutline(
            @Valid @RequestBody GenerateProposalOutlineRequestDto request) throws SQLException {
        // Checked before anything else, so a disabled toggle rejects the request even before the
        // context is read or the request is logged.
        requireAnalysisAiEnabled();
        // The workspace always comes from the request context, so the body cannot move an outline
        // into another workspace.
        Integer workspaceId = getWorkspaceIdFromContext();
        log.info("Generating outline for ownerType={}, ownerId={}, workspaceId={}, documentIds={}",
                request.getOwnerType(), request.getOwnerId(), workspaceId, request.getDocumentIds());

        // This callback only writes debug log lines; nothing in this method sends the events to a
        // client.
        BiConsumer<ProposalOutlineEventType, String> notify = (eventType, message) ->
                log.debug("Outline event: type={}, message={}", eventType, message);

        // Any exception from the service, including the declared SQLException, propagates to
        // Spring's error handling unchanged.
        GenerateProposalOutlineResponseDto response =
                outlineService.generateProposalOutline(request, workspaceId, notify);
        // Replies 202 Accepted with whatever response object the service built.
        return ResponseEntity.status(HttpStatus.ACCEPTED).body(response);
    }

    /**
     * Create a manual proposal outline without the AI feature check.
     * Returns 201 CREATED (not 202 ACCEPTED).
     */
    @PostMapping(value = "/manual", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<GenerateProposalOutlineResponseDto> createManualOutline(
            @Valid @RequestBody CreateManualProposalOutlineRequestDto request) {
        // No AI toggle check here, so manual outlines can still be created when analysis AI is
        // disabled.
        Integer workspaceId = getWorkspaceIdFromContext();
        log.info("Creating manual outline for ownerType={}, ownerId={}, workspaceId={}",
                request.getOwnerType(), request.getOwnerId(), workspaceId);

        GenerateProposalOutlineResponseDto response =
                outlineService.createManualProposalOutline(request, workspaceId);
        // Replies 201 Created, unlike the generate path, which replies 202.
        return ResponseEntity.status(HttpStatus.CREATED).body(response);
    }


    /**
     * Regenerate an existing proposal outline from PWS documents.
     */
    @PostMapping(value = "/owner/{ownerType}/{ownerId}/regenerate", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<GenerateProposalOutlineResponseDto> regenerateOutline(
            @PathVariable String ownerType,
            @PathVariable @Positive Integer ownerId,
            @Valid @RequestBody RegenerateProposalOutlineRequestDto request) throws SQLException, ProposalOutlineLockedException {
        // The same AI guard as generateOutline, run before the lock-checking service call.
        requireAnalysisAiEnabled();
        Integer workspaceId = getWorkspaceIdFromContext();
        log.info("Regenerating outline for ownerType={}, ownerId={}, workspaceId={}, documentIds={}",
                ownerType, ownerId, workspaceId, request.getDocumentIds());

        // Builds a generate request from the path values and the body's document ids only, so the
        // owner always comes from the URL; any other builder fields are left unset.
        GenerateProposalOutlineRequestDto generateRequest = GenerateProposalOutlineRequestDto.builder()
                .ownerType(ownerType)
                .ownerId(ownerId)
                .documentIds(request.getDocumentIds())
                .build();

        // A log-only callback, as in generateOutline; only the message text differs.
        BiConsumer<ProposalOutlineEventType, String> notify = (eventType, message) ->
                log.debug("Broadcasting outline regenerate event: type={}, message={}", eventType, message);

        // May throw ProposalOutlineLockedException, which this method declares and passes up
        // without handling.
        GenerateProposalOutlineResponseDto response =
                outlineService.regenerateProposalOutline(generateRequest, workspaceId, notify);
        return ResponseEntity.status(HttpStatus.ACCEPTED).body(response);
    }

    /**
     * Retry a failed outline generation, resuming from the stage returned by the pipeline.
     */
    @PostMapping(value = "/owner/{ownerType}/{ownerId}/retry", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<GenerateProposalOutlineResponseDto> retryOutline(
            @PathVariable String ownerType,
            @PathVariable @Positive Integer ownerId) {
        // No AI toggle check, so an interrupted pipeline can be resumed even after AI is switched
        // off.
        Integer workspaceId = getWorkspaceIdFromContext();
        log.info("Retrying failed outline for ownerType={}, ownerId={}, workspaceId={}",
                ownerType, ownerId, workspaceId);

        // The pipeline works out which stage to resume from; the controller uses only that stage's
        // name, for the message.
        var lastStage = stagedPipelineService.retryFailedStage(ownerType, ownerId, workspaceId);
        // The response is built here rather than by the service: status is always IN_PROGRESS, and
        // the message is "Resuming outline generation from " followed by the stage name the
        // pipeline returned.
        return ResponseEntity.status(HttpStatus.ACCEPTED).body(
                GenerateProposalOutlineResponseDto.builder()
                        .ownerType(ownerType)
                        .ownerId(ownerId)
                        .status(com.calvitra.proposaloutline.dto.ProcessingStatus.IN_PROGRESS)
                        .message("Resuming outline generation from " + lastStage.name())
                        .build()
        );
    }

    /**
     * Resume a paused outline generation.
     */
    @PostMapping(value = "/owner/{ownerType}/{ownerId}/resume", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<GenerateProposalOutlineResponseDto> resumeOutline(
            @PathVariable String ownerType,
            @PathVariable @Positive Integer ownerId,
            @Valid @RequestBody ResumeProposalOutlineRequestDto request) throws SQLException {
        // Like retry, resume skips the AI toggle check.
        Integer workspaceId = getWorkspaceIdFromContext();
        log.info("Resuming outline for ownerType={}, ownerId={}, workspaceId={}",
                ownerType, ownerId, workspaceId);

        // The body passes through unchanged; the workspace is the only extra input the controller
        // supplies.
        GenerateProposalOutlineResponseDto response =
                outlineService.resumeProposalOutline(ownerType, ownerId, request, workspaceId);
        return ResponseEntity.status(HttpStatus.ACCEPTED).body(response);
    }
    // ─── Clarification Gates ────────────────────────────────

    /**
     * Record the user's answers for a clarification gate.
     * The gate path key is kebab-case ("type-review" / "req-review").
     */
    @PostMapping(value = "/owner/{ownerType}/{ownerId}/gates/{gate}/answers", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<GateAnswersResponseDto> recordGateAnswers(
            @PathVariable String ownerType,
            @PathVariable @Positive Integer ownerId,
            @PathVariable String gate,
            @Valid @RequestBody GateAnswersRequestDto request) {
        // The workspace is read before parseGate runs, but both happen before the pipeline is
        // called, so an unknown gate segment never reaches the service.
        Integer workspaceId = getWorkspaceIdFromContext();
        GateAnswersResponseDto response = stagedPipelineService.recordGateAnswers(
                ownerType, ownerId, parseGate(gate), request.getAnswers(), workspaceId);
        // Replies 200 with the pipeline's response, unlike confirmGate, which replies 202 with no
        // body.
        return ResponseEntity.ok(response);
    }

    /**
     * Confirm a clarification gate, with an optional structure-confirm override.
     */
    @PostMapping(value = "/owner/{ownerType}/{ownerId}/gates/{gate}/confirm", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<Void> confirmGate(
            @PathVariable String ownerType,
            @PathVariable @Positive Integer ownerId,
            @PathVariable String gate,
            @RequestBody(required = false) StructureConfirmRequestDto structure) {
        // The body is optional; structure is null when it is absent, and it is passed to the
        // pipeline as-is, so the pipeline must accept null.
        Integer workspaceId = getWorkspaceIdFromContext();
        // parseGate runs first, so "foo" throws IllegalArgumentException before confirmGate is
        // called.
        stagedPipelineService.confirmGate(ownerType, ownerId, parseGate(gate), structure, workspaceId);
        // Replies with an empty 202 body.
        return ResponseEntity.status(HttpStatus.ACCEPTED).build();
    }

    /**
     * Re-run requirement extraction for the REQ REVIEW gate. Always returns 202.
     *
     * The OPTIONAL {@code reclassify} flag is passed to the pipeline; a null body
     * ({@code @RequestBody(required = false)}) maps to {@code reclassify=false}.
     */
    @PostMapping(value = "/owner/{ownerType}/{ownerId}/gates/req-review/re-extract", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<Void> reExtract(
            @PathVariable String ownerType,
            @PathVariable @Positive Integer ownerId,
            @RequestBody(required = false) ReExtractRequestDto request) {
        // Short-circuit evaluation means a null body never has reclassify() called on it: with no
        // body the flag is false, otherwise the body's own value is used.
        final boolean reclassify = request != null && request.reclassify();
        // The path already fixes the gate to req-review, so no gate is parsed; the workspace is
        // read inline as the last argument.
        stagedPipelineService.reExtract(ownerType, ownerId,
                reclassify, getWorkspaceIdFromContext());
        return ResponseEntity.status(HttpStatus.ACCEPTED).build();
    }

    /** Parse the kebab-case gate path segment ("type-review" / "req-review"). */
    private com.calvitra.proposaloutline.dto.ClarificationGate parseGate(String gate) {
        // Exact, case-sensitive match on the path segment.
        return switch (gate) {
            case "type-review" -> com.calvitra.proposaloutline.dto.ClarificationGate.TYPE_REVIEW;
            case "req-review" -> com.calvitra.proposaloutline.dto.ClarificationGate.REQ_REVIEW;
            // "TYPE-REVIEW", "type_review" or an empty segment all land here.
            default -> throw new IllegalArgumentException("Unknown gate: " + gate);
        };
    }

    // ─── Requirement Curation ───────────────────────────────

    /** List curated requirements for an owner. */
    @GetMapping(value = "/owner/{ownerType}/{ownerId}/requirements", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<List<OutlineRequirementDto>> listRequirements(
            @PathVariable String ownerType,
            @PathVariable @Positive Integer ownerId) {
        // The first call here, or in any requirement endpoint, resolves the lazy curationService
        // proxy.
        return ResponseEntity.ok(curationService.listRequirements(
                ownerType, ownerId, getWorkspaceIdFromContext()));
    }

    /** Manually add a requirement. */
    @PostMapping(value = "/owner/{ownerType}/{ownerId}/requirements", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<OutlineRequirementDto> addRequirement(
            @PathVariable String ownerType,
            @PathVariable @Positive Integer ownerId,
            @Valid @RequestBody CreateOutlineRequirementRequestDto request) {
        // Replies 201 Created with the stored requirement.
        return ResponseEntity.status(HttpStatus.CREATED).body(curationService.addRequirement(
                ownerType, ownerId, request, getWorkspaceIdFromContext()));
    }

    /** Edit a requirement. */
    @PutMapping(value = "/owner/{ownerType}/{ownerId}/requirements/{requirementId}",
            produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<OutlineRequirementDto> updateRequirement(
            @PathVariable String ownerType,
            @PathVariable @Positive Integer ownerId,
            @PathVariable @Positive Integer requirementId,
            @Valid @RequestBody UpdateOutlineRequirementRequestDto request) {
        // requirementId comes from the path and is not compared with the body here.
        return ResponseEntity.ok(curationService.updateRequirement(
                ownerType, ownerId, requirementId, request, getWorkspaceIdFromContext()));
    }

    /** Remove a requirement. */
    @DeleteMapping("/owner/{ownerType}/{ownerId}/requirements/{requirementId}")
    public ResponseEntity<Void> removeRequirement(
            @PathVariable String ownerType,
            @PathVariable @Positive Integer ownerId,
            @PathVariable @Positive Integer requirementId) {
        // Returns 204 with no body once the service returns.
        curationService.removeRequirement(ownerType, ownerId, requirementId, getWorkspaceIdFromContext());
        // Any failure in the service propagates before this line, so 204 only follows a completed
        // removal call.
        return ResponseEntity.noContent().build();
    }
    /**
     * Get an outline by owner type and owner id within the current workspace.
     */
    @GetMapping(value = "/owner/{ownerType}/{ownerId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<ProposalOutlineResponseDto> getOutlineByOwner(
            @PathVariable String ownerType,
            @PathVariable @Positive Integer ownerId) {
        // Unlike the curation and pipeline endpoints, which pass ownerType on as a raw string,
        // this and the other outline-service endpoints convert it to OutlineOwnerType first.
        Integer workspaceId = getWorkspaceIdFromContext();
        OutlineOwnerType type = OutlineOwnerType.fromString(ownerType);
        // The service looks up the outline by owner and workspace together.
        ProposalOutlineResponseDto outline = outlineService.getOutlineByOwner(type, ownerId, workspaceId);
        return ResponseEntity.ok(outline);
    }

    /**
     * Get outline items as hierarchical tree for the outline editor component.
     */
    @GetMapping(value = "/owner/{ownerType}/{ownerId}/outline-items", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<ProposalOutlineItemsResponseDto> getOutlineItems(
            @PathVariable String ownerType,
            @PathVariable @Positive Integer ownerId) throws SQLException {
        // This one declares SQLException, which propagates from the tree lookup unchanged.
        Integer workspaceId = getWorkspaceIdFromContext();
        OutlineOwnerType type = OutlineOwnerType.fromString(ownerType);
        // The service builds the hierarchical tree; the controller returns it unchanged.
        ProposalOutlineItemsResponseDto items = outlineService.getOutlineItemsTree(type, ownerId, workspaceId);
        return ResponseEntity.ok(items);
    }

    /**
     * Get all documents linked to an outline.
     */
    @GetMapping(value = "/owner/{ownerType}/{ownerId}/documents", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<List<ProposalDocumentInfoDto>> getOwnerDocuments(
            @PathVariable String ownerType,
            @PathVariable @Positive Integer ownerId) {
        Integer workspaceId = getWorkspaceIdFromContext();
        OutlineOwnerType type = OutlineOwnerType.fromString(ownerType);
        // The owner and workspace pair picks the outline; the service returns its linked
        // documents.
        List<ProposalDocumentInfoDto> documents =
                outlineService.getDocumentsForOwner(type, ownerId, workspaceId);
        return ResponseEntity.ok(documents);
    }

    /**
     * Get paragraphs for a specific document in the outline.
     */
    @GetMapping(value = "/owner/{ownerType}/{ownerId}/documents/{documentId}/paragraphs",
                produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<List<OutlineDocumentParagraphDto>> getDocumentParagraphs(
            @PathVariable String ownerType,
            @PathVariable @Positive Integer ownerId,
            @PathVariable @Positive Integer documentId) {
        Integer workspaceId = getWorkspaceIdFromContext();
        OutlineOwnerType type = OutlineOwnerType.fromString(ownerType);
        // documentId is passed along with the owner, so the service can tie the paragraph lookup
        // to this outline and workspace.
        List<OutlineDocumentParagraphDto> paragraphs =
                outlineService.getDocumentParagraphs(type, ownerId, documentId, workspaceId);
        return ResponseEntity.ok(paragraphs);
    }

    /**
     * List all outlines for the current workspace.
     */
    @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<List<ProposalOutlineResponseDto>> listOutlines() {
        Integer workspaceId = getWorkspaceIdFromContext();
        // No owner filter: every outline in the caller's workspace is returned.
        List<ProposalOutlineResponseDto> outlines = outlineService.listOutlinesByWorkspace(workspaceId);
        return ResponseEntity.ok(outlines);
    }

    /**
     * Update an outline's data and/or document sync flag.
     */
    @PutMapping(value = "/owner/{ownerType}/{ownerId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<ProposalOutlineResponseDto> updateOutline(
            @PathVariable String ownerType,
            @PathVariable @Positive Integer ownerId,
            @Valid @RequestBody UpdateProposalOutlineRequestDto request) throws ProposalOutlineLockedException {
        Integer workspaceId = getWorkspaceIdFromContext();
        OutlineOwnerType type = OutlineOwnerType.fromString(ownerType);
        // The username comes from the same per-request context as the workspace.
        Context context = ContextManager.getContext();
        String username = context.getUsername();

        // Outline data and the document-sync flag are passed separately, so the body may carry
        // either or both; the service may throw ProposalOutlineLockedException.
        ProposalOutlineResponseDto response = outlineService.updateOutline(
                type,
                ownerId,
                request.getOutlineData(),
                request.getDocumentSync(),
                username,
                workspaceId
        );
        return ResponseEntity.ok(response);
    }

    /**
     * Delete an outline for a specific owner.
     */
    @DeleteMapping("/owner/{ownerType}/{ownerId}")
    public ResponseEntity<Void> deleteOutline(
            @PathVariable String ownerType,
            @PathVariable @Positive Integer ownerId,
            @RequestBody(required = false) DeleteOutlineRequestDto request) throws SQLException, ProposalOutlineLockedException {
        // The optional body may be null, and it is passed to the service unchanged.
        Integer workspaceId = getWorkspaceIdFromContext();
        OutlineOwnerType type = OutlineOwnerType.fromString(ownerType);
        // May throw SQLException or ProposalOutlineLockedException, both of which this method
        // declares.
        outlineService.deleteOutline(type, ownerId, workspaceId, request);
        return ResponseEntity.noContent().build();
    }

    /**
     * Update the status of a section (outline item) in the outline,
     * optionally cascading to child sections.
     */
    @PatchMapping(value = "/owner/{ownerType}/{ownerId}/items/{itemId}/status",
            produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<Void> updateSectionStatus(
            @PathVariable String ownerType,
            @PathVariable @Positive Integer ownerId,
            @PathVariable @Positive Integer itemId,
            @Valid @RequestBody UpdateSectionStatusRequestDto request) {
        Integer workspaceId = getWorkspaceIdFromContext();
        OutlineOwnerType type = OutlineOwnerType.fromString(ownerType);
        // isCascade() is a primitive boolean, so an absent flag reaches the service as false
        // rather than null, assuming the DTO uses a default boolean field.
        outlineService.updateSectionStatus(type, ownerId, itemId,
                request.getStatus(), request.isCascade(), workspaceId);
        // Replies 204 with no body.
        return ResponseEntity.noContent().build();
    }

    // ─── SSE Endpoints ────────────────────────────────────────────────────────

    /**
     * Establish an SSE stream for receiving real-time outline generation events.
     *
     * @param flowId        outline target id bound to this connection; the caller's workspace
     *                      must own it (the stream completes with an error otherwise)
     * @param lastEventId   Optional header for message replay from a specific point
     * @param response      The HttpServletResponse to configure content type
     * @return SSE emitter for real-time message streaming
     */
    @GetMapping(value = "/stream/connect", produces = MediaType.TEXT_EVENT_STREAM_VALUE)
    public SseEmitter createSseConnection(
            @RequestParam(required = false) String flowId,
            @RequestHeader(value = "Last-Event-ID", required = false) String lastEventId,
            jakarta.servlet.http.HttpServletResponse response) {
        // Set encoding for the SSE stream before the event stream starts
        response.setContentType(MediaType.TEXT_EVENT_STREAM_VALUE);
        // Set before any event is written, so the stream declares UTF-8 even on the error emitters
        // returned below.
        response.setCharacterEncoding("UTF-8");

        // Workspace and username are read outside the try block, so a failure here propagates
        // instead of becoming an error emitter.
        Integer workspaceId = getWorkspaceIdFromContext();
        Context context = ContextManager.getContext();
        String username = context.getUsername();
        log.info("Starting SSE stream for userId: {}, workspace: {}, flowId: {}, lastEventId: {}", username, workspaceId, flowId, lastEventId);

        // Validate the target before the connection is opened; OutlineNotFoundException is
        // translated to a uniform "Stream not available." error.
        try {
            // Strictly parse the bound flow id, then assert the outline exists in the
            // caller's workspace.
            Integer boundOutlineId = parseOutlineIdOrReject(flowId);
            // Must come before the connection is created, so that no emitter is ever opened for an
            // outline outside the caller's workspace.
            outlineService.requireOutlineInWorkspace(boundOutlineId, workspaceId);

            // After a successful parse, flowId has the canonical shape; lastEventId may be null,
            // and the replay service receives it as-is.
            return enhancedSseService.createConnectionWithReplay(username, flowId, lastEventId);
        } catch (OutlineNotFoundException e) {
            // Logs the real reason server-side while the client receives only a generic message.
            log.warn("Rejected SSE stream for userId: {}, workspace: {}, flowId: {}: {}",
                    username, workspaceId, flowId, e.getMessage());
            // A new emitter completed with an error at once, so the client gets a closed stream
            // rather than an HTTP error status.
            SseEmitter errorEmitter = new SseEmitter();
            // The same message is used for malformed ids and for outlines missing from the
            // workspace, so a caller cannot tell which case happened.
            errorEmitter.completeWithError(new IOException("Stream not available."));
            return errorEmitter;
        } catch (IOException e) {
            // IOException caught here comes from inside the try block, such as emitter setup in
            // the replay service, and is not logged.
            SseEmitter errorEmitter = new SseEmitter();
            errorEmitter.completeWithError(new IOException("Unable to establish connection. Please try again."));
            return errorEmitter;
        } catch (Exception e) {
            // Any other exception is logged with its stack trace and then turned into the same
            // kind of closed error stream.
            log.error("Unexpected error establishing SSE connection for userId: {}, workspace: {}", username, workspaceId, e);
            SseEmitter errorEmitter = new SseEmitter();
            errorEmitter.completeWithError(new IOException("Connection failed. Please try again."));
            return errorEmitter;
        }
    }

    /**
     * Reconnect to an existing outline's SSE stream.
     * Returns connection metadata for the outline specified by owner type and owner ID.
     *
     * @param ownerType The owner type
     * @param ownerId   The owner's primary key
     * @return Connection response metadata
     */
    @GetMapping("/owner/{ownerType}/{ownerId}/stream/reconnect")
    public ResponseEntity<SseConnectionResponse> reconnectToOutline(
            @PathVariable String ownerType,
            @PathVariable @Positive Integer ownerId) {
        // Every step, the context reads included, is inside the try, so any failure becomes a 500.
        try {
            Integer workspaceId = getWorkspaceIdFromContext();
            OutlineOwnerType type = OutlineOwnerType.fromString(ownerType);
            Context context = ContextManager.getContext();
            String username = context.getUsername();
            // Get the outline for this owner
            ProposalOutlineResponseDto outline = outlineService.getOutlineByOwner(type, ownerId, workspaceId);
            // Uses the outline's own id, not the ownerId; for outline 42 this gives
            // "proposal-outline-42", which createSseConnection will accept.
            String flowId = getFlowId(outline.getId());

            log.info("Reconnecting to outline stream: ownerType={}, ownerId={}, flowId={}", ownerType, ownerId, flowId);

            // Only metadata is returned: connectionId is null because no stream has been opened
            // yet, and streamUrl for outline 42 is
            // "/api/proposal-outlines/stream/connect?flowId=proposal-outline-42".
            return ResponseEntity.ok(
                    SseConnectionResponse.builder()
                            .connectionId(null)
                            .userId(username)
                            .flowId(flowId)
                            .streamUrl("/api/proposal-outlines/stream/connect?flowId=" + flowId)
                            .build()
            );
        } catch (Exception e) {
            // Any failure, including an outline that is not found, becomes an empty 500 response
            // instead of the exception's own handling.
            log.error("Error reconnecting to outline stream for {}:{}: {}", ownerType, ownerId, e.getMessage(), e);
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }

    /**
     * Get the message history for an outline's SSE stream.
     *
     * @deprecated SSE history replay is handled via the Last-Event-ID header
     *             on {@code GET /stream/connect}. A reconnecting client should pass the
     *             last received event id as the {@code Last-Event-ID} header instead of
     *             calling this endpoint.
     * @param ownerType The owner type
     * @param ownerId   The owner's primary key
     * @return List of stored messages for replay
     * @see EnhancedSseService#createConnectionWithReplay(String, String, String)
     */
    @Deprecated
    @GetMapping(value = "/owner/{ownerType}/{ownerId}/stream/history", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<List<SseMessageHistoryDto>> getMessageHistory(
            @PathVariable String ownerType,
            @PathVariable @NotNull @Positive Integer ownerId) {
        // The deprecation warning is logged on every call.
        try {
            log.warn("Deprecated /stream/history endpoint called for ownerType={}, ownerId={}. Use Last-Event-ID header on /stream/connect instead.", ownerType, ownerId);
            Integer workspaceId = getWorkspaceIdFromContext();
            OutlineOwnerType type = OutlineOwnerType.fromString(ownerType);
            // Get the outline for this owner
            ProposalOutlineResponseDto outline = outlineService.getOutlineByOwner(type, ownerId, workspaceId);
            // The flow id is derived the same way as in reconnectToOutline, so both endpoints
            // refer to the same stream.
            String flowId = getFlowId(outline.getId());
            // Passes null as the second argument, so the query is not narrowed by it.
            List<SseMessageHistoryDto> messages = enhancedSseService.getMessageHistoryForTheFlow(flowId, null);
            return ResponseEntity.ok(messages);
        } catch (Exception e) {
            log.error("Failed to fetch message history for {}:{}", ownerType, ownerId, e);
            // On any failure the response is a 500 carrying an empty list rather than no body.
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(List.of());
        }
    }

    // ─── Lock Endpoints ───────────────────────────────────────────────────────

    /** Acquire a TTL lock on an outline. */
    @PostMapping(value = "/owner/{ownerType}/{ownerId}/lock", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<ProposalOutlineLockStateDto> acquireLock(
            @PathVariable String ownerType,
            @PathVariable @Positive Integer ownerId) throws ProposalOutlineLockedException {
        // Lock ownership is keyed by the context username, which is also used to compute
        // lockedByCurrentUser.
        Integer workspaceId = getWorkspaceIdFromContext();
        OutlineOwnerType type = OutlineOwnerType.fromString(ownerType);
        Context context = ContextManager.getContext();
        String username = context.getUsername();

        // May throw ProposalOutlineLockedException, which this method passes up.
        TtlLockState lockState = lockService.acquireLock(type, ownerId, username, workspaceId);
        // The DTO is derived from the returned state plus the TTL configured at the time of the
        // call.
        return ResponseEntity.ok(buildLockStateDto(lockState, username));
    }

    /** Release a TTL lock held by the current user. */
    @PostMapping("/owner/{ownerType}/{ownerId}/unlock")
    public ResponseEntity<Void> releaseLock(
            @PathVariable String ownerType,
            @PathVariable @Positive Integer ownerId) throws ProposalOutlineLockedException {
        Integer workspaceId = getWorkspaceIdFromContext();
        OutlineOwnerType type = OutlineOwnerType.fromString(ownerType);
        Context context = ContextManager.getContext();
        String username = context.getUsername();

        // Only the context user is named in the release; the service decides what happens if
        // someone else holds the lock.
        lockService.releaseLock(type, ownerId, username, workspaceId);
        // Replies 204 with no body after release.
        return ResponseEntity.noContent().build();
    }

    /** Refresh TTL heartbeat for an existing lock held by the current user. */
    @PostMapping(value = "/owner/{ownerType}/{ownerId}/heartbeat", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<ProposalOutlineLockStateDto> heartbeat(
            @PathVariable String ownerType,
            @PathVariable @Positive Integer ownerId) throws ProposalOutlineLockedException {
        Integer workspaceId = getWorkspaceIdFromContext();
        OutlineOwnerType type = OutlineOwnerType.fromString(ownerType);
        Context context = ContextManager.getContext();
        String username = context.getUsername();

        // Returns the refreshed state, so expiresAt in the response reflects the new lockedAt.
        TtlLockState lockState = lockService.heartbeat(type, ownerId, username, workspaceId);
        return ResponseEntity.ok(buildLockStateDto(lockState, username));
    }

    /**
     * Shared by acquireLock and heartbeat. The TTL is read again on every call, so expiresAt
     * follows the current configuration: lockedAt 10:00 with a TTL of 30 gives expiresAt 10:30.
     * Calling equals on currentUsername means a null lockedBy yields lockedByCurrentUser false,
     * and a null lockedAt leaves expiresAt null.
     */
    private ProposalOutlineLockStateDto buildLockStateDto(TtlLockState lockState, String currentUsername) {
        long ttlMinutes = lockService.getConfiguredTtlMinutes();
        return ProposalOutlineLockStateDto.builder()
                .locked(lockState.isLocked())
                .lockedBy(lockState.getLockedBy())
                .lockedAt(lockState.getLockedAt())
                .lockedByCurrentUser(currentUsername.equals(lockState.getLockedBy()))
                .ttlMinutes(ttlMinutes)
                .expiresAt(lockState.getLockedAt() != null
                        ? lockState.getLockedAt().plusMinutes(ttlMinutes)
                        : null)
                .build();
    }

    /**
     * Trigger content writing for section(s).
     */
    @PostMapping(value = "/owner/{ownerType}/{ownerId}/items/{itemId}/start-writing",
                 produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<StartWritingResponseDto> startWriting(
            @PathVariable String ownerType,
            @PathVariable @Positive Integer ownerId,
            @PathVariable @Positive Integer itemId,
            @Valid @RequestBody StartWritingRequestDto request) {
        // Owner, item, the all-sections flag and the editor source all go to the service; the
        // controller does nothing more with them.
        Integer workspaceId = getWorkspaceIdFromContext();
        OutlineOwnerType type = OutlineOwnerType.fromString(ownerType);
        StartWritingResponseDto response = outlineService.startWriting(
                type, ownerId, itemId, request.isAllSections(), workspaceId, request.getSource());
        // Replies 201 Created with the service's response.
        return ResponseEntity.status(HttpStatus.CREATED).body(response);
    }

    /**
     * Combine all linked documents into a single consolidated document.
     */
    @PostMapping(value = "/owner/{ownerType}/{ownerId}/combine-documents", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<CombineDocumentsResponseDto> combineDocuments(
            @PathVariable String ownerType,
            @PathVariable @Positive Integer ownerId,
            @Valid @RequestBody CombineDocumentsRequestDto request) throws com.calvitra.proposaloutline.exception.ProposalOutlineLockedException {
        Integer workspaceId = getWorkspaceIdFromContext();
        OutlineOwnerType type = OutlineOwnerType.fromString(ownerType);
        // The username comes from the context, so the command always records the caller who made
        // the request.
        Context context = ContextManager.getContext();
        // The command bundles the path, body and context values, so the service receives a single
        // argument.
        CombineDocumentsCommand command = CombineDocumentsCommand.builder()
                .ownerType(type)
                .ownerId(ownerId)
                .existingDocumentAction(request.getExistingDocumentAction())
                .source(request.getSource())
                .workspaceId(workspaceId)
                .username(context.getUsername())
                .build();
        // May throw ProposalOutlineLockedException, which the method declares using its fully
        // qualified name.
        CombineDocumentsResponseDto response = outlineService.combineIntoOneDocument(command);
        return ResponseEntity.status(HttpStatus.CREATED).body(response);
    }

    /**
     * Detach a document from its outline item(s) without deleting it.
     */
    @PostMapping(value = "/owner/{ownerType}/{ownerId}/items/{itemId}/detach",
                 produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<DetachDocumentResponseDto> detachDocument(
            @PathVariable String ownerType,
            @PathVariable @Positive Integer ownerId,
            @PathVariable @Positive Integer itemId,
            @RequestBody(required = false) DetachDocumentRequestDto request) {
        // The body is optional; a null request is passed to the auto-link service as-is.
        Integer workspaceId = getWorkspaceIdFromContext();
        Context context = ContextManager.getContext();
        String sessionUserId = context.getUsername();
        OutlineOwnerType type = OutlineOwnerType.fromString(ownerType);
        // Routed to autoLinkService rather than outlineService, with the username passed as
        // sessionUserId.
        DetachDocumentResponseDto response = autoLinkService.detachDocument(
                type, ownerId, itemId, workspaceId, request, sessionUserId);
        return ResponseEntity.ok(response);
    }

    /**
     * Gets all outline items linked to a specific document.
     */
    @GetMapping(value = "/owner/{ownerType}/{ownerId}/documents/{documentId}/linked-items",
            produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<List<LinkedOutlineItemDto>> getLinkedOutlineItems(
            @PathVariable String ownerType,
            @PathVariable @Positive Integer ownerId,
            @PathVariable @Positive Integer documentId) {
        Integer workspaceId = getWorkspaceIdFromContext();
        OutlineOwnerType type = OutlineOwnerType.fromString(ownerType);
        // documentId and owner together select which links are returned.
        List<LinkedOutlineItemDto> items =
                outlineService.getLinkedItems(type, ownerId, documentId, workspaceId);
        return ResponseEntity.ok(items);
    }

    /**
     * Batch updates outline item titles.
     */
    @PutMapping(value = "/owner/{ownerType}/{ownerId}/items/batch-titles",
                produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<Void> batchUpdateTitles(
            @PathVariable String ownerType,
            @PathVariable @Positive Integer ownerId,
            @Valid @RequestBody BatchUpdateTitlesRequestDto request) {
        Integer workspaceId = getWorkspaceIdFromContext();
        OutlineOwnerType type = OutlineOwnerType.fromString(ownerType);
        Context context = ContextManager.getContext();
        String username = context.getUsername();
        // The whole list of updates is passed in a single call; the username goes last, after the
        // workspace.
        outlineService.batchUpdateItemTitles(type, ownerId, request.getUpdates(), workspaceId, username);
        return ResponseEntity.noContent().build();
    }

    /**
     * Manually synchronize headings from a document back to the outline tree.
     * Delegates to ProposalOutlineService.syncHeadings().
     */
    @PutMapping(value = "/owner/{ownerType}/{ownerId}/documents/{documentId}/sync-headings",
                produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<SyncHeadingsResponseDto> syncHeadings(
            @PathVariable String ownerType,
            @PathVariable @Positive Integer ownerId,
            @PathVariable @Positive Integer documentId,
            @Valid @RequestBody SyncHeadingsRequestDto request) {
        Integer workspaceId = getWorkspaceIdFromContext();
        OutlineOwnerType type = OutlineOwnerType.fromString(ownerType);
        Context context = ContextManager.getContext();
        String username = context.getUsername();
        // Only the heading list from the body is used; document, owner and workspace come from the
        // path and context.
        SyncHeadingsResponseDto result = outlineService.syncHeadings(
                type, ownerId, documentId, request.getHeadings(), workspaceId, username);
        return ResponseEntity.ok(result);
    }

    /**
     * Attaches an uploaded DOCX document to an outline at a target outline item.
     * Returns 201 with the attach result.
     */
    @PostMapping(value = "/owner/{ownerType}/{ownerId}/items/{atOutlineItemId}/attach-document",
                 consumes = MediaType.MULTIPART_FORM_DATA_VALUE,
                 produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<AttachDocumentResponseDto> attachDocumentFromDocx(
            @PathVariable String ownerType,
            @PathVariable @Positive Integer ownerId,
            @PathVariable @Positive Integer atOutlineItemId,
            @RequestPart("file") MultipartFile file,
            @RequestParam(value = "title", required = false) String title,
            @RequestParam(value = "childOutlineItemIds", required = false) List<Integer> childOutlineItemIds,
            @RequestParam(value = "headingsIncludeSectionTitle", required = false, defaultValue = "false")
                boolean headingsIncludeSectionTitle,
            @RequestParam(value = "source", required = false) DocumentEditorSourceEnum source) throws IOException {
        // Workspace, owner type and username are resolved before the scan, so those steps run even
        // for a file the scan will reject.
        Integer workspaceId = getWorkspaceIdFromContext();
        OutlineOwnerType type = OutlineOwnerType.fromString(ownerType);
        Context context = ContextManager.getContext();
        String username = context.getUsername();

        // Scan the uploaded file before building the command.
        virusScanService.scan(file);

        // Built only after the scan returns normally; title and childOutlineItemIds may be null,
        // and headingsIncludeSectionTitle is false unless the request sets it.
        AttachDocumentCommand command = AttachDocumentCommand.builder()
                .ownerType(type)
                .ownerId(ownerId)
                .atOutlineItemId(atOutlineItemId)
                .title(title)
                .childOutlineItemIds(childOutlineItemIds)
                .headingsIncludeSectionTitle(headingsIncludeSectionTitle)
                .source(source)
                .workspaceId(workspaceId)
                .username(username)
                .build();

        // The file is passed separately from the command, so the service reads the same
        // MultipartFile that was scanned.
        AttachDocumentResponseDto result = outlineService.attachDocumentFromDocx(command, file);
        // Replies 201 Created with the attach result.
        return ResponseEntity.status(HttpStatus.CREATED).body(result);
    }

    /**
     * Export the proposal outline to a Word document, optionally using a template.
     */
    @PostMapping("/owner/{ownerType}/{ownerId}/export")
    public void exportProposalOutline(
            @PathVariable String ownerType,
            @PathVariable @Positive Integer ownerId,
            @RequestParam(required = false) Integer templateId,
            jakarta.servlet.http.HttpServletResponse response) {
        // The method returns void because the export service writes the file into the servlet
        // response itself.
        Integer workspaceId = getWorkspaceIdFromContext();
        OutlineOwnerType type = OutlineOwnerType.fromString(ownerType);

        log.info("Exporting outline for ownerType={}, ownerId={}, workspaceId={}, templateId={}",
                ownerType, ownerId, workspaceId, templateId);

        // The base file name is always "Outline_Export"; templateId is null when the query
        // parameter is absent.
        exportService.exportToDocx(type, ownerId, workspaceId,
                "Outline_Export",
                templateId, response);
    }

    /**
     * Reads the context on every call instead of caching it, so each request sees its own
     * workspace.
     */
    private Integer getWorkspaceIdFromContext() {
        return ContextManager.getContext().getWorkspaceId();
    }
}
