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
 * Scores how relevant each extracted requirement is to CREATING A PROPOSAL OUTLINE — direct (shapes
 * the sections), supporting (enriches compliance notes), or low.
 *
 * Degrades to "all unscored" — never fails — when the flag is off, there are no points, or an LLM
 * call fails. Points are sent in batches of {@link #SCORING_BATCH_SIZE} on the sub-call executor.
 */
@RequiredArgsConstructor
@Service
@Slf4j
public class RequirementRelevanceScoringService {

    private static final String OUTLINE_TOKEN_FEATURE = "proposal-outline";

    static final double SCORING_TEMPERATURE = 0.1;
    static final int SCORING_MAX_TOKENS = 2000;
    static final int SCORING_BATCH_SIZE = 40;
    static final int SCORING_ATTEMPTS = 2;
    private static final String POINT_ID_PREFIX = "R";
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

    static final String SCORING_USER_TEMPLATE = """
        DOCUMENT TYPE: %s

        REQUIREMENTS (id | category | text):
        %s
        """;

    private final VisiLlmResponseHelper llmResponseHelper;
    private final ConfiguredLlmProviderResolver providerResolver;
    private final OutlineJsonRecovery jsonRecovery;
    private final ExecutorService llmSubCallExecutor;

    /**
     * The initializer keeps the field non-null when the class is built without field injection.
     */
    @Lazy
    @Autowired
    private OutlineRunRecorder runRecorder = new OutlineRunRecorder(1, 1L);

    @Value("${proposal.outline.requirements.relevance-scoring-enabled:true}")
    private boolean scoringEnabled;

    /**
     * Scores the extracted points in batched LLM calls, returning a list index-aligned with
     * {@code points}. Entries the model omitted, failed to produce, or could not align to a
     * request slot are null — "unscored" is a legitimate outcome, not an error.
     *
     * @param frame document frame for the user message ({@code displayLabel})
     * @param notify event sink for the single scoring progress event
     */
    public List<RequirementRelevance> scoreExtractedPoints(Integer outlineId,
                                                           List<ProvenancedRequiredPoint> points,
                                                           DocumentFrame frame,
                                                           SystemAiSettingsResolvedDto aiSettings,
                                                           BiConsumer<ProposalOutlineEventType, String> notify) {
        // These early exits return an empty list, not one null per point, so callers must not
        // assume the result has points.size() entries.
        if (!scoringEnabled || points == null || points.isEmpty() || aiSettings == null) {
            return List.of();
        }

        // Sent once, before any batch is dispatched, whatever the outcome; notify must be
        // non-null.
        notify.accept(ProposalOutlineEventType.DOCUMENT_PROGRESS,
            SCORING_PROGRESS_PAYLOAD);

        // Shared by all batch tasks; each task writes only its own [start, end) slice, so no slot
        // is written by two tasks.
        RequirementRelevance[] relevanceByIndex = new RequirementRelevance[points.size()];

        int scored = submitAndAwaitBatches(outlineId, points, frame, aiSettings, relevanceByIndex);

        log.info("Relevance scoring complete: {} of {} requirements scored", scored, points.size());
        // A fixed-size view over the array; slots no batch filled remain null.
        return Arrays.asList(relevanceByIndex);
    }

    /**
     * Dispatches scoring batches to the executor and collapses the index-disjoint writes back into a
     * total score count. If the executor rejects a submission, the batches already submitted are
     * still collected.
     */
    private int submitAndAwaitBatches(Integer outlineId,
                                      List<ProvenancedRequiredPoint> points,
                                      DocumentFrame frame,
                                      SystemAiSettingsResolvedDto aiSettings,
                                      RequirementRelevance[] relevanceByIndex) {
        List<Future<Integer>> futures = new ArrayList<>();
        try {
            // Example: 95 points give batches [0,40), [40,80) and [80,95).
            for (int batchStart = 0; batchStart < points.size(); batchStart += SCORING_BATCH_SIZE) {
                final int start = batchStart;
                final int end = Math.min(start + SCORING_BATCH_SIZE, points.size());
                futures.add(llmSubCallExecutor.submit(() ->
                    scoreBatchWithRetry(outlineId, points, start, end, frame, aiSettings, relevanceByIndex)));
            }
        } catch (RejectedExecutionException e) {
            // Batches never submitted leave their slots null; the submitted ones are still awaited
            // below.
            log.warn("Relevance scoring could not dispatch all batches ({} of {} submitted): {}",
                futures.size(), batchCount(points.size()), e.getMessage());
        }
        return awaitScoredCount(futures);
    }

    private int batchCount(int pointCount) {
        // Ceiling division: 95 points give (95 + 39) / 40 = 3 batches.
        return (pointCount + SCORING_BATCH_SIZE - 1) / SCORING_BATCH_SIZE;
    }

    private int awaitScoredCount(List<Future<Integer>> futures) {
        int scored = 0;
        for (int b = 0; b < futures.size(); b++) {
            try {
                scored += futures.get(b).get();
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and every unawaited future, including the one
                // being waited on, is cancelled.
                Thread.currentThread().interrupt();
                for (int remaining = b; remaining < futures.size(); remaining++) {
                    futures.get(remaining).cancel(true);
                }
                log.warn("Relevance scoring interrupted after {} of {} batch(es)", b, futures.size());
                break;
            } catch (ExecutionException e) {
                // A batch that failed outside its internal retry leaves its points unscored.
                // Degrade rather than abort the remaining batches.
                log.warn("Relevance scoring batch {} of {} was abandoned: {}", b + 1, futures.size(),
                    e.getMessage());
            }
        }
        return scored;
    }

    /** One bounded retry on any failure of a batch; '0' scored means the batch failed both attempts. */
    private int scoreBatchWithRetry(Integer outlineId,
                                    List<ProvenancedRequiredPoint> points,
                                    int batchStart,
                                    int batchEnd,
                                    DocumentFrame frame,
                                    SystemAiSettingsResolvedDto aiSettings,
                                    RequirementRelevance[] relevanceByIndex) {
        // Built once, so a retry sends exactly the same request.
        String userMessage = SCORING_USER_TEMPLATE.formatted(
            frame.displayLabel(), renderBatch(points, batchStart, batchEnd));
        for (int attempt = 1; attempt <= SCORING_ATTEMPTS; attempt++) {
            ScoringLlmResponse parsed = callScoringLlm(
                outlineId, userMessage, aiSettings, batchStart, batchEnd, attempt);
            // Only a null or empty scores list triggers the retry; a non-empty reply whose entries
            // are all unusable is accepted and yields 0 without retrying.
            if (parsed != null && parsed.scores() != null && !parsed.scores().isEmpty()) {
                return applyScores(parsed.scores(), batchStart, batchEnd, relevanceByIndex);
            }
        }
        log.warn("Relevance scoring batch (points {}-{}) failed both attempts — those points stay unscored",
            batchStart + 1, batchEnd);
        return 0;
    }

    /**
     * Single scoring round-trip. Returns null (never throws) on a recoverable failure so
     * {@link #scoreBatchWithRetry} can retry once and then leave the batch unscored.
     */
    private ScoringLlmResponse callScoringLlm(Integer outlineId,
                                              String userMessage,
                                              SystemAiSettingsResolvedDto aiSettings,
                                              int batchStart,
                                              int batchEnd,
                                              int attempt) {
        try {
            // A fresh client per attempt, with token use recorded under the RELEVANCE phase for
            // this outline.
            ChatClient chatClient = llmResponseHelper.buildChatClient(
                aiSettings, OUTLINE_TOKEN_FEATURE,
                runRecorder.tokenSink(outlineId, OutlineRunRecorder.TokenPhase.RELEVANCE));
            String raw = chatClient.prompt()
                .system(SCORING_SYSTEM_PROMPT)
                .user(userMessage)
                .options(providerResolver.buildChatOptions(
                    aiSettings.getFramework(), SCORING_TEMPERATURE, SCORING_MAX_TOKENS))
                .call()
                .content();
            // A null parse result counts as a failed attempt in the caller.
            return jsonRecovery.parse(raw, ScoringLlmResponse.class, "outline-relevance-scoring");
        } catch (Exception e) {
            log.warn("Relevance scoring call failed for points {}-{} (attempt {} of {}): {}",
                batchStart + 1, batchEnd, attempt, SCORING_ATTEMPTS, e.getMessage());
            return null;
        }
    }

    private String renderBatch(List<ProvenancedRequiredPoint> points, int batchStart, int batchEnd) {
        StringBuilder block = new StringBuilder();
        for (int i = batchStart; i < batchEnd; i++) {
            ProvenancedRequiredPoint point = points.get(i);
            // Ids are 1-based positions in the whole list, not within the batch, so a reply can be
            // checked against this batch's range. Example: index 45 is sent as R46.
            block.append(POINT_ID_PREFIX).append(i + 1)
                .append(" | ").append(StringUtils.defaultString(point.category()))
                .append(" | ").append(StringUtils.defaultString(point.text()))
                .append('\n');
        }
        return block.toString();
    }

    private int applyScores(List<ScoreEntry> scores,
                            int batchStart,
                            int batchEnd,
                            RequirementRelevance[] relevanceByIndex) {
        int applied = 0;
        List<String> ignored = new ArrayList<>();
        for (ScoreEntry entry : scores) {
            Integer index = parsePointIndex(entry == null ? null : entry.id());
            RequirementRelevance relevance = entry == null
                ? null : RequirementRelevance.fromString(entry.relevance());
            // The range check keeps a batch from writing outside its own slice, even if the model
            // returns ids from another batch.
            if (index != null && index >= batchStart && index < batchEnd && relevance != null) {
                relevanceByIndex[index] = relevance;
                applied++;
            } else {
                ignored.add(entry == null ? "<null>" : entry.id() + "=" + entry.relevance());
            }
        }
        if (!ignored.isEmpty()) {
            // Surfaced, not silent: entries whose id drifted (e.g. R1 rendered as #1) or whose
            // relevance is unrecognised would otherwise be lost unnoticed.
            log.warn("Relevance scoring ignored {} unusable score entrie(s) for points {}-{}: {}",
                ignored.size(), batchStart + 1, batchEnd, ignored);
        }
        return applied;
    }

    private Integer parsePointIndex(String id) {
        if (id == null || !id.startsWith(POINT_ID_PREFIX)) {
            return null;
        }
        try {
            // "R12" maps to index 11, and "R 12" is accepted because of the trim. A lowercase "r"
            // is rejected, and "R0" gives -1, which fails the range check.
            return Integer.parseInt(id.substring(POINT_ID_PREFIX.length()).trim()) - 1;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    record ScoringLlmResponse(List<ScoreEntry> scores) { }

    // Field names are wire format — they must match the JSON shape requested in the system prompt.
    record ScoreEntry(String id, String relevance) { }
}
