package com.calvitra.visi.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.collection.domain.CollectionDocumentRef;
import com.calvitra.collection.domain.RequestContext;
import com.calvitra.collection.domain.ResolvedCollectionSources;
import com.calvitra.collection.exception.CollectionRefreshFailedException;
import com.calvitra.collection.service.CollectionFreshnessService;
import com.calvitra.collection.service.RequestContextService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.documentstore.db.enums.DocumentEntityType;
import com.calvitra.notification.ServerSentEventsService;
import com.calvitra.rag.entity.RagDocumentChunk;
import com.calvitra.rag.exception.RagApiResponseException;
import com.calvitra.ratelimiting.VisiChatBucketService;
import com.calvitra.systemaisettings.service.SystemAiSettingsService;
import com.calvitra.visi.dto.CitationSource;
import com.calvitra.visi.dto.RagRetrievalResult;
import com.calvitra.visi.dto.RagSynthesisContext;
import com.calvitra.visi.dto.RetrievalNotice;
import com.calvitra.visi.dto.VisiChatErrorPayload;
import com.calvitra.visi.entity.RagChatRequest;
import com.calvitra.visi.entity.VisiChatRequest;
import com.calvitra.visi.exception.RagRetrievalException;
import com.calvitra.visi.exception.VisiChatErrorCode;
import com.calvitra.visi.exception.VisiException;
import com.calvitra.visi.repository.VisiDocumentRepository;
import com.calvitra.visi.util.VisiUtil;

import io.github.bucket4j.Bucket;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

/**
 * Entry point for Visi chat. The request thread validates the request, opens the emitter, records
 * activity and hands off to an async task. From then on, every SSE frame is addressed by the
 * emitter key carried in the turn.
 */
@Service
@Slf4j
@RequiredArgsConstructor
public class VisiService {

    /**
     * cancelChat, processChat and processRagChat all build the emitter key as username plus this
     * suffix. Changing it in one place breaks cancellation.
     */
    private static final String FEATURE_ID = "-visi-chat";

    /**
     * Upper bound on how many distinct attached sources are described to the
     * clarifier.
     */
    static final int MAX_DESCRIBED_SOURCES = 10;

    /**
     * Generic label used when sources were attached but none of them resolved
     * to a name (see {@link #describeAttachedSources}).
     */
    static final String UNNAMED_ATTACHED_SOURCE = "An attached source";

    /**
     * Only these four types have an area. Any other linked type gets a null area from the lookup
     * in recordChatActivity.
     */
    private static final java.util.Map<DocumentEntityType, Area> ENTITY_TYPE_AREAS = java.util.Map.of(
            DocumentEntityType.OPPORTUNITY, Area.BD_CAPTURE,
            DocumentEntityType.PROPOSAL, Area.PROPOSALS,
            DocumentEntityType.CONTRACT, Area.CONTRACTS,
            DocumentEntityType.MISC_ANALYSIS, Area.MISC_ANALYSIS);

    private final ServerSentEventsService serverSentEventsService;
    private final VisiChatBucketService visiChatBucketService;
    private final ContextManagerService contextManagerService;
    private final VisiAsyncService visiAsyncService;
    private final SystemAiSettingsService systemAiSettingsService;
    private final CollectionFreshnessService collectionFreshnessService;
    private final RequestContextService requestContextService;
    private final VisiRagAgenticPipelineService visiRagAgenticPipelineService;
    private final VisiChatMemoryService visiChatMemoryService;
    private final VisiRagClarifierService visiRagClarifierService;
    private final VisiDocumentRepository visiDocumentRepository;
    private final ActivityLogService activityLogService;

    /**
     * Cancels the signed-in user's in-flight Visi chat by cancelling the emitter
     * keyed by their username. The key derivation MUST match
     * processChat/processRagChat.
     */
    public void cancelChat() {
        String username = contextManagerService.getContext().getUsername();
        String emitterKey = username + FEATURE_ID;
        serverSentEventsService.cancel(emitterKey);
    }

    /**
     * Wipes the caller's Visi multi-turn conversation memory.
     */
    public void clearChatHistory() {
        // Username-keyed, not globally wiped: clears only the caller's own chat
        // record, never another user's.
        visiChatMemoryService.clear(contextManagerService.getContext().getUsername());
    }

    /**
     * Starts a plain (non-RAG) chat. Validation failures throw before an emitter is opened.
     * Everything after the hand-off is streamed through the returned emitter.
     */
    public SseEmitter processChat(VisiChatRequest chatRequest) {

        String username = contextManagerService.getContext().getUsername();
        String emitterKey = username + FEATURE_ID;

        // A disabled provider is rejected before any rate-limit token is spent. A blank prompt is
        // rejected only after a token has been taken. In processChat these exceptions propagate to
        // the caller before any emitter exists.
        validateGenAiExtractProvider();
        validateRateLimit(username);
        validatePrompt(chatRequest.getUserPrompt());

        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();

        // Open the emitter and start the turn before returning it.
        SseEmitter emitter = serverSentEventsService.createEmitter(emitterKey);
        // The turn carries the emitter key into the async task, so the task does not recompute it.
        ServerSentEventsService.VisiTurn turn = serverSentEventsService.startTurn(emitterKey);

        // Record activity from the request thread, before the pipeline runs.
        if (chatRequest.getEntityType() != null) {
            // Runs only after validation has passed, so rejected requests are never logged as
            // activity.
            recordChatActivity(username, workspaceId, chatRequest.getEntityType());
        }

        // Run the clarify-gate + LLM pipeline asynchronously. The request thread
        // returns the emitter immediately; the async task emits all SSE
        // (progress / clarification / error) and completes the emitter.
        visiAsyncService.runRagChatPipelineAsync(
                () -> runChatPipeline(username, chatRequest, turn));

        return emitter;
    }

    /**
     * Runs the clarify-gate and, when it doesn't ask a question, hands off to
     * LLM synthesis via {@link VisiAsyncService#processChatAsync}.
     *
     * <p>On a clarification decision: emits the clarification event and
     * completes the emitter. On any exception: logs, emits an INTERNAL error
     * event and completes the emitter.
     */
    private void runChatPipeline(String username, VisiChatRequest chatRequest,
            ServerSentEventsService.VisiTurn turn) {
        String emitterKey = turn.emitterKey();
        // Any failure, including one from the clarifier, ends the turn with an INTERNAL error
        // event. The nested try keeps a failing emitter from throwing out of the async task.
        try {
            // Load the AI settings once and pass them to the clarifier.
            var aiSettings = systemAiSettingsService.getSystemAiSettings();

            serverSentEventsService.notify(emitterKey, "visi-chat-progress-event",
                    "Reviewing your request...");
            // Clarification answers are carried separately from the user's own
            // wording.
            var clarificationAnswers = chatRequest.getClarificationAnswers();
            // A plain chat has no attachments, so the clarifier is given an empty source list.
            var decision = visiRagClarifierService.evaluate(
                    chatRequest.getUserPrompt(), clarificationAnswers, aiSettings, List.of());
            if (decision.shouldAskTheUser()) {
                serverSentEventsService.notify(emitterKey,
                        "visi-chat-clarification-event", decision.block());
                // Clarify-and-stop: complete the stream now.
                serverSentEventsService.complete(emitterKey, "");
                // Returning here means no synthesis runs for a turn that asked a question.
                return;
            }

            // effectiveUserPrompt folds the clarification answers into the
            // prompt. The original userPrompt is passed separately so the
            // conversation history keeps the user's own wording.
            String effectiveUserPrompt = VisiUtil.appendClarifications(
                    chatRequest.getUserPrompt(), clarificationAnswers);

            // Hand off to LLM synthesis.
            visiAsyncService.processChatAsync(username, effectiveUserPrompt, chatRequest.getUserPrompt(), turn);
        } catch (Exception e) {
            log.error("Failed to process chat request: {}", e.getMessage(), e);
            try {
                VisiChatErrorPayload errorPayload =
                        VisiChatErrorPayload.from(VisiChatErrorCode.INTERNAL);
                serverSentEventsService.notify(emitterKey, "visi-chat-error-event", errorPayload);
                // Error path ends the turn.
                serverSentEventsService.complete(emitterKey, "");
            } catch (Exception ex) {
                log.error("Failed to send error through emitter", ex);
            }
        }
    }

    /**
     * Records a Visi generate activity event, mapping the client's
     * {@code entityType} literal to a {@link DocumentEntityType} and its
     * {@link Area}. An unrecognised or unlinked {@code entityType} is skipped
     * silently rather than failing the chat request.
     */
    private void recordChatActivity(String username, Integer workspaceId, String entityType) {
        DocumentEntityType type = DocumentEntityType.lookupLiteral(entityType);
        // Unknown literals and UNLINKED both return without recording anything and without failing
        // the chat.
        if (type == null || type == DocumentEntityType.UNLINKED) {
            return;
        }
        Area area = ENTITY_TYPE_AREAS.get(type);
        activityLogService.record(ActivityEvent.builder()
                .actor(username)
                .workspace(workspaceId)
                .area(area)
                .subArea(SubArea.VISI)
                .action(ActionType.GENERATE)
                .description(ActivityEventDescription.VISI_GENERATE.description())
                .build());
    }

    /**
     * Starts a RAG chat: validates the request, records activity and runs
     * source resolution, retrieval and synthesis asynchronously, streaming
     * results through the returned emitter.
     *
     * <p>When retrieval finds no chunks, a "no relevant information" message is
     * sent and the stream completes without calling the LLM.
     */
    public SseEmitter processRagChat(RagChatRequest ragChatRequest, HttpServletRequest httpServletRequest) {

        String username = contextManagerService.getContext().getUsername();
        String emitterKey = username + FEATURE_ID;

        // Open the emitter synchronously so the SSE connection is established
        // before any heavy work begins. Errors from the async phase surface as
        // "visi-chat-error-event" frames.
        SseEmitter emitter = serverSentEventsService.createEmitter(emitterKey);
        ServerSentEventsService.VisiTurn turn = serverSentEventsService.startTurn(emitterKey);

        // The prompt is shortened to at most 200 characters in the log. Null id lists are logged
        // as "null", and clarification answers are logged only as a count.
        try {
            // Logged on every turn so the logs show which fields the client sent.
            log.info("RAG chat request: user='{}', userPrompt='{}', documentIds={}, collectionIds={}, clarificationAnswers={}",
                    username,
                    StringUtils.abbreviate(ragChatRequest.getUserPrompt(), 200),
                    ragChatRequest.getDocumentIds() == null ? "null" : ragChatRequest.getDocumentIds(),
                    ragChatRequest.getCollectionIds() == null ? "null" : ragChatRequest.getCollectionIds(),
                    ragChatRequest.getClarificationAnswers() == null ? 0 : ragChatRequest.getClarificationAnswers().size());

            // Unlike processChat, these checks run after the emitter has been created. A failure
            // here goes to completeWithError on the emitter that is still returned, rather than
            // propagating.
            validateGenAiExtractProvider();
            validateRateLimit(username);
            validatePrompt(ragChatRequest.getUserPrompt());

            // The request context is only needed for the collection refresh, so
            // it is built from the servlet request here, while it is still
            // available, and only when collections are attached.
            boolean refreshCollections = ragChatRequest.getCollectionIds() != null
                    && !ragChatRequest.getCollectionIds().isEmpty();
            // This condition must stay identical to hasCollections in resolveRetrievalSources.
            // Otherwise the collection refresh would receive a null context.
            RequestContext requestContext = refreshCollections
                    ? requestContextService.buildRequestContext(httpServletRequest) : null;

            // Resolved here and passed to the async pipeline.
            Integer workspaceId = contextManagerService.getContext().getWorkspaceId();

            // Record activity from the request thread, before the pipeline runs.
            if (ragChatRequest.getEntityType() != null) {
                recordChatActivity(username, workspaceId, ragChatRequest.getEntityType());
            }

            // The async task never reads contextManagerService. Username, workspace and request
            // context are all captured here on the request thread.
            visiAsyncService.runRagChatPipelineAsync(() ->
                    runRagChatPipeline(username, ragChatRequest, requestContext, workspaceId, turn));
        } catch (Exception e) {
            log.error("Failed to process RAG chat request: {}", e.getMessage(), e);
            try {
                emitter.completeWithError(e);
            } catch (Exception ex) {
                log.error("Failed to send error through emitter", ex);
            }
        }

        // Return the emitter immediately — same pattern as processChat above.
        return emitter;
    }

    /**
     * Runs the asynchronous part of a RAG chat: collection refresh and source
     * resolution, the clarify-gate, retrieval, and the hand-off into
     * {@link VisiAsyncService#processRagChatAsync}.
     *
     * <p>The {@link RequestContext} used by the collection refresh was captured
     * on the request thread, since the {@link HttpServletRequest} is not used
     * here.
     */
    private void runRagChatPipeline(String username, RagChatRequest ragChatRequest,
            RequestContext requestContext, Integer workspaceId, ServerSentEventsService.VisiTurn turn) {
        String emitterKey = turn.emitterKey();
        try {
            // Up-front user notice for the collection-refresh stage.
            if (ragChatRequest.getCollectionIds() != null && !ragChatRequest.getCollectionIds().isEmpty()) {
                serverSentEventsService.notify(emitterKey,
                        "visi-chat-progress-event",
                        "Checking your documents are up to date...");
            }

            ResolvedRetrievalSources resolvedRetrieval = resolveRetrievalSources(ragChatRequest,
                    requestContext, emitterKey, workspaceId);
            // resolveRetrievalSources returns null only when the collection refresh failed.
            if (resolvedRetrieval == null) {
                // The collection refresh failed; the turn ends here.
                return;
            }
            // Empty when nothing was attached (EMPTY).
            List<String> documentIds = resolvedRetrieval.allIds();
            log.info("RAG pipeline resolved {} documentIds for user '{}'", documentIds.size(), username);

            // One settings snapshot for the clarifier and retrieval of this turn.
            var aiSettings = systemAiSettingsService.getSystemAiSettings();

            serverSentEventsService.notify(emitterKey, "visi-chat-progress-event",
                    "Reviewing your request...");
            // Clarification answers are carried separately from the user's own
            // wording.
            var clarificationAnswers = ragChatRequest.getClarificationAnswers();
            // Unlike processChat, the clarifier here is told which sources are attached.
            var decision = visiRagClarifierService.evaluate(
                    ragChatRequest.getUserPrompt(), clarificationAnswers, aiSettings,
                    describeAttachedSources(resolvedRetrieval));
            if (decision.shouldAskTheUser()) {
                serverSentEventsService.notify(emitterKey,
                        "visi-chat-clarification-event", decision.block());
                // Clarify-and-stop: complete the stream now.
                serverSentEventsService.complete(emitterKey, "");
                return;
            }

            // Read before this turn is appended, so the history holds only earlier turns.
            String conversationHistory = visiChatMemoryService.getHistoryAsText(username);
            // effectiveUserPrompt folds the clarification answers into the
            // query the retrieval layer will search against. The original
            // userPrompt is kept for chat-memory persistence so the
            // conversation history holds the user's own wording.
            String effectiveUserPrompt = VisiUtil.appendClarifications(
                    ragChatRequest.getUserPrompt(), clarificationAnswers);
            // Retrieval progress messages are forwarded to the client.
            Consumer<String> progress = msg -> serverSentEventsService
                    .notify(emitterKey, "visi-chat-progress-event", msg);
            // Forward the caller-attached document hashes separately only for
            // mixed turns; collection-only and document-only turns pass an
            // empty list.
            List<String> referencedDocumentHashes = resolvedRetrieval.hasMixedSources()
                    ? resolvedRetrieval.documentHashes() : List.of();
            RagRetrievalResult retrievalResult = visiRagAgenticPipelineService.retrieveContext(
                    effectiveUserPrompt, conversationHistory, documentIds,
                    referencedDocumentHashes, workspaceId, aiSettings, progress);
            // A partially failed retrieval still synthesizes from what it
            // retrieved; tell the user the answer is best-effort.
            if (retrievalResult.isPartial()) {
                serverSentEventsService.notify(emitterKey,
                        "visi-chat-notice-event",
                        RetrievalNotice.partialRetrieval(retrievalResult.failedSearches(),
                                retrievalResult.totalSearches()));
            }
            List<RagDocumentChunk> documentChunks = retrievalResult.chunks();

            if (documentChunks.isEmpty()) {
                String noContextMsg = "We found no relevant information in the attached sources.";
                // Use the chunk-event channel so the panel renders this like any
                // other assistant message.
                serverSentEventsService.notify(emitterKey,
                        "visi-chat-chunk-event", noContextMsg);
                // The user's own prompt is stored, not the clarified one. This keeps the history
                // in the user's wording even when the LLM is skipped.
                visiChatMemoryService.appendTurn(username, ragChatRequest.getUserPrompt(), noContextMsg);
                serverSentEventsService.complete(emitterKey, "");
                // Returning here keeps synthesis from running on an emitter that is already
                // complete.
                return;
            }

            // Hand off to synthesis; everything it needs arrives as method
            // arguments.
            List<String> documentTexts = VisiUtil.extractDocumentTexts(documentChunks);
            String userPromptsWithSources = VisiUtil.getUserPromptWithSources(effectiveUserPrompt,
                    VisiUtil.getSourcesAsXml(documentTexts));
            // The chunks plus the hash-to-source map used to resolve citations.
            RagSynthesisContext synthesisContext = new RagSynthesisContext(
                    documentChunks, resolvedRetrieval.hasMixedSources(),
                    resolvedRetrieval.sourcesByHash());
            visiAsyncService.processRagChatAsync(username, userPromptsWithSources,
                    ragChatRequest.getUserPrompt(), synthesisContext, turn);
        } catch (Exception e) {
            // The nested try keeps a failure while reporting the error from escaping the async
            // task.
            log.error("Failed to process RAG chat request: {}", e.getMessage(), e);
            try {
                // Map the failure to a wire code (rag-api auth, rag-api
                // unavailable, or internal) and end the turn.
                VisiChatErrorPayload errorPayload =
                        VisiChatErrorPayload.from(mapPipelineErrorCode(e));
                serverSentEventsService.notify(emitterKey, "visi-chat-error-event", errorPayload);
                serverSentEventsService.complete(emitterKey, "");
            } catch (Exception ex) {
                log.error("Failed to send error through emitter", ex);
            }
        }
    }

    /**
     * Names the attached sources for the clarifier's prompt: one label per
     * distinct document or collection, sorted and capped at
     * {@link #MAX_DESCRIBED_SOURCES}. Returns an empty list when nothing was
     * attached, and {@link #UNNAMED_ATTACHED_SOURCE} when sources were attached
     * but none resolved to a label.
     */
    private static List<String> describeAttachedSources(ResolvedRetrievalSources resolved) {
        // With no ids there is nothing to describe, so the clarifier gets an empty list rather
        // than the unnamed label.
        if (resolved.allIds().isEmpty()) {
            return List.of();
        }
        // TreeSet dedupes repeated names and iterates in natural (alphabetical)
        // order, so the description is deterministic and independent of
        // hash-map order.
        java.util.Set<String> labels = new java.util.TreeSet<>();
        for (CitationSource source : resolved.sourcesByHash().values()) {
            // Prefix each name with its kind so documents and collections can be
            // told apart.
            labels.add(source.kind() == CitationSource.SourceKind.COLLECTION
                    ? "Collection: " + source.collectionName()
                    : "Document: " + source.documentName());
        }
        // String concatenation turns a null name into a label such as "Document: null". So this
        // branch is reached only when sourcesByHash is empty while allIds is not.
        if (labels.isEmpty()) {
            // Sources were attached but none resolved to a name.
            return List.of(UNNAMED_ATTACHED_SOURCE);
        }
        // The cap is applied after sorting, so with 12 labels the two alphabetically last ones are
        // dropped. Because of the prefixes, those are documents before any collection.
        return labels.stream().limit(MAX_DESCRIBED_SOURCES).toList();
    }

    /**
     * Maps a pipeline failure to a wire code. A {@link RagRetrievalException} is
     * unwrapped to its cause; rag-api 401/403 responses map to
     * {@link VisiChatErrorCode#RAG_UPSTREAM_AUTH}, other rag-api responses and
     * I/O failures to {@link VisiChatErrorCode#RAG_UPSTREAM_UNAVAILABLE}, and
     * everything else to {@link VisiChatErrorCode#INTERNAL}.
     */
    private static VisiChatErrorCode mapPipelineErrorCode(Exception e) {
        // Only one level is unwrapped, and only for a RagRetrievalException that has a cause. A
        // RagApiResponseException wrapped in any other exception type falls through to INTERNAL.
        Throwable cause = (e instanceof RagRetrievalException && e.getCause() != null)
                ? e.getCause() : e;
        // Only 401 and 403 count as auth failures. Every other status, such as 404 or 500, maps to
        // unavailable.
        if (cause instanceof RagApiResponseException rag) {
            int status = rag.getStatusCode();
            return (status == 401 || status == 403)
                    ? VisiChatErrorCode.RAG_UPSTREAM_AUTH
                    : VisiChatErrorCode.RAG_UPSTREAM_UNAVAILABLE;
        }
        // Subclasses of IOException are matched too.
        if (cause instanceof IOException) {
            return VisiChatErrorCode.RAG_UPSTREAM_UNAVAILABLE;
        }
        return VisiChatErrorCode.INTERNAL;
    }

    /**
     * Resolves the full set of document-file hashes the RAG pipeline should
     * search across, given the raw {@link RagChatRequest} inputs.
     *
     * <ul>
     *   <li>No inputs → {@link ResolvedRetrievalSources#EMPTY}.</li>
     *   <li>
     *     {@code collectionIds} present → the collections are refreshed and their
     *     document hashes resolved. A {@link CollectionRefreshFailedException} is
     *     logged and {@code null} is returned.
     *   </li>
     *   <li>
     *     {@code documentIds} present → the caller-supplied hashes are filtered to
     *     those visible in the caller's workspace, so a tampered request cannot
     *     retrieve context for another workspace's document.
     *   </li>
     * </ul>
     */
    private ResolvedRetrievalSources resolveRetrievalSources(RagChatRequest req, RequestContext context, String emitterKey,
                                                             Integer workspaceId) {
        boolean hasCollections = req.getCollectionIds() != null && !req.getCollectionIds().isEmpty();
        boolean hasDocuments = req.getDocumentIds() != null && !req.getDocumentIds().isEmpty();

        // Nothing attached: no scoping.
        if (!hasCollections && !hasDocuments) {
            return ResolvedRetrievalSources.EMPTY;
        }

        // Starting from EMPTY keeps collectionHashes an empty list when no collections were
        // attached.
        ResolvedCollectionSources collectionSources = ResolvedCollectionSources.EMPTY;
        if (hasCollections) {
            try {
                // The emitter key is passed to the refresh, which receives the same key as the
                // turn's progress events.
                collectionSources = collectionFreshnessService.refreshAndResolveSources(req.getCollectionIds(), context, emitterKey);
            } catch (CollectionRefreshFailedException cre) {
                log.warn("Collection refresh failed for user: {}", cre.getFailedFiles());
                // Null here is distinct from EMPTY: it means the refresh failed, and the caller
                // must stop the turn instead of searching.
                return null;
            }
        }

        List<String> collectionHashes = collectionSources.hashes();
        List<String> documentHashes = List.of();

        if (hasDocuments) {
            // Each caller-supplied document hash must belong to the caller's
            // workspace. Anything that does not is dropped here rather than
            // forwarded to the RAG backend, so we never retrieve context for a
            // document the caller cannot see.
            List<String> authorized = visiDocumentRepository.filterHashesInWorkspace(
                    req.getDocumentIds(),
                    workspaceId);
            // Example: 5 hashes requested and 3 visible logs "Dropped 2 of 5".
            if (authorized.size() < req.getDocumentIds().size()) {
                log.warn("Dropped {} of {} requested document hashes not visible in workspace {}",
                        req.getDocumentIds().size() - authorized.size(),
                        req.getDocumentIds().size(),
                        workspaceId);
            }
            documentHashes = authorized;
        }

        // Mixed-source turn: authorized documents are attached AND the
        // collections resolved to hashes.
        boolean hasMixedSources = !documentHashes.isEmpty() && !collectionHashes.isEmpty();
        if (hasMixedSources) {
            log.info("RAG pipeline: mixed-source retrieval, {} document hash(es) + {} collection hash(es)",
                    documentHashes.size(), collectionHashes.size());
        }

        // Merge preserving order and dropping duplicates so the caller-pinned
        // hashes (if any) keep precedence over collection-resolved hashes when
        // both produce the same hash.
        LinkedHashSet<String> merged = new LinkedHashSet<>(documentHashes);
        merged.addAll(collectionHashes);

        return new ResolvedRetrievalSources(List.copyOf(merged), documentHashes,
                hasMixedSources,
                buildSourcesByHash(collectionSources, documentHashes, workspaceId));
    }

    /**
     * Builds the hash-to-{@link CitationSource} map citations are resolved
     * from. Attached documents are resolved in one batched lookup; collection
     * documents come from the refreshed collection sources and win on a
     * duplicate hash.
     */
    private java.util.Map<String, CitationSource> buildSourcesByHash(
            ResolvedCollectionSources collectionSources,
            List<String> documentHashes,
            Integer workspaceId) {
        // Built in a HashMap and returned as an immutable copy.
        Map<String, CitationSource> byHash = new HashMap<>();
        // Skips the repository lookup when no attached document passed the workspace filter.
        if (!documentHashes.isEmpty()) {
            for (VisiDocumentRepository.ReferencedDocument document : visiDocumentRepository.resolveReferencedDocuments(
                    documentHashes,
                    workspaceId)) {
                byHash.put(document.hash(), CitationSource.fromAttached(document));
            }
        }
        // Collection entries are put after the attached ones, so a hash present in both ends up as
        // a collection citation. This is the opposite precedence to the id merge in
        // resolveRetrievalSources, where attached hashes come first.
        for (CollectionDocumentRef document : collectionSources.documents()) {
            byHash.put(document.hash(), CitationSource.fromCollection(document));
        }
        // Map.copyOf throws NullPointerException on a null hash or a null CitationSource. That
        // exception reaches the pipeline's catch block and is reported as INTERNAL.
        return Map.copyOf(byHash);
    }

    private void validateGenAiExtractProvider() {
        var settings = systemAiSettingsService.getSystemAiSettings();
        // A null settings object is treated the same as disabled settings.
        if (settings == null || !settings.isEnabled()) {
            throw new IllegalArgumentException("Gen Ai settings disabled");
        }
    }

    private void validateRateLimit(String username) {
        Bucket bucket = visiChatBucketService.resolveBucket(username);
        // Non-blocking: takes one token per chat request, or rejects at once when the bucket is
        // empty.
        if (!bucket.tryConsume(1)) {
            log.warn("Rate limit exceeded for user: {}", username);
            throw new VisiException("Rate limit exceeded.");
        }
    }

    private void validatePrompt(String userPrompt) {
        // isBlank treats null, "" and whitespace-only prompts the same way.
        if (StringUtils.isBlank(userPrompt)) {
            log.warn("Invalid prompt received: prompt is null, empty, or contains only whitespace");
            throw new VisiException("User prompt cannot be null or empty.");
        }
    }

    /**
     * Outcome of {@link #resolveRetrievalSources}. {@code allIds} is the merged
     * hash list the pipeline searches across. {@code documentHashes} is the
     * caller-attached subset (after the workspace check). {@code sourcesByHash}
     * maps file hashes to their citation sources. {@link #EMPTY} is used when
     * nothing was attached.
     */
    record ResolvedRetrievalSources(List<String> allIds,
                                    List<String> documentHashes,
                                    boolean hasMixedSources,
                                    Map<String, CitationSource> sourcesByHash) {
        /**
         * A single shared instance. Its lists and map are immutable, so it is never altered
         * between turns.
         */
        static final ResolvedRetrievalSources EMPTY = new ResolvedRetrievalSources(
                List.of(), List.of(), false, Map.of());
    }

}
