package com.calvitra.proposaloutline.service;

import com.calvitra.proposaloutline.dto.ProposalOutlineEventType;
import com.calvitra.proposaloutline.dto.ProvenancedRequiredPoint;
import com.calvitra.proposaloutline.dto.RequirementRelevance;
import com.calvitra.proposaloutline.frame.DocumentFrame;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.service.ConfiguredLlmProviderResolver;
import com.calvitra.visi.service.VisiLlmResponseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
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
 * Scores required points by how relevant they are to creating a proposal outline. The point data
 * goes to the model unchanged and each point comes out with at most one assignment:
 * <ul>
 *   <li>{@link RequirementRelevance#DIRECT} — an obligation/criterion/component that shapes the
 *       outline or belongs in it as (part of) a section.</li>
 *   <li>{@link RequirementRelevance#SUPPORTING} — a real requirement that enriches a section's
 *       compliance notes but does not shape the structure.</li>
 *   <li>{@link RequirementRelevance#LOW} — unlikely to belong in the outline at all (for example
 *       an issuing-organization obligation).</li>
 * </ul>
 *
 * <p>Failure posture: a batch call that exhausts its attempts is abandoned ({@code WARN}, its
 * points stay null-scored); a pass cut short by interruption cancels the remaining batches and
 * keeps whatever completed. Batches of <code>SCORING_BATCH_SIZE</code> are dispatched onto
 * <code>llmSubCallExecutor</code>, each writing a disjoint index range of one pre-sized array, so
 * no locking is needed and the result does not depend on completion order. Disabled outright via
 * {@code proposal.outline.requirements.relevance-scoring-enabled=false}.
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class RequirementRelevanceScoringService {

    private static final String OUTLINE_TOKEN_FEATURE = "proposal-outline";

    static final double SCORING_TEMPERATURE = 0.1;

    static final int SCORING_MAX_TOKENS = 2000;

    /**
     * Points scored per LLM call.
     */
    static final int SCORING_BATCH_SIZE = 40;

    /**
     * Total attempts per batch: the first try plus one re-ask of the same payload when the
     * response is unusable.
     */
    static final int SCORING_ATTEMPTS = 2;

    /**
     * Point-id prefix for the scoring response; a "R<n>" id maps back to its point index.
     */
    private static final String POINT_ID_PREFIX = "R";

    /**
     * Opening progress message for the pass.
     */
    private static final String SCORING_PROGRESS_PAYLOAD =
            "{\"message\":\"Assessing how each requirement should influence the outline\"}";

    static final String SCORING_SYSTEM_PROMPT = """
            You judge how relevant each extracted requirement is to CREATING A PROPOSAL OUTLINE —
            the section structure a winning response to this document needs. Assign each
            requirement exactly one relevance:
            - DIRECT: an offeror obligation, evaluation/award criterion, required proposal
              component, or structural/submission constraint that should shape the outline or
              appear in it as (part of) a section.
            - SUPPORTING: a genuine requirement, but one that enriches a section's compliance
              notes rather than shaping the structure itself.
            - LOW: unlikely to belong in the outline at all — an obligation on the issuing
              organization, boilerplate, or administrative mechanics with no bearing on what the
              proposal must contain.
            Score EVERY id you are given. Reply with STRICT JSON ONLY, no prose, in exactly this
            shape:
            {"scores":[{"id":"<id>","relevance":"<DIRECT|SUPPORTING|LOW>"}, ...]}
            """;

    /**
     * The user message: the document type label and the batch's points as pipe-delimited lines.
     */
    static final String SCORING_USER_TEMPLATE = """
            DOCUMENT TYPE: %s

            REQUIREMENTS (id | category | text):
            %s
            """;

    private final VisiLlmResponseHelper llmResponseHelper;
    private final ConfiguredLlmProviderResolver providerResolver;
    private final OutlineJsonRecovery jsonRecovery;
    /**
     * Executor the scoring batches are dispatched onto.
     */
    private final ExecutorService llmSubCallExecutor;

    /**
     * Token recorder for this service's LLM calls; injected lazily.
     */
    @Lazy
    @Autowired
    private OutlineRunRecorder runRecorder =
            new OutlineRunRecorder(1, 1L);

    /**
     * Scoring is enabled when the property is absent.
     */
    @Value("${proposal.outline.requirements.relevance-scoring-enabled:true}")
    private boolean scoringEnabled;

    /**
     * Scores a points set. Returns an empty list when scoring is disabled, the set is empty, or
     * no AI settings are given; failed batches are logged and leave their points unscored.
     *
     * @param outlineId     the outline session (captured token usage is tallied against it)
     * @param points        the points set; text/category go to the model unchanged
     * @param frame         the document's frame (labels the document type only)
     * @param aiSettings    effective AI settings for the session
     * @param notify        progress sender
     * @return one entry per input point, in input order; unscored points come back null
     */
    public List<RequirementRelevance> scoreExtractedPoints(Integer outlineId,
                                                           List<ProvenancedRequiredPoint> points,
                                                           DocumentFrame frame,
                                                           SystemAiSettingsResolvedDto aiSettings,
                                                           BiConsumer<ProposalOutlineEventType, String> notify) {
        // This empty list is not sized to the points. Callers must treat a size-0 result as "no
        // scoring", separately from null entries in a full-size result.
        if (!scoringEnabled || points == null || points.isEmpty() || aiSettings == null) {
            return List.of();
        }
        // Sent before any batch runs, so it appears even when every batch later fails.
        notify.accept(ProposalOutlineEventType.DOCUMENT_PROGRESS, SCORING_PROGRESS_PAYLOAD);
        RequirementRelevance[] relevanceByIndex = new RequirementRelevance[points.size()];
        int scored = submitAndAwaitBatches(outlineId, points, frame, aiSettings, relevanceByIndex);
        log.info("Relevance scoring complete: {} of {} requirements scored", scored, points.size());
        // Arrays.asList keeps the array's null slots, which List.of would reject. It returns a
        // fixed-size view: set works, while add and remove throw.
        return Arrays.asList(relevanceByIndex);
    }

    /**
     * Dispatches the batched scoring calls and awaits them collecting per-batch scored counts,
     * isolating per-batch failures. A batch abandoned after its final attempt costs only its
     * own points; interruption cancels the rest and keeps the count so far.
     */
    private int submitAndAwaitBatches(Integer outlineId, List<ProvenancedRequiredPoint> points,
                                      DocumentFrame frame, SystemAiSettingsResolvedDto aiSettings,
                                      RequirementRelevance[] relevanceByIndex) {
        List<Future<Integer>> futures = new ArrayList<>();
        try {
            // Batches cover consecutive ranges: 95 points give [0,40), [40,80) and [80,95).
            for (int batchStart = 0; batchStart < points.size(); batchStart += SCORING_BATCH_SIZE) {
                // The lambda needs effectively-final copies; the loop variable itself cannot be
                // captured.
                int start = batchStart;
                int end = Math.min(batchStart + SCORING_BATCH_SIZE, points.size());
                futures.add(llmSubCallExecutor.submit(() -> scoreBatchWithRetry(
                        outlineId, points, start, end, frame, aiSettings, relevanceByIndex)));
            }
        } catch (RejectedExecutionException e) {
            // A rejected submission stops dispatch; the submitted batches are the pass's
            // result, the rest simply stay null-scored.
            log.warn("Relevance scoring could not dispatch all batches ({} of {} submitted): {}",
                    futures.size(), batchCount(points.size()), e.getMessage());
        }
        // Awaits whatever was submitted, even after a rejected dispatch.
        return awaitScoredCount(futures);
    }

    /** Total batches the points set splits into (used only for log denominators). */
    private int batchCount(int pointCount) {
        // Ceiling division: 95 points give (95 + 39) / 40 = 3 batches, and 80 points give 2.
        return (pointCount + SCORING_BATCH_SIZE - 1) / SCORING_BATCH_SIZE;
    }

    private int awaitScoredCount(List<Future<Integer>> futures) {
        int scored = 0;
        // Futures are awaited in submission order. Each batch writes its scores into the array
        // when it finishes, independent of this loop.
        for (int b = 0; b < futures.size(); b++) {
            try {
                scored += futures.get(b).get();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers still see the interruption. Cancelling
                // starts at b because its get() never returned. Later batches that had already
                // finished are unaffected by cancel: their scores stay in the array but are not
                // added to the returned count.
                Thread.currentThread().interrupt();
                for (int remaining = b; remaining < futures.size(); remaining++) {
                    futures.get(remaining).cancel(true);
                }
                log.warn("Relevance scoring interrupted after {} of {} batch(es)",
                        b, futures.size());
                return scored;
            } catch (ExecutionException e) {
                // A batch that threw adds nothing to the count, and the loop moves on to the next
                // batch.
                log.warn("Relevance scoring batch {} of {} was abandoned: {}",
                        b + 1, futures.size(), e.getMessage());
            }
        }
        return scored;
    }

    /**
     * One batch's full story: build the prompt once, then up to {@link #SCORING_ATTEMPTS}
     * calls. A response with usable scores short-circuits the loop; an unusable one gets one
     * fresh re-ask; exhaustion abandons the batch (returns 0) and its points stay null-scored.
     * Each batch writes only its own index range of {@code relevanceByIndex}, so parallel
     * batches need no locking.
     */
    private int scoreBatchWithRetry(Integer outlineId, List<ProvenancedRequiredPoint> points,
                                    int batchStart, int batchEnd, DocumentFrame frame,
                                    SystemAiSettingsResolvedDto aiSettings,
                                    RequirementRelevance[] relevanceByIndex) {
        // Built once, so a re-ask sends exactly the same payload.
        String userMessage = SCORING_USER_TEMPLATE.formatted(
                frame.displayLabel(), renderBatch(points, batchStart, batchEnd));
        for (int attempt = 1; attempt <= SCORING_ATTEMPTS; attempt++) {
            ScoringLlmResponse parsed = callScoringLlm(outlineId, userMessage, aiSettings,
                    batchStart, batchEnd, attempt);
            // Any non-empty score list ends the attempts, even if every entry is then ignored and
            // 0 is applied. Points the model left out are not re-asked.
            if (parsed != null && parsed.scores() != null && !parsed.scores().isEmpty()) {
                return applyScores(parsed.scores(), batchStart, batchEnd, relevanceByIndex);
            }
        }
        // The wording "both attempts" matches SCORING_ATTEMPTS being 2.
        log.warn("Relevance scoring batch (points {}-{}) failed both attempts — those points stay unscored",
                batchStart + 1, batchEnd);
        return 0;
    }

    /**
     * One scoring call end to end; any failure is logged and {@code null} is returned, meaning
     * "no usable scores".
     */
    private ScoringLlmResponse callScoringLlm(Integer outlineId, String userMessage,
                                              SystemAiSettingsResolvedDto aiSettings,
                                              int batchStart, int batchEnd, int attempt) {
        try {
            // A client is built per call so each call's tokens are recorded against this outline's
            // RELEVANCE phase.
            ChatClient chatClient = llmResponseHelper.buildChatClient(
                    aiSettings, OUTLINE_TOKEN_FEATURE,
                    runRecorder.tokenSink(outlineId, OutlineRunRecorder.TokenPhase.RELEVANCE));
            String raw = chatClient.prompt()
                    .system(SCORING_SYSTEM_PROMPT)
                    .user(userMessage)
                    .options(providerResolver.chatOptionsFor(
                            aiSettings, SCORING_TEMPERATURE, SCORING_MAX_TOKENS))
                    .call()
                    .content();
            return jsonRecovery.parse(raw, ScoringLlmResponse.class, "outline-relevance-scoring");
        } catch (Exception e) {
            log.warn("Relevance scoring call failed for points {}-{} (attempt {} of {}): {}",
                    batchStart + 1, batchEnd, attempt, SCORING_ATTEMPTS, e.getMessage());
            return null;
        }
    }

    /**
     * The batch's points as ids + pipe-delimited fields. A '|' in source text only makes one
     * line ambiguous to read — the response is keyed by id, never parsed out of this block.
     */
    private String renderBatch(List<ProvenancedRequiredPoint> points, int batchStart, int batchEnd) {
        StringBuilder block = new StringBuilder();
        for (int i = batchStart; i < batchEnd; i++) {
            ProvenancedRequiredPoint point = points.get(i);
            // Ids use the 1-based position in the whole list, not in the batch, so the second
            // batch starts at R41. parsePointIndex subtracts the 1 again.
            block.append(POINT_ID_PREFIX).append(i + 1).append(" | ")
                    .append(StringUtils.defaultString(point.category())).append(" | ")
                    .append(StringUtils.defaultString(point.text()))
                    .append('\n');
        }
        return block.toString();
    }

    /**
     * Maps usable score entries into the shared per-point array. An entry is usable only when
     * its id parses to a point inside this batch and its relevance is a known value, so a
     * response can apply scores only to its own points. Ignored entries are summarized in one
     * warning per batch.
     */
    private int applyScores(List<ScoreEntry> scores, int batchStart, int batchEnd,
                            RequirementRelevance[] relevanceByIndex) {
        int applied = 0;
        List<String> ignored = new ArrayList<>();
        for (ScoreEntry entry : scores) {
            Integer index = parsePointIndex(entry == null ? null : entry.id());
            RequirementRelevance relevance = entry == null
                    ? null : RequirementRelevance.fromString(entry.relevance());
            // The batch range check stops one response from writing into another batch's slots;
            // the lock-free sharing of the array relies on this. An id repeated within a response
            // is applied each time: the last value stays, and every copy is counted.
            if (index == null || index < batchStart || index >= batchEnd || relevance == null) {
                ignored.add(entry == null ? "<null>" : entry.id() + "=" + entry.relevance());
                continue;
            }
            relevanceByIndex[index] = relevance;
            applied++;
        }
        if (!ignored.isEmpty()) {
            log.warn("Relevance scoring ignored {} unusable score entrie(s) for points {}-{}: {}",
                    ignored.size(), batchStart + 1, batchEnd, ignored);
        }
        return applied;
    }

    /**
     * Maps a "R<n>" id back to its 0-based point index; {@code null} when the id does not have
     * that shape (callers reject out-of-range indices separately, against the batch).
     */
    private Integer parsePointIndex(String id) {
        // The prefix match is case-sensitive, so "r5" is rejected. Whitespace after the prefix is
        // trimmed, so "R 41" maps to index 40. "R0" maps to -1 and is dropped by the range check,
        // and digits too large for an int give null.
        if (id == null || !id.startsWith(POINT_ID_PREFIX)) {
            return null;
        }
        try {
            return Integer.parseInt(id.substring(POINT_ID_PREFIX.length()).trim()) - 1;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The model's reply shape: one score entry per scored point.
     */
    record ScoringLlmResponse(List<ScoreEntry> scores) {
    }

    /**
     * One point's assignment exactly as the model wrote it, parsed later.
     */
    record ScoreEntry(String id, String relevance) {
    }

}
