package com.calvitra.proposaloutline.service;

import static com.calvitra.proposaloutline.dto.OrganizerConstants.ORGANIZER_BATCH_MAX_CHARS;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.nextgen.repository.NextgenDocumentParagraphRepository;
import com.calvitra.proposaloutline.dto.OrganizedDocument;
import com.calvitra.proposaloutline.dto.ParagraphBatch;
import com.calvitra.proposaloutline.dto.ParagraphBatchRead;
import com.calvitra.proposaloutline.dto.ProposalOutlineEventType;
import com.calvitra.proposaloutline.dto.ProvenancedRequiredPoint;
import com.calvitra.proposaloutline.dto.RequiredPoint;
import com.calvitra.proposaloutline.dto.RequirementVerification;
import com.calvitra.proposaloutline.exception.OutlineContentException;
import com.calvitra.proposaloutline.exception.OutlineErrorCode;
import com.calvitra.proposaloutline.frame.DocumentFrame;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.service.ConfiguredLlmProviderResolver;
import com.calvitra.visi.service.VisiLlmResponseHelper;

import io.micrometer.core.instrument.simple.SimpleMeterRegistry;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.ai.chat.client.ChatClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Organizes solicitation documents into content sections and extracts required response points,
 * each carrying the source quote it came from.
 *
 * Strategy:
 *  1. MAP — each paragraph batch is organized into the shared sections map AND its required
 *     response points are extracted, each with a source quote verified mechanically against the
 *     batch text ({@link QuoteVerifier}).
 *  2. QUOTE REPAIR — points whose quotes failed verification get ONE targeted retry: the LLM is
 *     shown the failed point texts plus the batch and asked for exact quotes; re-verified locally.
 *     Points that still fail stay {@code UNVERIFIED} (kept, visibly marked) — never dropped.
 *  3. REDUCE — sections merge in batch order under a per-section cap; required points are deduped
 *     by the shared near-duplicate check, and the better verification wins.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class ProvenancedDocumentOrganizerService {

    /**
     * Feature key passed with every organizer and repair chat client this service builds.
     */
    private static final String OUTLINE_TOKEN_FEATURE = "proposal-outline";

    /** Low sampling temperature for organizer and repair calls. */
    static final double ORGANIZER_TEMPERATURE = 0.2;

    /** Response token cap for organizer and repair calls. */
    static final int ORGANIZER_MAX_TOKENS = 8000;

    /** Minimum batch count before the failed-batch ratio is enforced. */
    static final int MIN_BATCHES_FOR_THRESHOLD_CHECK = 4;

    /**
     * Maximum aggregated characters kept per section. Content beyond the cap is dropped and
     * counted by the {@link SectionCapTracker}.
     */
    static final int MAX_CHARS_PER_SECTION = 96_000;

    /** Default category label for points the model left uncategorized. */
    private static final String DEFAULT_CATEGORY = "general";

    /**
     * System prompt for the map step: section organization PLUS the
     * relevance-filtered requirement extraction, with a per-requirement source quote.
     */
    static final String PROVENANCE_SYSTEM_PROMPT = """
            You organize a solicitation document for proposal-outline generation. You are given ONE
            BATCH (a contiguous portion) of a larger document — MORE BATCHES follow, so extract ONLY
            what is present in THIS batch. Using the FRAME guidance, (a) group THIS batch's content
            into a small set of named content sections, and (b) extract the REQUIRED RESPONSE POINTS
            present in this batch: what the proposal MUST address (mandatory requirements,
            evaluation criteria, required components, submission instructions).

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

            For EVERY required point you MUST include "quote": an EXACT, character-for-character
            copy of the sentence(s) in THIS batch the point comes from. Copy it verbatim — do not
            paraphrase, trim words, or fix typos inside the quote. The quote will be mechanically
            checked against the document; a quote that is not an exact copy is worthless.

            Reply with STRICT JSON ONLY, no prose, in exactly this shape:
            {"sections":{"<Section Name>":"<aggregated content for that section>", ...},
             "requiredPoints":[
               {"text":"<restated requirement, clean and readable>",
                "quote":"<EXACT copy of the source sentence(s) from this batch>",
                "origin":"<source ref e.g. §L.2 if visible>",
                "category":"<open label e.g. technical|management|compliance|pricing|eligibility>"}, ...]}
            Use consistent Section Names so batches merge. If this batch contains no organizable
            content, reply {"sections":{},"requiredPoints":[]}.
            """;

    /** User-prompt template: the frame's type-awareness block + the batch. */
    static final String PROVENANCE_USER_TEMPLATE = """
            DOCUMENT TYPE: %s
            HOW TO READ THIS TYPE: %s
            WHERE THE REQUIRED POINTS LIVE: %s

            DOCUMENT BATCH (a portion of the document; more batches follow):
            %s
            """;

    static final int EXTRACTION_PROMPT_VERSION = 1;

    static final String REPAIR_SYSTEM_PROMPT = """
            You previously extracted required points from a document batch, but some of your quotes
            were NOT exact copies of the batch text. For each point below, find the sentence(s) in
            the batch it came from and return the quote as an EXACT character-for-character copy.
            If a point genuinely has no supporting sentence in this batch, return an empty quote.

            Reply with STRICT JSON ONLY:
            {"repairedQuotes":[{"text":"<the point's restated text, unchanged>","quote":"<exact copy or empty>"}]}
            """;

    static final String REPAIR_USER_TEMPLATE = """
            POINTS WITH FAILED QUOTES:
            %s

            DOCUMENT BATCH:
            %s
            """;

    /** Nudge appended to the system prompt when an extraction batch returned unusable or lossy JSON. */
    static final String STRICT_JSON_RETRY_NUDGE = """
            Your previous reply could NOT be parsed as JSON. Reply again with STRICT, VALID JSON
            ONLY — no prose and no markdown fences. Every string value must be correctly escaped:
            escape any double-quote, backslash, or newline that appears inside a "quote" value.
            Make sure every object/array entry is comma-separated and every brace and bracket is
            closed. Return the exact same shape requested above.
            """;

    private final VisiLlmResponseHelper llmResponseHelper;
    private final ConfiguredLlmProviderResolver providerResolver;
    private final ProposalDocumentStreamingService streamingService;
    private final ObjectMapper objectMapper;
    /** Executor for the per-batch LLM calls. */
    private final ExecutorService llmSubCallExecutor;
    private final OutlineJsonRecovery jsonRecovery;
    /**
     * Stored per-batch extractions, checked per documentId before the streaming read so a
     * reused document issues no extraction calls.
     */
    private final ExtractionReuseGate reuseGate;

    // Late-bound: defaults keep the service usable without outline metrics/run recording;
    // replaced by lazy injection at runtime.
    @Autowired
    @Lazy
    private OutlineMetrics outlineMetrics = new OutlineMetrics(new SimpleMeterRegistry());

    @Autowired
    @Lazy
    private OutlineRunRecorder runRecorder = new OutlineRunRecorder(1, 1L);

    /** Resolved lazily; used to look up the paragraph identity for extraction reuse. */
    @Autowired
    @Lazy
    private NextgenDocumentParagraphRepository paragraphRepository;

    /**
     * Fraction of total batches (strictly greater than) that must fail outright before extraction
     * aborts. Overridable by configuration.
     */
    @Value("${proposal.outline.organizer.max-failed-batch-ratio:0.25}")
    private double maxFailedBatchRatio;

    /**
     * @return the organized document (sections + plain required points, legacy-compatible
     *         shapes) plus the provenanced points with verification status for persistence
     */
    public ProvenancedOrganizeResult organizeWithProvenance(
            Integer outlineId,
            List<Integer> documentIds,
            Integer workspaceId,
            DocumentFrame frame,
            SystemAiSettingsResolvedDto aiSettings,
            BiConsumer<ProposalOutlineEventType, String> notify) {

        // A null settings object or an empty document list gives an empty result instead of an
        // error.
        if (aiSettings == null || documentIds == null || documentIds.isEmpty()) {
            return new ProvenancedOrganizeResult(OrganizedDocument.empty(), List.of(), List.of(), null);
        }

        Map<String, StringBuilder> mergedSections = new LinkedHashMap<>();
        List<MutablePoint> mergedPoints = new ArrayList<>();
        SectionCapTracker capTracker = new SectionCapTracker(MAX_CHARS_PER_SECTION);
        int totalBatches = 0;
        int failedBatches = 0;
        // Reuse provenance reported in the result
        List<Integer> reusedDocumentIds = new ArrayList<>();
        OffsetDateTime earliestReuseDate = null;

        for (Integer documentId : documentIds) {
            // The interrupt is only checked between documents. Documents skipped here add nothing
            // to the batch totals.
            if (Thread.currentThread().isInterrupted()) {
                log.warn("Provenanced organizer interrupted; skipping remaining documents");
                break;
            }
            // Reuse: a document with stored extractions replays them and issues NO batch
            // calls and NO streaming read.
            String paragraphIdentity = resolveParagraphIdentityQuietly(documentId);
            // Reuse is keyed on document, frame, workspace and paragraph identity. The identity is
            // null when its lookup failed.
            var reused = reuseGate.find(documentId, frame, workspaceId, paragraphIdentity);
            if (reused.isPresent()) {
                var extraction = reused.get();
                totalBatches += extraction.totalBatches();
                // Replayed outcomes go through the same reduce as fresh ones, so section caps,
                // cross-document dedup and progress events apply unchanged.
                failedBatches += reduce(extraction.outcomes(), documentId,
                        mergedSections, mergedPoints, capTracker, notify);
                reusedDocumentIds.add(documentId);
                earliestReuseDate = earliest(earliestReuseDate, extraction.firstExtractedDate());
                // mergedPoints.size() is the running total across all documents so far, not just
                // this document.
                emitReuse(notify, documentId, extraction.outcomes().size(), mergedPoints.size());
                continue;
            }
            ParagraphBatchRead read = streamingService.readDocumentParagraphBatches(
                    documentId, ORGANIZER_BATCH_MAX_CHARS);
            List<ParagraphBatch> batches = read.batches();
            totalBatches += batches.size();
            // A read may have stopped early: charge the unread remainder against the
            // failed-batch ratio.
            int unreadBatches = chargeUnreadRemainder(outlineId, documentId, read);
            totalBatches += unreadBatches;
            failedBatches += unreadBatches;
            // Map batches concurrently; the reduce below consumes outcomes strictly in batch order.
            List<Future<BatchOutcome>> futures = new ArrayList<>(batches.size());
            for (ParagraphBatch batch : batches) {
                // Each task captures its own batch; results are joined by index, not by completion
                // order.
                futures.add(llmSubCallExecutor.submit(() ->
                        mapAndVerifyBatch(outlineId, batch, documentId, frame, aiSettings)));
            }
            // Pre-filled with nulls so outcomes can be written by batch index. A slot left null
            // means that batch failed.
            List<BatchOutcome> outcomes = new ArrayList<>(
                    Collections.nCopies(batches.size(), null));
            failedBatches += awaitAndReduce(futures, outcomes, documentId,
                    mergedSections, mergedPoints, capTracker, notify);
            // Store the outcomes for reuse by later runs.
            reuseGate.store(documentId, frame, workspaceId, paragraphIdentity,
                    outcomes, batches.size(), unreadBatches);
        }

        // Runs after every document has been processed and stored, so an abort discards the merged
        // result, but extractions stored for reuse remain.
        failIfLossExceedsThreshold(totalBatches, failedBatches);

        List<ProvenancedRequiredPoint> points = mergedPoints.stream()
                .map(MutablePoint::freeze)
                .toList();

        logExtractionSummary(
                documentIds, mergedSections, points, totalBatches, failedBatches, capTracker);

        OrganizedDocument organized = new OrganizedDocument(
                finalizeSections(mergedSections),
                toLegacyPoints(points),
                totalBatches,
                failedBatches,
                capTracker.cappedSectionCount());

        // The reused-id list is copied so the result does not share the working list.
        return new ProvenancedOrganizeResult(organized, points, List.copyOf(reusedDocumentIds),
                earliestReuseDate);
    }

    // ---- MAP step + quote repair ----------------------------------------------------

    /** One LLM call for one batch, then mechanical quote verification and repair of failed quotes. */
    private BatchOutcome mapAndVerifyBatch(
            Integer outlineId, ParagraphBatch batch, Integer documentId, DocumentFrame frame,
            SystemAiSettingsResolvedDto aiSettings) {
        LlmBatchResult llmResult = callOrganizerLlm(outlineId, batch, frame, aiSettings);
        ProvenanceLlmResponse parsed = llmResult.response();
        // A null outcome marks the whole batch as failed; the caller counts it against the
        // failed-batch ratio.
        if (parsed == null) {
            return null;
        }
        List<ProvenancedRequiredPoint> points = new ArrayList<>();
        List<ProvenancePointSpec> failed = new ArrayList<>();
        if (parsed.requiredPoints() != null) {
            for (ProvenancePointSpec spec : parsed.requiredPoints()) {
                // Points with blank text are skipped without being counted anywhere.
                if (spec == null || StringUtils.isBlank(spec.text())) {
                    continue;
                }
                QuoteVerifier.QuoteVerification verification =
                        QuoteVerifier.verify(spec.quote(), batch.paragraphs());
                if (verification.verification() == RequirementVerification.UNVERIFIED) {
                    failed.add(spec);
                } else {
                    points.add(toPoint(spec, verification, documentId));
                }
            }
        }
        if (!failed.isEmpty()) {
            // Repaired and still-unverified points are added after this batch's verified points,
            // so within a batch the order differs from the model's.
            points.addAll(repairQuotes(outlineId, failed, batch, documentId, aiSettings));
        }
        return new BatchOutcome(parsed.sections(), points, llmResult.lossy());
    }

    /**
     * The single targeted retry for failed quotes: show the LLM the failed POINT texts
     * plus the batch, ask for exact quotes, verify locally. Anything still unverified stays
     * {@code UNVERIFIED} — never dropped. A failed retry call is logged and all points stay
     * unverified (repair must never sink the batch).
     */
    private List<ProvenancedRequiredPoint> repairQuotes(
            Integer outlineId, List<ProvenancePointSpec> failed, ParagraphBatch batch,
            Integer documentId, SystemAiSettingsResolvedDto aiSettings) {
        Map<String, String> repairedByText = new LinkedHashMap<>();
        try {
            StringBuilder pointsBlock = new StringBuilder();
            for (ProvenancePointSpec spec : failed) {
                // Repairs are matched back by exact point text. If the model changes a point's
                // text in its reply, the lookup misses and that point stays UNVERIFIED.
                pointsBlock.append("- ").append(spec.text()).append('\n');
            }
            ChatClient chatClient = llmResponseHelper.buildChatClient(
                    aiSettings, OUTLINE_TOKEN_FEATURE,
                    runRecorder.tokenSink(outlineId, OutlineRunRecorder.TokenPhase.EXTRACT));
            String raw = chatClient.prompt()
                    .system(REPAIR_SYSTEM_PROMPT)
                    .user(REPAIR_USER_TEMPLATE.formatted(pointsBlock.toString(), batch.text()))
                    .options(providerResolver.chatOptionsFor(
                            aiSettings, ORGANIZER_TEMPERATURE, ORGANIZER_MAX_TOKENS))
                    .call()
                    .content();
            RepairLlmResponse parsed = jsonRecovery.parse(
                    raw, RepairLlmResponse.class, "outline-quote-repair");
            if (parsed != null && parsed.repairedQuotes() != null) {
                for (RepairedQuote repair : parsed.repairedQuotes()) {
                    if (repair != null && repair.text() != null) {
                        // When the reply repeats a text, the later quote overwrites the earlier
                        // one, and every failed point with that text gets the same quote.
                        repairedByText.put(repair.text(), repair.quote());
                    }
                }
            }
        } catch (Exception e) {
            log.warn("Quote repair call failed for documentId={} — {} point(s) stay UNVERIFIED: {}",
                    documentId, failed.size(), e.getMessage());
        }

        List<ProvenancedRequiredPoint> repaired = new ArrayList<>(failed.size());
        for (ProvenancePointSpec spec : failed) {
            // A point the model did not echo back gets a null quote here, and that null is what is
            // verified.
            String repairedQuote = repairedByText.get(spec.text());
            QuoteVerifier.QuoteVerification verification =
                    QuoteVerifier.verify(repairedQuote, batch.paragraphs());
            if (verification.verification() == RequirementVerification.UNVERIFIED) {
                // still unverified — keep the point (never silently dropped), marked.
                // The original model quote is kept; null when the model emitted no quote.
                repaired.add(new ProvenancedRequiredPoint(
                        spec.text(), category(spec), spec.origin(),
                        StringUtils.defaultIfBlank(spec.quote(), null),
                        documentId,
                        null, null, null, null,
                        RequirementVerification.UNVERIFIED, List.of()));
            } else {
                // The repaired quote replaces the model's original quote before conversion.
                repaired.add(toPoint(
                        new ProvenancePointSpec(spec.text(), repairedQuote, spec.origin(), spec.category()),
                        verification, documentId));
            }
        }
        return repaired;
    }

    /**
     * One organizer batch with a single strict re-ask: an unparseable or lossy first reply earns
     * exactly one retry with {@link #STRICT_JSON_RETRY_NUDGE} appended to the same system prompt.
     *
     * @return the batch response plus whether it is a partially recovered response kept after
     *         both attempts failed to parse cleanly. A null response means the batch failed.
     */
    private LlmBatchResult callOrganizerLlm(Integer outlineId, ParagraphBatch batch, DocumentFrame frame,
                                            SystemAiSettingsResolvedDto aiSettings) {
        OutlineJsonRecovery.Parsed<ProvenanceLlmResponse> first =
                requestOrganizerBatch(outlineId, batch, frame, aiSettings, false);
        // The retry runs for a lossy parse as well as an unparseable one, because a partially
        // recovered reply is only accepted after both attempts.
        if (first.isUsable() && !first.lossy()) {
            return new LlmBatchResult(first.value(), false); // clean parse — the common path
        }
        log.info("Provenanced organizer batch (paragraphs {}-{}) returned {} JSON; retrying once",
                batch.startIndex(), batch.endIndex(),
                first.isUsable() ? "partially recoverable" : "unparseable");
        OutlineJsonRecovery.Parsed<ProvenanceLlmResponse> retry =
                requestOrganizerBatch(outlineId, batch, frame, aiSettings, true);
        if (retry.isUsable() && !retry.lossy()) {
            return new LlmBatchResult(retry.value(), false); // clean on retry — not degraded
        }
        // A usable retry takes priority. Otherwise the first reply's value is kept, and that value
        // is null when the first reply was unusable too.
        ProvenanceLlmResponse salvaged = retry.isUsable() ? retry.value() : first.value();
        if (salvaged != null) {
            log.warn("Provenanced organizer batch (paragraphs {}-{}) kept a partially recovered "
                    + "response after both attempts", batch.startIndex(), batch.endIndex());
            // A degrade is recorded only when a partial response is actually kept, not when the
            // batch fails outright.
            outlineMetrics.recordDegrade(OutlineMetrics.Degrade.LOSSY_JSON_RECOVERY);
            runRecorder.recordDegrade(outlineId, OutlineMetrics.Degrade.LOSSY_JSON_RECOVERY);
        }
        // lossy is true only when something was salvaged, so a null response (failed batch) is
        // never flagged lossy.
        return new LlmBatchResult(salvaged, salvaged != null);
    }

    /** One organizer call; a throw (e.g. transient provider failure) normalizes to an unusable result. */
    private OutlineJsonRecovery.Parsed<ProvenanceLlmResponse> requestOrganizerBatch(
            Integer outlineId, ParagraphBatch batch, DocumentFrame frame,
            SystemAiSettingsResolvedDto aiSettings, boolean strictRetry) {
        try {
            String system = PROVENANCE_SYSTEM_PROMPT
                    + (strictRetry ? "\n\n" + STRICT_JSON_RETRY_NUDGE : "");
            ChatClient chatClient = llmResponseHelper.buildChatClient(
                    aiSettings, OUTLINE_TOKEN_FEATURE,
                    runRecorder.tokenSink(outlineId, OutlineRunRecorder.TokenPhase.EXTRACT));
            String raw = chatClient.prompt()
                    .system(system)
                    .user(PROVENANCE_USER_TEMPLATE.formatted(
                            frame.displayLabel(), frame.howToRead(),
                            frame.whereRequiredPointsLive(), batch.text()))
                    .options(providerResolver.chatOptionsFor(
                            aiSettings, ORGANIZER_TEMPERATURE, ORGANIZER_MAX_TOKENS))
                    .call()
                    .content();
            return jsonRecovery.parseDetailed(
                    raw, ProvenanceLlmResponse.class, "outline-organizer-map-provenance");
        } catch (Exception e) {
            log.warn("Provenanced organizer batch failed (paragraphs {}-{}){}: {}",
                    batch.startIndex(), batch.endIndex(),
                    strictRetry ? " on strict-JSON retry" : "", e.getMessage());
            // A thrown call becomes an unusable result rather than propagating, so
            // callOrganizerLlm still gets its single strict retry after a provider error.
            return new OutlineJsonRecovery.Parsed<>(null, false);
        }
    }

    /**
     * Waits for the batch futures in SUBMISSION (batch) order, writing each outcome into
     * {@code outcomes} by index and reducing it right away, so the buffer keeps every batch already
     * joined even when interrupted mid-drain.
     *
     * <p>On interrupt the not-yet-collected futures are cancelled, the interrupt flag is restored,
     * and every remaining batch is counted as lost.
     *
     * @return the number of batches that could not be extracted
     */
    private int awaitAndReduce(List<Future<BatchOutcome>> futures, List<BatchOutcome> outcomes,
                               Integer documentId,
                               Map<String, StringBuilder> mergedSections,
                               List<MutablePoint> mergedPoints, SectionCapTracker capTracker,
                               BiConsumer<ProposalOutlineEventType, String> notify) {
        int failed = 0;
        for (int b = 0; b < futures.size(); b++) {
            try {
                // On ExecutionException the slot stays null, and reduceAt below counts it as one
                // lost batch. A null returned by mapAndVerifyBatch is counted the same way.
                outcomes.set(b, futures.get(b).get());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // The count includes batch b itself, whose result was never collected and is never
                // reduced, plus every later batch; their slots in outcomes stay null.
                int lost = futures.size() - b;
                // Cancel the not-yet-collected futures so their provider calls are not left
                // running detached (a no-op for ones already settled).
                for (int r = b; r < futures.size(); r++) {
                    futures.get(r).cancel(true);
                }
                return failed + lost;
            } catch (ExecutionException e) {
                // Isolate the failure: the batch's null outcome is counted as lost below.
                log.warn("Provenanced organizer batch {} skipped for documentId={}: {}",
                        b + 1, documentId, e.getMessage());
            }
            failed += reduceAt(outcomes, b, documentId, mergedSections, mergedPoints, capTracker, notify);
        }
        return failed;
    }

    /**
     * Fold one batch outcome into the merged accumulators — sections append (cap/drop), points
     * deduplicate against what is already merged — and emit a progress event. A {@code null}
     * outcome is a batch that yielded nothing and is counted as lost.
     *
     * @return 1 when the batch is absent (lost), else 0
     */
    private int reduceAt(List<BatchOutcome> outcomes, int index, Integer documentId,
                         Map<String, StringBuilder> mergedSections,
                         List<MutablePoint> mergedPoints, SectionCapTracker capTracker,
                         BiConsumer<ProposalOutlineEventType, String> notify) {
        BatchOutcome outcome = outcomes.get(index);
        if (outcome == null) {
            return 1;
        }
        if (outcome.sections() != null) {
            outcome.sections().forEach((name, content) ->
                    appendSection(mergedSections, name, content, capTracker));
        }
        // Snapshot the count before this batch's points merge so only the new distinct points
        // THIS batch contributed become the streamed delta — never the whole accumulated set.
        int sizeBeforeBatch = mergedPoints.size();
        for (ProvenancedRequiredPoint point : outcome.points()) {
            mergeDedupPoint(point, mergedPoints);
        }
        List<Map<String, String>> newRequirements = new ArrayList<>();
        for (int i = sizeBeforeBatch; i < mergedPoints.size(); i++) {
            // freeze() builds a new record on every call; the MutablePoint stays open for later
            // merges.
            ProvenancedRequiredPoint added = mergedPoints.get(i).freeze();
            newRequirements.add(Map.of(
                    "text", added.text(),
                    "category", added.category() == null ? "" : added.category()));
        }
        // Partial results stream as each batch merges — requirements found so far AND the new
        // requirement items this batch contributed.
        emitProgress(notify, documentId, index + 1, outcomes.size(), mergedPoints.size(), newRequirements);
        return 0;
    }

    /**
     * Fold an already complete batch-outcome list (e.g. a reused extraction) into the merged
     * accumulators, in batch order.
     *
     * @return the number of batches that produced no outcome (lost)
     */
    private int reduce(List<BatchOutcome> outcomes, Integer documentId,
                       Map<String, StringBuilder> mergedSections,
                       List<MutablePoint> mergedPoints, SectionCapTracker capTracker,
                       BiConsumer<ProposalOutlineEventType, String> notify) {
        int failed = 0;
        for (int b = 0; b < outcomes.size(); b++) {
            failed += reduceAt(outcomes, b, documentId, mergedSections, mergedPoints, capTracker, notify);
        }
        return failed;
    }

    /**
     * Near-duplicate dedup across batches with best-provenance-wins: when the candidate's
     * verification is better, it replaces the existing point, whose location becomes an
     * alternate; otherwise the candidate's location is recorded as an alternate.
     */
    private void mergeDedupPoint(ProvenancedRequiredPoint candidate, List<MutablePoint> mergedPoints) {
        for (MutablePoint existing : mergedPoints) {
            // Each existing point is compared one at a time, and the first near-duplicate match
            // absorbs the candidate. The scan is linear per candidate, so merging grows
            // quadratically with the number of points.
            if (RequiredPointDeduper.isNearDuplicate(candidate.text(), List.of(existing.point.text()))) {
                // When the candidate is not better, the earlier-merged point stays primary and the
                // candidate is kept only as an alternate location.
                if (QuoteVerifier.isBetter(candidate.verification(), existing.point.verification())) {
                    existing.alternates.add(asAlternate(existing.point));
                    // The replacement brings the candidate's text, so later candidates are
                    // compared against this new text.
                    existing.point = candidate;
                } else {
                    existing.alternates.add(asAlternate(candidate));
                }
                return;
            }
        }
        // A new distinct point goes at the end, so mergedPoints keeps first-seen order across
        // batches and documents.
        mergedPoints.add(new MutablePoint(candidate));
    }

    private ProvenancedRequiredPoint.AlternateLocation asAlternate(ProvenancedRequiredPoint point) {
        return new ProvenancedRequiredPoint.AlternateLocation(
                point.sourceDocumentId(), point.paragraphStart(), point.paragraphEnd(),
                point.quote(), point.verification().name());
    }

    private ProvenancedRequiredPoint toPoint(
            ProvenancePointSpec spec, QuoteVerifier.QuoteVerification verification, Integer documentId) {
        // Prefer the section reference the verifier found for the quote; fall back to the
        // model's origin ref when the verifier found none.
        String sectionRef = StringUtils.defaultIfBlank(verification.sectionRef(), spec.origin());
        return new ProvenancedRequiredPoint(
                spec.text(), category(spec), spec.origin(),
                verification.matchedQuote(), documentId,
                verification.paragraphStart(), verification.paragraphEnd(),
                sectionRef, verification.pageNumber(),
                verification.verification(), List.of());
    }

    private String category(ProvenancePointSpec spec) {
        return StringUtils.defaultIfBlank(spec.category(), DEFAULT_CATEGORY);
    }

    // ---- merge ------------------------------------------------------------------------

    private void appendSection(Map<String, StringBuilder> mergedSections, String name, String content,
                               SectionCapTracker capTracker) {
        if (StringUtils.isBlank(name) || StringUtils.isBlank(content)) {
            return;
        }
        // Section names are exact map keys, so names that differ in any character become separate
        // sections. LinkedHashMap keeps them in the order they first appeared.
        StringBuilder sb = mergedSections.computeIfAbsent(name, k -> new StringBuilder());
        // Once a section reaches the cap, every later content block for it is dropped whole and
        // its full length is recorded.
        if (sb.length() >= MAX_CHARS_PER_SECTION) {
            capTracker.recordDropped(name, content.length());
            return;
        }
        if (sb.length() > 0) {
            sb.append("\n\n");
            sb.setLength(Math.min(sb.length(), MAX_CHARS_PER_SECTION));
        }
        int remaining = MAX_CHARS_PER_SECTION - sb.length();
        if (content.length() <= remaining) {
            sb.append(content);
        } else {
            sb.append(content, 0, remaining);
            // Record the dropped tail count.
            capTracker.recordDropped(name, content.length() - remaining);
        }
    }

    private Map<String, String> finalizeSections(Map<String, StringBuilder> mergedSections) {
        Map<String, String> sections = new LinkedHashMap<>();
        mergedSections.forEach((name, sb) -> sections.put(name, sb.toString()));
        return sections;
    }

    private List<RequiredPoint> toLegacyPoints(List<ProvenancedRequiredPoint> points) {
        List<RequiredPoint> legacy = new ArrayList<>(points.size());
        for (int i = 0; i < points.size(); i++) {
            ProvenancedRequiredPoint p = points.get(i);
            // Ids come from the final merged order, so the same requirement can get a different
            // rpN when dedup or batch results differ.
            legacy.add(new RequiredPoint("rp" + (i + 1), p.text(), p.sectionRef(), p.category()));
        }
        return legacy;
    }

    private void logExtractionSummary(List<Integer> documentIds,
                                      Map<String, StringBuilder> sections,
                                      List<ProvenancedRequiredPoint> points,
                                      int totalBatches, int failedBatches,
                                      SectionCapTracker capTracker) {
        Map<RequirementVerification, Long> byVerification = points.stream()
                .collect(Collectors.groupingBy(ProvenancedRequiredPoint::verification, Collectors.counting()));
        log.info("Provenanced extraction complete for documentIds={}: totalBatches={}, failedBatches={}, "
                        + "sections={}, cappedSections={}, droppedChars={}, requirements={} {}",
                documentIds, totalBatches, failedBatches, sections.size(),
                capTracker.cappedSectionCount(), capTracker.droppedChars(), points.size(), byVerification);
        // Warns only when at least one batch succeeded yet no points survived. A run where every
        // batch failed is left to the failure counts.
        if (points.isEmpty() && totalBatches > failedBatches) {
            log.warn("Provenanced extraction produced ZERO requirements for documentIds={} from {} "
                            + "successfully-analyzed batch(es) ({} section(s) organized) — the outline will be "
                            + "generated with no required points, so it will have no coverage and no "
                            + "requirement links. Either the documents carry no offeror obligations (e.g. "
                            + "they are not solicitations) or extraction is not recognising them.",
                    documentIds, totalBatches - failedBatches, sections.size());
        }
    }

    // ---- loss accounting & progress ---------------------------------------------------------

    /**
     * When a read stopped early, count the unread remainder as lost batches and record the
     * degrade; a full read costs nothing. The remainder maps to batches by the share of paragraphs
     * it represents; when nothing was read, one batch is charged.
     *
     * @return the number of batches charged for the unread remainder
     */
    private int chargeUnreadRemainder(Integer outlineId, Integer documentId, ParagraphBatchRead read) {
        if (read.complete()) {
            return 0;
        }
        outlineMetrics.recordDegrade(OutlineMetrics.Degrade.PARTIAL_DOCUMENT_READ);
        runRecorder.recordDegrade(outlineId, OutlineMetrics.Degrade.PARTIAL_DOCUMENT_READ);
        // Without any paragraphs or batches there is no rate to scale by, so a flat single batch
        // is charged.
        if (read.paragraphsRead() <= 0 || read.batches().isEmpty()) {
            // Nothing usable was read: charge one lost batch.
            return 1;
        }
        // Converts the unread paragraph share into batches at the observed paragraphs-per-batch
        // rate, rounding up so any unread tail costs at least one batch. For example, 3 batches
        // from 120 paragraphs read with 50 missed gives ceil(50 * 3 / 120) = ceil(1.25) = 2
        // charged batches.
        int missedBatches = (int) Math.ceil(
                (double) read.paragraphsMissed() * read.batches().size() / read.paragraphsRead());
        log.warn("Charging {} unread batch(es) for documentId={} ({} of {} paragraphs read)",
                missedBatches, documentId, read.paragraphsRead(), read.paragraphsExpected());
        return missedBatches;
    }

    /**
     * Abort extraction when more than {@link #maxFailedBatchRatio} of batches failed outright,
     * once there are at least {@link #MIN_BATCHES_FOR_THRESHOLD_CHECK} batches. Per-batch failures
     * are otherwise isolated (logged and skipped).
     */
    private void failIfLossExceedsThreshold(int totalBatches, int failedBatches) {
        // With fewer than 4 batches the run never aborts, even if every batch failed. The ratio
        // must strictly exceed the limit: with the 0.25 default, 2 of 8 failed (0.25) passes and 3
        // of 8 (0.375) throws.
        if (totalBatches < MIN_BATCHES_FOR_THRESHOLD_CHECK || failedBatches == 0) {
            return;
        }
        double failRatio = (double) failedBatches / totalBatches;
        if (failRatio > maxFailedBatchRatio) {
            throw new OutlineContentException(
                    OutlineErrorCode.ANALYSIS_INCOMPLETE,
                    "Could not analyze " + failedBatches + " of " + totalBatches
                            + " document segments due to AI service errors");
        }
    }

    /**
     * Paragraph identity for the reuse gate. Never fails the run — a lookup failure is logged
     * and yields null.
     */
    private String resolveParagraphIdentityQuietly(Integer documentId) {
        try {
            // A null identity is passed on to the reuse lookup instead of stopping the run.
            return paragraphRepository.findParagraphIdentity(documentId);
        } catch (Exception e) {
            log.warn("Could not resolve paragraph identity for documentId={}: {}", documentId, e.getMessage());
            return null;
        }
    }

    /** The earliest extraction across reused documents. */
    private OffsetDateTime earliest(OffsetDateTime current, OffsetDateTime candidate) {
        // A reuse without a date leaves the current earliest value unchanged.
        if (candidate == null) {
            return current;
        }
        return current == null || candidate.isBefore(current) ? candidate : current;
    }

    /** Reports a reused document as a progress event. */
    private void emitReuse(BiConsumer<ProposalOutlineEventType, String> notify,
                           Integer documentId, int batchTotal, int requirementsFound) {
        try {
            Map<String, Object> payload = new LinkedHashMap<>();
            payload.put("documentId", documentId);
            // A reused document is reported as fully processed by giving batchCurrent and
            // batchTotal the same value.
            payload.put("batchCurrent", batchTotal);
            payload.put("batchTotal", batchTotal);
            payload.put("requirementsFound", requirementsFound);
            payload.put("reused", true);
            payload.put("message", "Reusing requirements already extracted from this document");
            // Both serialization errors and exceptions thrown by notify are caught and logged, so
            // progress reporting never fails the run.
            notify.accept(ProposalOutlineEventType.DOCUMENT_PROGRESS, objectMapper.writeValueAsString(payload));
        } catch (Exception e) {
            log.warn("Failed to serialize extraction-reuse progress: {}", e.getMessage());
        }
    }

    private void emitProgress(BiConsumer<ProposalOutlineEventType, String> notify,
                              Integer documentId, int batchCurrent, int batchTotal, int requirementsFound,
                              List<Map<String, String>> newRequirements) {
        try {
            Map<String, Object> payload = new LinkedHashMap<>();
            payload.put("documentId", documentId);
            payload.put("batchCurrent", batchCurrent);
            payload.put("batchTotal", batchTotal);
            payload.put("requirementsFound", requirementsFound);
            // The new distinct requirements THIS batch contributed, so each item streams as it is found.
            if (newRequirements != null && !newRequirements.isEmpty()) {
                payload.put("newRequirements", newRequirements);
            }
            payload.put("message", "Extracting requirements — batch " + batchCurrent + " of " + batchTotal);
            notify.accept(ProposalOutlineEventType.DOCUMENT_PROGRESS, objectMapper.writeValueAsString(payload));
        } catch (Exception e) {
            log.warn("Failed to serialize provenanced organizer progress: {}", e.getMessage());
        }
    }

    // ---- result types ----------------------------------------------------------------

    /**
     * @param organized         the organized document (sections + legacy required points)
     * @param points            provenanced points with verification status
     * @param reusedDocumentIds documents served from stored extractions this run; empty when none were
     * @param earliestReuseDate the earliest extraction across the reused documents; null when
     *                          nothing was reused
     */
    public record ProvenancedOrganizeResult(OrganizedDocument organized,
                                            List<ProvenancedRequiredPoint> points,
                                            List<Integer> reusedDocumentIds,
                                            OffsetDateTime earliestReuseDate) {
    }

    /** Mutable accumulator for cross-batch dedup, frozen into the record at the end. */
    private static final class MutablePoint {
        /**
         * Not final, because best-provenance-wins may swap in a better-verified duplicate.
         */
        private ProvenancedRequiredPoint point;
        private final List<ProvenancedRequiredPoint.AlternateLocation> alternates = new ArrayList<>();

        private MutablePoint(ProvenancedRequiredPoint point) {
            this.point = point;
        }

        private ProvenancedRequiredPoint freeze() {
            return new ProvenancedRequiredPoint(
                    point.text(), point.category(), point.llmOrigin(), point.quote(),
                    point.sourceDocumentId(), point.paragraphStart(), point.paragraphEnd(),
                    point.sectionRef(), point.pageNumber(), point.verification(), List.copyOf(alternates));
        }
    }

    /** Wire shape of the map prompt's response (internal). */
    record ProvenanceLlmResponse(Map<String, String> sections, List<ProvenancePointSpec> requiredPoints) {
    }

    record ProvenancePointSpec(String text, String quote, String origin, String category) {
    }

    /** Wire shape of the quote-repair response (internal). */
    record RepairLlmResponse(List<RepairedQuote> repairedQuotes) {
    }

    record RepairedQuote(String text, String quote) {
    }

    /**
     * The outcome of one batch: its sections, its verified (or marked unverified) points, and
     * whether the response was only partially recovered. A missing outcome ({@code null}) is a
     * failed batch.
     */
    record BatchOutcome(Map<String, String> sections,
                        List<ProvenancedRequiredPoint> points,
                        boolean lossy) {
    }

    /**
     * The result of one organizer batch's LLM work.
     *
     * @param response the parsed (or salvaged) organizer response; null when nothing usable came back
     * @param lossy    true when only a partially recovered response survived both attempts
     */
    private record LlmBatchResult(ProvenanceLlmResponse response, boolean lossy) {
    }
}
