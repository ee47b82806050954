package com.calvitra.proposaloutline.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.proposaloutline.dto.FlatOutlineSectionDto;
import com.calvitra.proposaloutline.dto.FlatOutlineStructureDto;
import com.calvitra.proposaloutline.dto.ProposalOutlineEventType;
import com.calvitra.proposaloutline.dto.RefinementPatch;
import com.calvitra.proposaloutline.dto.RequiredPoint;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.service.ConfiguredLlmProviderResolver;
import com.calvitra.systemaisettings.service.LlmTokenLimitResolver;
import com.calvitra.technicalalignment.service.JsonRepairService;
import com.calvitra.visi.service.VisiLlmResponseHelper;

import io.micrometer.core.instrument.simple.SimpleMeterRegistry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.ai.chat.client.ChatClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Closes requirement-coverage gaps in a generated outline.
 *
 * <p>When more than the {@code proposal.outline.coverage.refine-threshold}
 * fraction of required points are uncovered, the model is asked to assign the
 * uncovered points to existing sections.
 *
 * <p>On <strong>any</strong> failure the original outline is returned unchanged
 * and generation proceeds.
 *
 * <p>The refinement call asks for a small JSON patch ({@code sectionUpdates})
 * that is applied to the <em>existing</em> sections, rather than asking the model
 * to regenerate the whole outline. A patch only ever adds {@code coveredPointIds}.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class OutlineCoverageRefinementService {

    /**
     * Feature key for the chat client. The token limit is resolved under the separate key
     * "proposal-outline-refinement".
     */
    private static final String OUTLINE_TOKEN_FEATURE = "proposal-outline";

    /** Sampling temperature for the refinement call. */
    static final double REFINEMENT_TEMPERATURE = 0.2;

    /** Default output-token headroom for the refinement call. */
    static final int REFINEMENT_MAX_TOKENS_DEFAULT = 8000;

    /**
     * Number of model calls made for one refinement pass before the pass fails.
     */
    static final int REFINEMENT_ATTEMPTS = 2;

    /** Prefix of the positional section ids sent in the section index. */
    private static final String SYNTHETIC_ID_PREFIX = "S";

    /** Pessimistic characters-per-token estimate for sizing the response. */
    private static final double CONSERVATIVE_CHARS_PER_TOKEN = 2.0;

    /** Estimated response characters per point, excluding the point id itself. */
    private static final int PER_POINT_RESPONSE_OVERHEAD_CHARS = 48;

    /** Estimated characters of the response's JSON wrapper. */
    private static final int RESPONSE_WRAPPER_OVERHEAD_CHARS = 24;

    /**
     * The reply shape (sectionUpdates, sectionId, addCoveredPointIds) must match RefinementPatch.
     * The example id must follow SYNTHETIC_ID_PREFIX.
     */
    private static final String REFINEMENT_SYSTEM_PROMPT = "You are closing requirement-coverage gaps in a proposal outline. You are given a\nSECTION INDEX listing every existing section's id and title, and a list of REQUIRED\nPOINTS that are NOT currently addressed by any section. For each uncovered point,\ndecide which EXISTING section (by sectionId) should be extended to cover it \u2014 do not\ninvent new sections; a point that fits no existing section should simply be left out\nof your response.\n\nThe sectionId values are opaque tokens (e.g. \"S12\") \u2014 copy them from the section index\nexactly as given.\n\nReply with STRICT JSON ONLY, no prose, in exactly this shape:\n{\"sectionUpdates\":[{\"sectionId\":\"<id from the section index>\",\"addCoveredPointIds\":[\"<point id>\", ...]}, ...]}\nOnly include sectionIds that are gaining new covered points.\n";

    /**
     * The first %s is the section index and the second is the uncovered points, matching the
     * argument order in callRefinementLlm.
     */
    private static final String REFINEMENT_USER_TEMPLATE = "SECTION INDEX (existing sections; you may only use these ids):\n%s\n\nUNCOVERED REQUIRED POINTS (must be addressed):\n%s\n";

    private final VisiLlmResponseHelper llmResponseHelper;
    private final ConfiguredLlmProviderResolver providerResolver;
    private final ObjectMapper objectMapper;
    private final JsonRepairService jsonRepairService;
    private final LlmTokenLimitResolver llmTokenLimitResolver;

    /**
     * Non-final, so not a constructor parameter. The initializer keeps the field non-null when the
     * service is built without injection.
     */
    @Autowired
    @Lazy
    private OutlineMetrics outlineMetrics = new OutlineMetrics(new SimpleMeterRegistry());

    /**
     * Run-level recorder for token usage and degradations. Has a default so the
     * service still constructs when it isn't injected (same pattern as
     * {@link #outlineMetrics}).
     */
    @Autowired
    @Lazy
    private OutlineRunRecorder runRecorder = new OutlineRunRecorder(1, 1L);

    @Value("${proposal.outline.coverage.refine-enabled:true}")
    private boolean refineEnabled;

    @Value("${proposal.outline.coverage.refine-threshold:0.10}")
    private double refineThreshold;

    /**
     * Upper bound on how many refinement passes are spent closing gaps. Gaps
     * still queued when it is reached are logged and recorded as a degradation.
     */
    @Value("${proposal.outline.coverage.refine-max-passes:8}")
    private int refineMaxPasses;

    /**
     * Output-token headroom for the coverage refinement call, used when no
     * provider-specific limit resolves.
     */
    @Value("${proposal.outline.refinement.max-tokens:8000}")
    private int refinementMaxTokensFallback;

    /**
     * Refines {@code outline} only when the uncovered ratio exceeds the
     * configured threshold; otherwise — and on any failure — the original outline
     * is returned untouched.
     */
    public FlatOutlineStructureDto refineIfGaps(
            Integer outlineId,
            FlatOutlineStructureDto outline,
            List<RequiredPoint> requiredPoints,
            List<RequiredPoint> uncovered,
            SystemAiSettingsResolvedDto aiSettings,
            BiConsumer<ProposalOutlineEventType, String> notify) {
        if (!shouldRefine(requiredPoints, uncovered)) {
            return outline;
        }

        // Everything after the threshold check is covered by the catch, including a failing notify
        // callback and token-limit resolution, so the caller always gets an outline back.
        try {
            notify.accept(ProposalOutlineEventType.GENERATING_OUTLINE,
                    "Matching every requirement to a section");
            return attemptRefinement(outlineId, outline, requiredPoints, uncovered, aiSettings);
        } catch (Exception e) {
            log.warn("Coverage refinement pass failed; keeping the original outline: {}", e.getMessage());
            return outline;
        }
    }

    private boolean shouldRefine(List<RequiredPoint> requiredPoints, List<RequiredPoint> uncovered) {
        if (!refineEnabled) {
            return false;
        }
        // Returning early here also keeps the ratio below from dividing by zero.
        if (requiredPoints == null || requiredPoints.isEmpty()
                || uncovered == null || uncovered.isEmpty()) {
            return false;
        }
        // The comparison is strict. With 10 required points, 1 uncovered (0.10) does not trigger
        // refinement at the default threshold, but 2 uncovered (0.20) does.
        double ratio = (double) uncovered.size() / requiredPoints.size();
        return ratio > refineThreshold;
    }

    private FlatOutlineStructureDto attemptRefinement(
            Integer outlineId,
            FlatOutlineStructureDto outline,
            List<RequiredPoint> requiredPoints,
            List<RequiredPoint> uncovered,
            SystemAiSettingsResolvedDto aiSettings) throws JsonProcessingException {
        // Resolved once and used for every pass, both to size batches and as the call's output
        // limit.
        int maxTokens = llmTokenLimitResolver.resolveMaxOutputTokens(
                providerResolver.getProviderKey(), providerResolver.getModel(),
                "proposal-outline-refinement", refinementMaxTokensFallback);
        // outline is kept untouched so the final log can compare coverage before and after.
        FlatOutlineStructureDto current = outline;
        List<RequiredPoint> queue = uncovered;
        int pass = 0;
        // Each pass either shrinks the queue or breaks, so at most refineMaxPasses calls sequences
        // run. A value of 0 sends nothing and records every gap as unattempted.
        while (pass < refineMaxPasses && !queue.isEmpty()) {
            List<RequiredPoint> batch = capForResponseBudget(queue, maxTokens);
            // Empty only when the first queued point alone exceeds the budget. Later points are
            // not tried, and the pass counter is not advanced.
            if (batch.isEmpty()) {
                log.warn("Coverage refinement stopped: output budget of {} tokens fits no uncovered point", maxTokens);
                break;
            }
            pass++;
            try {
                RefinementPatch patch = callAndParseWithRetry(outlineId, current, batch, aiSettings, maxTokens);
                current = applyPatch(current, patch);
                // The queue advances past the whole batch even when the model assigned only some
                // of its points. Points it left out are not sent again in later passes and stay
                // uncovered.
                queue = queue.subList(batch.size(), queue.size());
            } catch (Exception e) {
                log.warn("Coverage refinement pass {} failed; keeping the {} gap(s) closed so far: {}",
                        pass, queue.size() - batch.size(), e.getMessage());
                // The failed batch is still in the queue, so recordUnattemptedGaps counts it.
                // Patches applied in earlier passes are kept in current.
                break;
            }
        }
        recordUnattemptedGaps(outlineId, queue, uncovered.size(), pass);

        // The guard skips both coverage scans when info logging is off.
        if (log.isInfoEnabled()) {
            log.info("Coverage refinement applied over {} pass(es): {} -> {} of {} required points covered",
                    pass, countCovered(outline, requiredPoints),
                    countCovered(current, requiredPoints), requiredPoints.size());
        }
        return current;
    }

    /**
     * The loop ended with gaps still queued: the {@code refine-max-passes}
     * ceiling, an output budget that fits no point, or a failed pass. Logged,
     * counted in the metrics and recorded as a degradation on the run.
     */
    private void recordUnattemptedGaps(Integer outlineId, List<RequiredPoint> queue, int totalGaps, int passes) {
        if (queue.isEmpty()) {
            return;
        }
        log.info("Coverage refinement left {} of {} gaps unattempted after {} pass(es)",
                queue.size(), totalGaps, passes);
        outlineMetrics.recordDegrade(OutlineMetrics.Degrade.COVERAGE_REFINEMENT_CAPPED);
        runRecorder.recordDegrade(outlineId, OutlineMetrics.Degrade.COVERAGE_REFINEMENT_CAPPED);
    }

    /**
     * The largest prefix of {@code uncovered} whose estimated response still
     * fits the output-token budget; the rest is left for the next pass.
     */
    static List<RequiredPoint> capForResponseBudget(List<RequiredPoint> uncovered, int maxOutputTokens) {
        // Worked example: 8000 tokens gives 8000 * 2.0 - 24 = 15976 chars. With 8-character ids
        // each point costs 56, so 285 points fit (15960) and the 286th would not (16016).
        double budgetChars = maxOutputTokens * CONSERVATIVE_CHARS_PER_TOKEN - RESPONSE_WRAPPER_OVERHEAD_CHARS;
        List<RequiredPoint> kept = new ArrayList<>();
        double usedChars = 0;
        for (RequiredPoint point : uncovered) {
            double cost = PER_POINT_RESPONSE_OVERHEAD_CHARS + (point.id() == null ? 0 : point.id().length());
            if (usedChars + cost > budgetChars) {
                break;
            }
            usedChars += cost;
            kept.add(point);
        }
        return kept;
    }

    /**
     * Calls the model and parses its patch, retrying on any failure until
     * {@link #REFINEMENT_ATTEMPTS} calls were made; the last attempt's exception
     * propagates to the caller.
     */
    private RefinementPatch callAndParseWithRetry(Integer outlineId, FlatOutlineStructureDto outline,
                                                  List<RequiredPoint> budgeted, SystemAiSettingsResolvedDto aiSettings,
                                                  int maxTokens) throws JsonProcessingException {
        // Runs REFINEMENT_ATTEMPTS - 1 times and swallows each failure. The final call below is
        // outside the loop so its exception reaches the caller. With a value of 1 the loop is
        // skipped and only one call is made.
        for (int attempt = 1; attempt < REFINEMENT_ATTEMPTS; attempt++) {
            try {
                String raw = callRefinementLlm(outlineId, outline, budgeted, aiSettings, maxTokens);
                return parseRefinementPatch(raw);
            } catch (Exception e) {
                log.warn("Coverage refinement attempt {} of {} failed, retrying: {}",
                        attempt, REFINEMENT_ATTEMPTS, e.getMessage());
            }
        }
        String raw = callRefinementLlm(outlineId, outline, budgeted, aiSettings, maxTokens);
        return parseRefinementPatch(raw);
    }

    private String callRefinementLlm(Integer outlineId, FlatOutlineStructureDto outline,
                                     List<RequiredPoint> uncovered, SystemAiSettingsResolvedDto aiSettings,
                                     int maxTokens) throws JsonProcessingException {
        ChatClient chatClient = llmResponseHelper.buildChatClient(
                aiSettings, OUTLINE_TOKEN_FEATURE,
                runRecorder.tokenSink(outlineId, OutlineRunRecorder.TokenPhase.REFINE));
        // The index is rebuilt from the current outline on each call. S<i> ids stay valid across
        // passes because applyPatch keeps the section count and order unchanged.
        String sectionIndexJson = buildSectionIndex(outline);
        String uncoveredJson = objectMapper.writeValueAsString(uncovered);
        String userMessage = REFINEMENT_USER_TEMPLATE.formatted(sectionIndexJson, uncoveredJson);
        return chatClient.prompt()
                .system(REFINEMENT_SYSTEM_PROMPT)
                .user(userMessage)
                .options(providerResolver.chatOptionsFor(aiSettings, REFINEMENT_TEMPERATURE, maxTokens))
                .call()
                .content();
    }

    /**
     * Builds the short {@code [{sectionId, title}]} index sent to the model.
     *
     * <p>Section identity is <strong>synthetic</strong>: the model only ever
     * receives {@code S0}, {@code S1}, … — the positions of the sections in the
     * outline — so sections with the same title remain distinguishable.
     * Titles stay in the index as evidence for where a point belongs.
     */
    private String buildSectionIndex(FlatOutlineStructureDto outline) throws JsonProcessingException {
        List<Map<String, String>> index = new ArrayList<>();
        List<FlatOutlineSectionDto> sections = outline.getSections();
        for (int position = 0; position < sections.size(); position++) {
            FlatOutlineSectionDto section = sections.get(position);
            // Map.of rejects null values, so a missing title is sent as an empty string.
            index.add(Map.of(
                    "sectionId", SYNTHETIC_ID_PREFIX + position,
                    "title", section.getTitle() == null ? "" : section.getTitle()));
        }
        return objectMapper.writeValueAsString(index);
    }

    /**
     * Parses the model response into a {@link RefinementPatch}, falling back to
     * {@link JsonRepairService#validateAndRepairOrThrow} when the raw text
     * doesn't parse cleanly.
     */
    private RefinementPatch parseRefinementPatch(String rawResponse) throws JsonProcessingException {
        // Markdown fences are stripped before the first parse attempt.
        String json = JsonRepairService.stripMarkdownCodeBlock(rawResponse);
        try {
            return objectMapper.readValue(json, RefinementPatch.class);
        } catch (JsonProcessingException e) {
            log.warn("Refinement patch did not parse directly, attempting repair: {}", e.getMessage());
            String repaired = jsonRepairService.validateAndRepairOrThrow(
                    json, json, "coverage-refinement-patch", JsonRepairService.JsonType.OBJECT);
            // If the repaired text still fails to parse, the exception counts as a failed attempt
            // in callAndParseWithRetry.
            return objectMapper.readValue(repaired, RefinementPatch.class);
        }
    }

    /**
     * Applies a {@link RefinementPatch} onto {@code original}, returning a <em>new</em>
     * flat structure (or {@code original} unchanged when the patch adds nothing).
     *
     * <p>Each {@link RefinementPatch.SectionUpdate#sectionId()} is matched against
     * the section index's synthetic {@code S<i>} ids (see {@link #buildSectionIndex}).
     * Unknown ids are logged and skipped rather than thrown.
     */
    static FlatOutlineStructureDto applyPatch(FlatOutlineStructureDto original,
                                              RefinementPatch patch) {
        // A null or empty patch returns the same instance, not a copy.
        if (patch == null || patch.sectionUpdates() == null || patch.sectionUpdates().isEmpty()) {
            return original;
        }

        List<FlatOutlineSectionDto> sections = original.getSections();
        Map<Integer, List<String>> additionsByPosition = new LinkedHashMap<>();
        Set<String> unmatched = new LinkedHashSet<>();
        for (RefinementPatch.SectionUpdate update : patch.sectionUpdates()) {
            // Blank or null ids are skipped without being reported as unmatched.
            if (update == null || update.sectionId() == null || update.sectionId().isBlank()) {
                continue;
            }
            Integer position = parseSyntheticId(update.sectionId(), sections.size());
            if (position == null) {
                unmatched.add(update.sectionId());
                continue;
            }
            // Several updates for the same section accumulate into one list. The second loop walks
            // by position, so the map's insertion order does not affect the result.
            additionsByPosition
                    .computeIfAbsent(position, k -> new ArrayList<>())
                    .addAll(update.addCoveredPointIds() == null ? List.of() : update.addCoveredPointIds());
        }
        if (!unmatched.isEmpty()) {
            log.warn("Coverage refinement patch referenced unknown sectionId(s), skipped: {}", unmatched);
        }
        if (additionsByPosition.isEmpty()) {
            return original;
        }

        List<FlatOutlineSectionDto> patchedSections = new ArrayList<>();
        for (int position = 0; position < sections.size(); position++) {
            FlatOutlineSectionDto section = sections.get(position);
            List<String> additions = additionsByPosition.get(position);
            if (additions == null || additions.isEmpty()) {
                // Unchanged sections are reused by reference, so the new structure shares them
                // with the original.
                patchedSections.add(section);
                continue;
            }
            // The LinkedHashSet drops ids already covered or repeated. Existing ids come first,
            // then new ones in the model's order. Ids are not checked against the batch, so any
            // string the model returns is added.
            Set<String> merged = new LinkedHashSet<>();
            if (section.getCoveredPointIds() != null) {
                merged.addAll(section.getCoveredPointIds());
            }
            merged.addAll(additions);
            patchedSections.add(section.toBuilder()
                    .coveredPointIds(new ArrayList<>(merged))
                    .build());
        }

        // Only these fields are carried over, and they are shared by reference with the original.
        return FlatOutlineStructureDto.builder()
                .sections(patchedSections)
                .alignmentSummary(original.getAlignmentSummary())
                .requiredPoints(original.getRequiredPoints())
                .classification(original.getClassification())
                .build();
    }

    /**
     * Parses a synthetic {@code S<i>} id back to its position, or {@code null} if
     * the id isn't a valid {@code S<n>} within {@code [0, count)}.
     */
    private static Integer parseSyntheticId(String sectionId, int sectionCount) {
        // The check is case-sensitive. For example, "S12" gives 12, "s12" and a bare "S" give
        // null, and "S-1" parses but fails the range check.
        if (!sectionId.startsWith(SYNTHETIC_ID_PREFIX)) {
            return null;
        }
        try {
            // Integer.parseInt also accepts a leading '+', so "S+3" resolves to position 3.
            int position = Integer.parseInt(sectionId.substring(SYNTHETIC_ID_PREFIX.length()));
            return (position >= 0 && position < sectionCount) ? position : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private int countCovered(FlatOutlineStructureDto structure, List<RequiredPoint> requiredPoints) {
        if (structure == null || structure.getSections() == null || requiredPoints == null) {
            return 0;
        }
        Set<String> coveredIds = new java.util.LinkedHashSet<>();
        for (FlatOutlineSectionDto section : structure.getSections()) {
            if (section.getCoveredPointIds() != null) {
                coveredIds.addAll(section.getCoveredPointIds());
            }
        }
        int count = 0;
        for (RequiredPoint point : requiredPoints) {
            // A point with a null id counts as covered only if some section lists null.
            if (coveredIds.contains(point.id())) {
                count++;
            }
        }
        return count;
    }
}
