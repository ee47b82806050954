package com.calvitra.proposaloutline.service;

import static com.calvitra.proposaloutline.dto.OrganizerConstants.ORGANIZER_BATCH_MAX_CHARS;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.proposaloutline.dto.OrganizedDocument;
import com.calvitra.proposaloutline.dto.ProposalOutlineEventType;
import com.calvitra.proposaloutline.dto.RequiredPoint;
import com.calvitra.proposaloutline.exception.OutlineContentException;
import com.calvitra.proposaloutline.exception.OutlineErrorCode;
import com.calvitra.proposaloutline.frame.DocumentFrame;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.service.ConfiguredLlmProviderResolver;
import com.calvitra.visi.service.VisiLlmResponseHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.function.BiConsumer;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.ai.chat.client.ChatClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Map-reduce organizer: reads the attached documents in character-bounded batches
 * (concurrently — see {@link #submitBatches}), extracts open-set content sections and
 * required points per batch, and reduces the partial results in batch-index order.
 * Section names are open: the LLM emits {@code {"sections":
 * {"<any name>": "<content>"}, "requiredPoints": [...]}} — no enum anywhere.
 *
 * <p>Each batch includes the FRAME guidance so the extraction knows what a
 * "required response point" is in this document type. Within a batch, the
 * required points carry batch-local ids which are renumbered at the end; the
 * reducer drops near-duplicates — see {@link RequiredPointDeduper}.
 */
@Service
@Slf4j
@RequiredArgsConstructor
public class DynamicDocumentOrganizerService {
    private static final String OUTLINE_TOKEN_FEATURE = "proposal-outline";

    /** Low temperature for the organize calls. */
    static final double ORGANIZER_TEMPERATURE = 0.2;

    /** Output token cap for a batch organize call. */
    static final int ORGANIZER_MAX_TOKENS = 8000;

    // Organize progress is monotonic and mapped INTO a fixed band of the overall run.
    static final int ORGANIZE_PROGRESS_START = 25;
    static final int ORGANIZE_PROGRESS_END = 50;

    /** Relevance filter for required points, embedded in the organizer system prompt. */
    static final String REQUIRED_POINT_RELEVANCE_RULES = """

            WHAT QUALIFIES AS A REQUIRED RESPONSE POINT (relevance filter):
            Extract a point ONLY when it changes what the responding proposal must contain or
            comply with:
            - obligations placed on the offeror/contractor/applicant (e.g. "the contractor
              shall ...", "proposals must include ...")
            - evaluation or award criteria the response will be scored against
            - required proposal components, mandatory structure, and submission instructions
            - constraints that shape the response: page limits, formats, deadlines, eligibility
              conditions
            Do NOT extract as required points:
            - obligations on the issuing organization/government (things THEY will do)
            - background, definitions, or legal/regulatory boilerplate that does not change what
              the proposal must contain
            - contract-administration mechanics with no bearing on proposal content (e.g.
              invoicing, payment processing) — keep such material in a content section instead
            Each point must be ATOMIC (one obligation per point — split compound clauses) and
            SELF-CONTAINED (understandable without the surrounding text). The restated text must
            keep the original modal force (shall/must/should/may) and any measurable specifics
            (quantities, dates, page or format limits).
            """;

    /**
     * The JSON shape shown to the model must keep the key names of OrganizerLlmResponse and
     * OrganizerRequiredPoint (sections, requiredPoints, id, text, origin, category), because the
     * response is parsed straight into those records.
     */
    static final String ORGANIZER_SYSTEM_PROMPT = """
            You organize a solicitation document for proposal-outline generation. You are given ONE
            BATCH (a contiguous portion) of a larger document — MORE BATCHES of this same document
            follow, so extract ONLY what is present in THIS batch and do not try to cover the whole
            document. Using the FRAME guidance for this document type, (a) group THIS batch's content
            into a small set of named content sections, and (b) extract the structured list of
            REQUIRED RESPONSE POINTS present in this batch: the things the proposal MUST address to be
            responsive (mandatory requirements, evaluation / award criteria, required components,
            submission instructions).
            """
            + REQUIRED_POINT_RELEVANCE_RULES
            + """

            Reply with STRICT JSON ONLY, no prose, in exactly this shape:
            {"sections":{"<Section Name>":"<aggregated content for that section>", ...},
             "requiredPoints":[
               {"id":"rp1","text":"<what must be addressed>","origin":"<source ref e.g. §L.2>",
                "category":"<open label e.g. technical|management|compliance|pricing|eligibility>"}, ...]}
            Use consistent Section Names so content from different batches can be merged. Local ids
            (rp1, rp2, ...) are fine — they will be renumbered globally. Keep origins traceable.
            If this batch contains no organizable content, reply {"sections":{},"requiredPoints":[]}.
            """;

    /**
     * The four %s placeholders are filled positionally by mapBatchAttempt: type, how to read,
     * where required points live, then the batch text. Reordering them here requires the same
     * change in the formatted call.
     */
    static final String ORGANIZER_USER_TEMPLATE = """
            DOCUMENT TYPE: %s
            HOW TO READ THIS TYPE: %s
            WHERE THE REQUIRED POINTS LIVE: %s

            DOCUMENT BATCH (a portion of the document; more batches follow):
            %s
            """;
    private static final int LOG_EXCERPT_CHARS = 300;

    /**
     * Minimum batch count before the failed-batch threshold is evaluated.
     *
     * Threshold maths at small N are too coarse: a single transient AI error on a document with
     * only a few batches would already exceed the ratio. Below this count, lost batches only
     * reduce the extracted content and the user can re-run the analysis.
     */
    static final int MIN_BATCHES_FOR_THRESHOLD_CHECK = 4;

    /**
     * Per-section cap on merged content characters.
     *
     * Bounds the prompt size for the subsequent collection phase: large solicitations with many
     * overlapping requirements can otherwise grow a single section into a very large blob. Content
     * beyond the cap is dropped and recorded in the {@link SectionCapTracker}.
     */
    static final int MAX_CHARS_PER_SECTION = 96_000;

    /** Prefix for renumbered required-point ids. */
    private static final String REQUIRED_POINT_ID_PREFIX = "rp";

    /** Fallback category label when the model omits it. */
    private static final String DEFAULT_CATEGORY = "general";

    private final VisiLlmResponseHelper llmResponseHelper;
    private final ConfiguredLlmProviderResolver providerResolver;
    private final ProposalDocumentStreamingService streamingService;
    private final ObjectMapper objectMapper;
    private final ExecutorService llmSubCallExecutor;
    private final OutlineJsonRecovery jsonRecovery;

    @Lazy
    @Autowired
    private OutlineRunRecorder runRecorder = new OutlineRunRecorder(
            1, 1L);

    /** Loss-ratio ceiling for failed batches (0.25 = more than 25% lost fails the stage). */
    @Value("${proposal.outline.organizer.max-failed-batch-ratio:0.25}")
    private double maxFailedBatchRatio;

    /**
     * Organizes the given documents into named content sections plus a global
     * required-points list (ids renumbered {@code rp1..rpN} by discovery order).
     * Returns an empty result when no AI settings are given; throws
     * {@link OutlineContentException} when too many batches could not be analyzed.
     */
    public OrganizedDocument organize(
            Integer outlineId,
            List<Integer> documentIds,
            Integer workspaceId,
            DocumentFrame frame,
            SystemAiSettingsResolvedDto aiSettings,
            BiConsumer<ProposalOutlineEventType, String> notify) {
        // Null settings return before any document is read and skip the loss-ratio check entirely.
        if (aiSettings == null) {
            return OrganizedDocument.empty();
        }

        // Every per-batch extraction is identical — frame, prompt, cap, parse, reduce. Multiple
        // documents differ only in how many times this loop runs.
        Map<String, StringBuilder> mergedSections = new LinkedHashMap<>();
        // A LinkedHashMap keeps sections in first-seen order across batches and documents;
        // finalizeSections preserves that order.
        List<RequiredPoint> mergedPoints = new ArrayList<>();
        SectionCapTracker capTracker = new SectionCapTracker(MAX_CHARS_PER_SECTION);
        int docTotal = documentIds.size();
        int docsDone = 0;
        int totalBatches = 0;
        int failedBatches = 0;

        // docTotal stays fixed even when the loop breaks early, so an interrupted run reports
        // progress below the end of the band.
        for (int i = 0; i < documentIds.size(); i++) {
            // A cancel interrupts this thread; stop between documents, before any further batching work.
            if (Thread.currentThread().isInterrupted()) {
                log.warn(
                        "Organizer interrupted; skipping remaining {} of {} document(s)",
                        documentIds.size() - i,
                        documentIds.size());
                break;
            }

            Integer documentId = documentIds.get(i);
            int documentIndex = i + 1;
            String documentName = streamingService.getDocumentDisplayName(documentId);

            // Each call reads a single document, so a batch never spans two documents and
            // BatchIdentity offsets are per document.
            List<String> batches =
                    streamingService.readDocumentTextBatches(List.of(documentId), ORGANIZER_BATCH_MAX_CHARS);

            // started — document read complete, batch count now known
            emitDocumentProgress(
                    notify,
                    documentId,
                    documentName,
                    documentIndex,
                    docTotal,
                    "started",
                    0,
                    0,
                    mergedPoints.size(),
                    List.of(),
                    interpProgress(docsDone, 0, 0, docTotal),
                    "Analyzing " + documentName);

            // The count is added before awaiting, so batches later lost or cancelled still count
            // in the denominator of the loss ratio.
            totalBatches += batches.size();
            List<Future<OrganizerLlmResponse>> batchFutures =
                    submitBatches(outlineId, batches, documentId, frame, aiSettings);
            failedBatches += awaitAndReduceBatches(
                    batchFutures,
                    documentId,
                    documentName,
                    documentIndex,
                    docTotal,
                    docsDone,
                    mergedSections,
                    mergedPoints,
                    capTracker,
                    notify);

            // Increment before the "done" event so progress lands exactly on the document
            // boundary. For example, with 2 documents the first "done" reports 25 + round(25 *
            // 1/2) = 38.
            docsDone++;
            // done — this document has been fully processed
            emitDocumentProgress(
                    notify,
                    documentId,
                    documentName,
                    documentIndex,
                    docTotal,
                    "done",
                    batches.size(),
                    batches.size(),
                    mergedPoints.size(),
                    List.of(),
                    interpProgress(docsDone, 0, 0, docTotal),
                    documentName + " complete");
        }

        // Runs BEFORE the empty-result early return below: a run where most/all batches failed
        // must still throw instead of returning an empty result.
        failIfLossExceedsThreshold(totalBatches, failedBatches);

        log.info(
                "Dynamic organize complete: totalBatches={}, failedBatches={}, cappedSections={}, droppedChars={}",
                totalBatches,
                failedBatches,
                capTracker.cappedSectionCount(),
                capTracker.droppedChars());
        if (mergedSections.isEmpty() && mergedPoints.isEmpty()) {
            logEmptyResultCause(documentIds, totalBatches, failedBatches);
            // Nothing can have been capped here: a section entry is only created for non-blank
            // content, so an empty section map means no appends happened.
            return new OrganizedDocument(Map.of(), List.of(), totalBatches, failedBatches, 0);
        }
        return new OrganizedDocument(
                finalizeSections(mergedSections),
                renumber(mergedPoints),
                totalBatches,
                failedBatches,
                capTracker.cappedSectionCount());
    }

    /**
     * Hard-fails the stage when the share of failed batches exceeds {@link #maxFailedBatchRatio}.
     * Skipped below {@link #MIN_BATCHES_FOR_THRESHOLD_CHECK} batches or when no batch failed.
     */
    private void failIfLossExceedsThreshold(int totalBatches, int failedBatches) {
        // Three batches that all fail are not checked and simply yield less content.
        if (totalBatches < MIN_BATCHES_FOR_THRESHOLD_CHECK || failedBatches == 0) {
            return;
        }
        // The cast avoids integer division, which would make every ratio below 1 equal 0.
        double failedRatio = (double) failedBatches / totalBatches;
        // The comparison is strict. With 4 batches, 1 failure (0.25) passes and 2 failures (0.5)
        // throw.
        if (failedRatio > maxFailedBatchRatio) {
            throw new OutlineContentException(
                    OutlineErrorCode.ANALYSIS_INCOMPLETE,
                    "Could not analyze " + failedBatches + " of " + totalBatches + " document segments due to AI service errors");
        }
    }

    /**
     * Distinguishes the two ways a run can return an empty result — "nothing to process"
     * (no batches produced) vs "processed but every batch failed to call or parse" —
     * since a caller observing an empty result can't tell from the return value alone
     * which of these happened. Per-batch failure detail (raw-response evidence) is
     * already logged at WARN inside {@link #mapBatchAttempt}; this adds the run-level
     * rollup.
     */
    private void logEmptyResultCause(List<Integer> documentIds, int totalBatches, int failedBatches) {
        if (totalBatches == 0) {
            log.warn(
                    "Dynamic organize produced no content: zero batches were produced for documentIds={} "
                    + "(readDocumentTextBatches returned nothing — check for a near-empty document or a transient DB read failure)",
                    documentIds);
        } else {
            log.warn(
                    "Dynamic organize produced no content: {} of {} batches failed to call/parse for documentIds={} "
                    + "(see prior WARN log lines for per-batch raw-response evidence)",
                    failedBatches,
                    totalBatches,
                    documentIds);
        }
    }

    /**
     * Emits a {@link ProposalOutlineEventType#DOCUMENT_PROGRESS} progress event.
     *
     * @param notify       progress-event sink
     * @param documentId   ID of the document being processed
     * @param documentName human-readable file name
     * @param documentIndex 1-based position among the documents
     * @param documentTotal total documents
     * @param status       {@code "started"} | {@code "processing"} | {@code "done"}
     * @param batchCurrent current batch index (0 when status = "started")
     * @param batchTotal   total batches for this document (0 when status = "started")
     * @param requirementsFound running total of deduped requirements
     * @param newRequirements requirement texts added since the previous emit
     * @param progress     overall 0-100 progress
     * @param message      human-readable status line
     */
    private void emitDocumentProgress(
            BiConsumer<ProposalOutlineEventType, String> notify,
            Integer documentId,
            String documentName,
            int documentIndex,
            int documentTotal,
            String status,
            int batchCurrent,
            int batchTotal,
            int requirementsFound,
            List<String> newRequirements,
            int progress,
            String message) {
        var payload = new LinkedHashMap<String, Object>();
        payload.put("message", message);
        payload.put("documentId", documentId);
        payload.put("documentName", documentName);
        payload.put("documentIndex", documentIndex);
        payload.put("documentTotal", documentTotal);
        payload.put("documentStatus", status);
        payload.put("requirementsFound", requirementsFound);
        payload.put("progress", progress);
        // "started" events, and the "done" event of a document that produced no batches, carry no
        // batch fields.
        if (batchTotal > 0) {
            payload.put("batchCurrent", batchCurrent);
            payload.put("batchTotal", batchTotal);
        }
        if (!newRequirements.isEmpty()) {
            payload.put("newRequirements", newRequirements);
        }
        // Only serialization failures are swallowed, losing that single event. An exception thrown
        // by notify itself propagates and ends the run.
        try {
            notify.accept(
                    ProposalOutlineEventType.DOCUMENT_PROGRESS,
                    objectMapper.writeValueAsString(payload));
        } catch (JsonProcessingException e) {
            log.warn("Failed to serialize document progress payload: {}", e.getMessage());
        }
    }

    /**
     * Overall 0-100 progress for the organize band, monotonic: the document in flight sits at
     * {@code 25 + 25 * ((docsDone + batchFrac) / docTotal)}, where {@code batchFrac =
     * batchCurrent / batchTotal} within the current document (0 when there are no batches yet),
     * clamped to the band.
     */
    private int interpProgress(int docsDone, int batchCurrent, int batchTotal, int docTotal) {
        // This guards the division when there are no documents; the start of the band is returned.
        if (docTotal <= 0) {
            return ORGANIZE_PROGRESS_START;
        }
        // A document with no batches yet, or no batches at all, contributes no fraction.
        double frac = batchTotal > 0 ? (double) batchCurrent / batchTotal : 0.0;
        double overall = (docsDone + frac) / docTotal;
        int span = ORGANIZE_PROGRESS_END - ORGANIZE_PROGRESS_START;
        // Math.round rounds half up. For example, docsDone=1, batch 2 of 4, docTotal=3 gives
        // overall = 1.5/3 = 0.5 and p = 25 + round(12.5) = 38.
        int p = ORGANIZE_PROGRESS_START + (int) Math.round(span * overall);
        // The clamp keeps the value inside 25..50 even if batchCurrent were to exceed batchTotal.
        return Math.max(ORGANIZE_PROGRESS_START, Math.min(ORGANIZE_PROGRESS_END, p));
    }

    /**
     * Each batch gets one retry when the first attempt fails outright (LLM call threw,
     * or the response did not parse as JSON even after {@link OutlineJsonRecovery}
     * repair). Successful batches are never re-attempted.
     */
    private OrganizerLlmResponse mapBatch(
            Integer outlineId,
            String batch,
            DocumentFrame frame,
            SystemAiSettingsResolvedDto aiSettings,
            BatchIdentity identity) {
        OrganizerLlmResponse parsed = mapBatchAttempt(outlineId, batch, frame, aiSettings, identity, 1);
        // Only a null result triggers the retry; a parsed but empty response is accepted.
        if (parsed != null) {
            return parsed;
        }
        log.warn(
                "Organizer retrying batch {} of {} for documentId={} (chars {}-{}) after first attempt failed",
                identity.batchIndex() + 1,
                identity.batchTotal(),
                identity.documentId(),
                identity.charStart(),
                identity.charEnd());
        // The second attempt's result is returned as is. A null means the batch is lost and is
        // counted by awaitAndReduceBatches.
        return mapBatchAttempt(outlineId, batch, frame, aiSettings, identity, 2);
    }

    /**
     * Submits one extraction sub-call per batch to the sub-call executor, returning the futures
     * in batch-INDEX order so the later reduce is independent of completion order.
     */
    private List<Future<OrganizerLlmResponse>> submitBatches(
            Integer outlineId,
            List<String> batches,
            Integer documentId,
            DocumentFrame frame,
            SystemAiSettingsResolvedDto aiSettings) {
        List<Future<OrganizerLlmResponse>> futures = new ArrayList<>(batches.size());
        int charOffset = 0;
        for (int b = 0; b < batches.size(); b++) {
            String batchText = batches.get(b);
            // Offsets are the running sum of batch lengths within this document. Batches of 14,000
            // and 9,000 characters get 0-14000 and 14000-23000.
            int charStart = charOffset;
            int charEnd = charOffset + batchText.length();
            charOffset = charEnd;
            // The lambda captures identity and batchText instead of the loop variable b, which is
            // not effectively final.
            BatchIdentity identity = new BatchIdentity(documentId, b, batches.size(), charStart, charEnd);
            futures.add(
                    llmSubCallExecutor.submit(() -> mapBatch(outlineId, batchText, frame, aiSettings, identity)));
        }
        return futures;
    }

    /**
     * Awaits every in-flight batch future in batch-index order, reduces each partial into
     * the merged section/point maps, and returns the count of lost batches (null partial or
     * unexpected task failure) for the loss-ratio gate. An interrupted wait cancels and counts
     * the whole REMAINING tail as lost.
     */
    private int awaitAndReduceBatches(
            List<Future<OrganizerLlmResponse>> futures,
            Integer documentId,
            String documentName,
            int documentIndex,
            int docTotal,
            int docsDone,
            Map<String, StringBuilder> mergedSections,
            List<RequiredPoint> mergedPoints,
            SectionCapTracker capTracker,
            BiConsumer<ProposalOutlineEventType, String> notify) {
        int failed = 0;
        int total = futures.size();
        for (int b = 0; b < total; b++) {
            OrganizerLlmResponse partial = null;
            try {
                // The futures are awaited strictly in index order. A slow early batch therefore
                // holds back the merge and progress events of later batches that have already
                // finished, but it keeps the merged order deterministic.
                partial = futures.get(b).get();
            } catch (InterruptedException e) {
                // Re-set the interrupt flag, because catching InterruptedException clears it. The
                // organize loop checks the flag before the next document, so restoring it here is
                // what stops further documents from being read and submitted.
                Thread.currentThread().interrupt();
                int remaining = total - b;
                log.warn(
                        "Organizer interrupted while awaiting batch {} of {} for documentId={}; cancelling {} remaining batch(es)",
                        b + 1,
                        total,
                        documentId,
                        remaining);
                // The loop starts at b, not b+1, so the future that was being awaited is cancelled
                // as well. cancel(true) also interrupts tasks that are already running.
                for (int r = b; r < total; r++) {
                    futures.get(r).cancel(true);
                }
                // The batch being awaited is counted along with the rest of the tail. For example,
                // if the wait is interrupted at b=1 of 5, the result is failed + 4. Because every
                // cancelled batch counts as lost, an interrupted run can trip the loss-ratio gate
                // and throw.
                return failed + remaining;
            } catch (ExecutionException e) {
                // mapBatchAttempt already logs each attempt's failure; this only fires for an
                // unexpected wrapped exception from the task itself.
                log.warn(
                        "Organizer batch {} of {} skipped for documentId={}: sub-call task failed: {}",
                        b + 1,
                        total,
                        documentId,
                        e.getMessage());
            }
            // Count BEFORE the reduce null-guard: a null partial must still register as lost.
            if (partial == null) {
                failed++;
            }
            // processing — one batch from this document has been merged
            List<String> newPoints =
                    partial != null ? reduceInto(partial, mergedSections, mergedPoints, capTracker) : List.of();
            // The event is emitted for lost batches too, so the batch counter and progress still
            // advance. newPoints is then empty.
            emitDocumentProgress(
                    notify,
                    documentId,
                    documentName,
                    documentIndex,
                    docTotal,
                    "processing",
                    b + 1,
                    total,
                    mergedPoints.size(),
                    newPoints,
                    interpProgress(docsDone, b + 1, total, docTotal),
                    "Analyzing "
                            + documentName
                            + " — batch "
                            + (b + 1)
                            + " of "
                            + total);
        }
        return failed;
    }

    private OrganizerLlmResponse mapBatchAttempt(
            Integer outlineId,
            String batch,
            DocumentFrame frame,
            SystemAiSettingsResolvedDto aiSettings,
            BatchIdentity identity,
            int attempt) {
        String raw;
        try {
            // A client is built on every attempt. Token usage is routed to this outline's EXTRACT
            // phase on the recorder.
            ChatClient chatClient = llmResponseHelper.buildChatClient(
                    aiSettings,
                    OUTLINE_TOKEN_FEATURE,
                    runRecorder.tokenSink(outlineId, OutlineRunRecorder.TokenPhase.EXTRACT));
            // The batch text is a format argument, not part of the format string, so '%'
            // characters in the document are inserted literally.
            String userMessage =
                    ORGANIZER_USER_TEMPLATE.formatted(frame.type(), frame.howToRead(), frame.whereRequiredPointsLive(), batch);
            raw = chatClient
                    .prompt()
                    .system(ORGANIZER_SYSTEM_PROMPT)
                    .user(userMessage)
                    .options(providerResolver.chatOptionsFor(aiSettings, ORGANIZER_TEMPERATURE, ORGANIZER_MAX_TOKENS))
                    .call()
                    .content();
        } catch (Exception e) {
            log.warn(
                    "Organizer batch {} of {} skipped for documentId={} (chars {}-{}) (attempt {}): LLM call itself threw, batchLength={} chars: {}",
                    identity.batchIndex() + 1,
                    identity.batchTotal(),
                    identity.documentId(),
                    identity.charStart(),
                    identity.charEnd(),
                    attempt,
                    batch.length(),
                    e.getMessage());
            return null;
        }
        OrganizerLlmResponse parsed = jsonRecovery.parse(raw, OrganizerLlmResponse.class, "outline-organizer-map");
        if (parsed == null) {
            log.warn(
                    "Organizer batch {} of {} skipped for documentId={} (chars {}-{}) (attempt {}): call succeeded but response did not parse as JSON even after repair, batchLength={} chars, responseLength={} chars: {}",
                    identity.batchIndex() + 1,
                    identity.batchTotal(),
                    identity.documentId(),
                    identity.charStart(),
                    identity.charEnd(),
                    attempt,
                    batch.length(),
                    raw == null ? 0 : raw.length(),
                    logExcerpt(raw));
        }
        return parsed;
    }

    /**
     * First/last chars of the raw response — enough to see why a parse failed without
     * flooding the log with a full multi-KB response line.
     */
    private String logExcerpt(String raw) {
        if (raw == null) {
            return "<null>";
        }
        // Responses of up to 600 characters are logged whole. Longer ones show the first 300 and
        // last 300, so a 1,000-character response omits the middle 400.
        if (raw.length() <= 2 * LOG_EXCERPT_CHARS) {
            return raw;
        }
        return raw.substring(0, LOG_EXCERPT_CHARS) + "...[truncated]..." + raw.substring(raw.length() - LOG_EXCERPT_CHARS);
    }

    /**
     * Reduce one batch's partial result into the merged maps (merge order preserved):
     * section contents concatenated under the first occurrence of a name (each append
     * capped by {@link #appendSection}), required points appended in discovery order
     * with near-duplicates dropped (ids assigned at {@link #renumber}). Returns the
     * texts of required points actually added, used for document progress.
     */
    private List<String> reduceInto(
            OrganizerLlmResponse partial,
            Map<String, StringBuilder> mergedSections,
            List<RequiredPoint> mergedPoints,
            SectionCapTracker capTracker) {
        List<String> newTexts = new ArrayList<>();
        // The model may omit either key; a null is treated as an empty contribution.
        if (partial.sections() != null) {
            partial.sections().forEach((name, content) -> appendSection(mergedSections, name, content, capTracker));
        }
        if (partial.requiredPoints() != null) {
            for (OrganizerRequiredPoint p : partial.requiredPoints()) {
                String added = addPointIfNew(p, mergedPoints);
                if (added != null) {
                    newTexts.add(added);
                }
            }
        }
        return newTexts;
    }

    private void appendSection(
            Map<String, StringBuilder> mergedSections, String name, String content, SectionCapTracker capTracker) {
        // Names are used exactly as given, so "Technical" and "Technical " become separate
        // sections. Blank content is skipped before computeIfAbsent, so it never creates an empty
        // section.
        if (StringUtils.isBlank(name) || StringUtils.isBlank(content)) {
            return;
        }
        StringBuilder sb = mergedSections.computeIfAbsent(name, k -> new StringBuilder());
        // Once a section is full, later content for it is counted as dropped in full, never partly
        // appended.
        if (sb.length() >= MAX_CHARS_PER_SECTION) {
            // Already at the cap — drop the whole content.
            capTracker.recordDropped(name, content.length());
            return;
        }
        // The separator counts toward the cap. At length cap-1 it pushes the section to cap+1,
        // remaining becomes 0 and the whole content is dropped, so a section can end up to one
        // character over the cap.
        if (sb.length() > 0) {
            sb.append("\n\n");
        }
        // The separator may already have pushed the section past the cap.
        int remaining = Math.max(0, MAX_CHARS_PER_SECTION - sb.length());
        if (content.length() <= remaining) {
            sb.append(content);
        } else {
            // The end index is remaining, so exactly the first remaining characters are kept. For
            // example, with 95,000 existing characters plus the separator (95,002), remaining is
            // 998; a 5,000-character content keeps 998 and records 4,002 as dropped.
            sb.append(content, 0, remaining);
            capTracker.recordDropped(name, content.length() - remaining);
        }
    }

    /**
     * Adds a required point unless {@link RequiredPointDeduper} judges it a near-duplicate of one
     * already accepted, compared against the points accepted so far in discovery order. Returns the
     * added text, or {@code null} when the point was skipped (blank, or a duplicate) — callers use the
     * return as a progress signal; the list mutation is the effect.
     */
    private String addPointIfNew(OrganizerRequiredPoint p, List<RequiredPoint> mergedPoints) {
        if (p == null || StringUtils.isBlank(p.text())) {
            return null;
        }
        // The comparison covers every point accepted so far in the whole run, across all earlier
        // documents and batches, not only the current batch.
        List<String> acceptedTexts = mergedPoints.stream().map(RequiredPoint::text).toList();
        if (RequiredPointDeduper.isNearDuplicate(p.text(), acceptedTexts)) {
            return null;
        }
        // The model's batch-local id is kept only until renumber replaces it. Origin is stored
        // exactly as returned and may be null.
        mergedPoints.add(new RequiredPoint(
                p.id(), p.text(), p.origin(), StringUtils.defaultIfBlank(p.category(), DEFAULT_CATEGORY)));
        return p.text();
    }

    /** Materializes the section builders into insertion-ordered plain strings. */
    private Map<String, String> finalizeSections(Map<String, StringBuilder> mergedSections) {
        Map<String, String> sections = new LinkedHashMap<>();
        mergedSections.forEach((name, sb) -> sections.put(name, sb.toString()));
        return sections;
    }

    private List<RequiredPoint> renumber(List<RequiredPoint> points) {
        List<RequiredPoint> renumbered = new ArrayList<>(points.size());
        int i = 1;
        for (RequiredPoint p : points) {
            // Ids follow the merged order after de-duplication, so they are gapless: three
            // surviving points become rp1, rp2, rp3 whatever local ids they arrived with.
            renumbered.add(new RequiredPoint(REQUIRED_POINT_ID_PREFIX + i, p.text(), p.origin(), p.category()));
            i++;
        }
        return renumbered;
    }

    /**
     * Per-batch LLM response shape. {@code sections} maps an OPEN section name to
     * aggregated content; {@code requiredPoints} are batch-local before renumbering.
     */
    record OrganizerLlmResponse(Map<String, String> sections, List<OrganizerRequiredPoint> requiredPoints) {}

    record OrganizerRequiredPoint(String id, String text, String origin, String category) {}

    /**
     * Structured identity for one organizer batch — passed to {@link #mapBatch} /
     * {@link #mapBatchAttempt} so a WARN carries identity + position fields rather
     * than a pre-formatted string.
     */
    record BatchIdentity(Integer documentId, int batchIndex, int batchTotal, int charStart, int charEnd) {}
}
