package com.calvitra.proposaloutline.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.calvitra.proposaloutline.dto.FlatOutlineStructureDto;
import com.calvitra.proposaloutline.dto.OutlineClarificationAnswer;
import com.calvitra.proposaloutline.dto.ProposalOutlineEventType;
import com.calvitra.proposaloutline.dto.RequiredPoint;
import com.calvitra.proposaloutline.dto.StructureProposal;
import com.calvitra.proposaloutline.frame.DocumentFrame;
import com.calvitra.technicalalignment.llm.exception.LlmGenerationException;
import com.calvitra.technicalalignment.service.LLMService;

import io.micrometer.core.instrument.simple.SimpleMeterRegistry;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.BiConsumer;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Hierarchical outline generation for organized sections that exceed the single-call threshold:
 * a skeleton planning call, then bounded per-volume expansion calls, all assembled into one
 * outline. Each expansion volume's merged JSON is checkpointed so a rerun reuses the completed
 * volumes. {@link #generateAndParseValidated} returns the assembled outline, or {@code null}
 * when the skeleton phase yields no usable result or assembly fails — the caller then falls back
 * to the single-call path.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class HierarchicalOutlineGenerationService {

    private static final String VOLUMES_FIELD = "volumes";
    private static final String CHILDREN_FIELD = "children";
    private static final String RISKS_FIELD = "risksAndAmbiguities";
    private static final String COVERED_POINT_IDS_FIELD = "coveredPointIds";
    private static final String TITLE_FIELD = "title";
    private static final String SUBSECTIONS_FIELD = "subsections";
    private static final String EXPANDING_VOLUME_MESSAGE = "Expanding outline volume %d of %d: %s";

    /** Generic progress message for the planning step. */
    private static final String PLANNING_MESSAGE = "Planning the outline structure";

    private final LLMService llmService;
    private final ObjectMapper objectMapper;
    private final ProposalOutlineParserService parserService;
    private final OutlineContractValidator contractValidator;
    private final OutlineGenerationCheckpointStore checkpointStore;
    private final ExecutorService llmSubCallExecutor;
    private final ScheduledExecutorService outlineHeartbeatScheduler;

    /**
     * These defaults are replaced by lazily injected beans when Spring builds the service. An
     * instance built directly through the constructor still records metrics and run data.
     */
    @Lazy @Autowired private OutlineMetrics outlineMetrics = new OutlineMetrics(new SimpleMeterRegistry());
    @Lazy @Autowired private OutlineRunRecorder runRecorder = new OutlineRunRecorder(1, 1L);

    @Value("${proposal.outline.hierarchical.threshold-chars:150000}")
    private int thresholdChars;

    @Value("${proposal.outline.hierarchical.expansion-budget-chars:256000}")
    private int expansionBudgetChars;

    @Value("${proposal.outline.hierarchical.max-volumes:8}")
    private int maxVolumes;

    @Value("${proposal.outline.hierarchical.expansion-sections-per-chunk:3}")
    private int expansionSectionsPerChunk;

    @Value("${proposal.outline.llm.timeout.seconds:930}")
    private long llmTimeoutSeconds;

    @Value("${proposal.outline.llm.retry.backoff.ms:2000}")
    private long llmRetryBackoffMs;

    @Value("${proposal.outline.generation.heartbeat-threshold-minutes:2}")
    private long heartbeatThresholdMinutes;

    /** Whether the hierarchical pattern is warranted for this set of organized sections. */
    public boolean shouldUse(Map<String, String> organizedSections) {
        if (organizedSections == null) {
            return false;
        }
        int totalChars = organizedSections.values().stream()
                .mapToInt(String::length)
                .sum();
        // The comparison is strict: with the default 150000, a total of exactly 150000 characters
        // stays on the single-call path. A null map is never hierarchical. A null section value
        // would throw here.
        return totalChars > thresholdChars;
    }

    // ── Orchestration (skeleton + expansion) ──────────────────────────────────────────────────

    /**
     * Runs the skeleton phase, fans out the per-volume expansion calls in parallel (up to
     * {@code maxVolumes}; overflow volumes are marked failed), and assembles the validated
     * outline. Returns {@code null} when the skeleton phase yields no usable skeleton.
     */
    public ProposalOutlineGenerationService.ValidatedOutlineResult generateAndParseValidated(
            Integer outlineId,
            List<Integer> documentIds,
            Map<String, String> organizedSections,
            DocumentFrame frame,
            List<RequiredPoint> requiredPoints,
            List<OutlineClarificationAnswer> clarificationAnswers,
            StructureProposal structureProposal,
            BiConsumer<ProposalOutlineEventType, String> notify) {

        SkeletonOutcome skeleton =
                skeletonOrReuse(outlineId, documentIds, organizedSections, frame,
                        requiredPoints, clarificationAnswers, structureProposal, notify);
        if (skeleton == null) {
            return null;
        }

        List<String> volumeTitles = OutlineAssembler.volumeTitles(skeleton.root());
        Map<Integer, JsonNode> expansions = new HashMap<>();
        List<String> failedVolumeLabels = new ArrayList<>();
        expandVolumes(
                outlineId, documentIds, organizedSections, frame, requiredPoints, skeleton.root(),
                volumeTitles, expansions, failedVolumeLabels, notify);

        // Assembly runs even when every volume failed, with an empty expansions map. The failed
        // labels travel with the result.
        return assembleAndValidate(skeleton, expansions, failedVolumeLabels, requiredPoints, structureProposal);
    }

    /**
     * Reuses a checkpointed skeleton when present, otherwise generates and checkpoints a fresh
     * one via the bounded planning call. Returns {@code null} when no usable skeleton results.
     */
    private SkeletonOutcome skeletonOrReuse(
            Integer outlineId,
            List<Integer> documentIds,
            Map<String, String> organizedSections,
            DocumentFrame frame,
            List<RequiredPoint> requiredPoints,
            List<OutlineClarificationAnswer> clarificationAnswers,
            StructureProposal structureProposal,
            BiConsumer<ProposalOutlineEventType, String> notify) {

        Optional<String> checkpointed = findCheckpointedSkeleton(outlineId, documentIds);
        if (checkpointed.isPresent()) {
            JsonNode root = OutlineAssembler.parseOrNull(objectMapper, checkpointed.get());
            // A checkpoint that does not parse or has no volumes is ignored. A fresh skeleton is
            // generated and overwrites it.
            if (hasVolumes(root)) {
                log.info("Reusing checkpointed outline skeleton for outlineId={}", outlineId);
                // A resumed run builds no skeleton prompt, so it reports no dropped sections.
                return new SkeletonOutcome(root, checkpointed.get(), List.of());
            }
        }

        // The planning event is sent only when a new skeleton is needed, not on reuse.
        notify.accept(ProposalOutlineEventType.GENERATING_OUTLINE, PLANNING_MESSAGE);
        HierarchicalOutlinePrompts.BuiltPrompt built = HierarchicalOutlinePrompts.buildSkeletonPrompt(
                organizedSections, frame, requiredPoints, clarificationAnswers, structureProposal,
                maxPromptChars());

        ChunkCallOutcome outcome = callWithSingleRetry(outlineId, built.prompt(), notify);
        String json = outcome.json();
        JsonNode root = (json == null) ? null : OutlineAssembler.parseOrNull(objectMapper, json);
        // A null reply, unparseable JSON, or an empty volumes array all count as no usable
        // skeleton.
        if (!hasVolumes(root)) {
            log.warn("Hierarchical skeleton phase produced no usable volumes for outlineId={}", outlineId);
            // The degrade is counted in the global metrics and in this outline's run record.
            outlineMetrics.recordDegrade(OutlineMetrics.Degrade.SKELETON_FALLBACK);
            runRecorder.recordDegrade(outlineId, OutlineMetrics.Degrade.SKELETON_FALLBACK);
            return null;
        }
        if (outlineId != null) {
            checkpointStore.saveSkeleton(outlineId, documentIds, json);
        }
        return new SkeletonOutcome(root, json, built.droppedSectionLabels());
    }

    /**
     * Expands every volume to completion or recorded failure. On return each entry of
     * {@code volumeTitles} either has a non-null entry in {@code expansions} or has been appended
     * to {@code failedVolumeLabels}. Volumes beyond {@code maxVolumes} are recorded as failed
     * without being submitted; if the caller thread is already interrupted, all volumes are
     * recorded as failed, and an interrupt while waiting cancels and fails the remaining volumes.
     * The caller passes mutable collections and reads them after return.
     */
    private void expandVolumes(
            Integer outlineId,
            List<Integer> documentIds,
            Map<String, String> organizedSections,
            DocumentFrame frame,
            List<RequiredPoint> requiredPoints,
            JsonNode skeletonRoot,
            List<String> volumeTitles,
            Map<Integer, JsonNode> expansions,
            List<String> failedVolumeLabels,
            BiConsumer<ProposalOutlineEventType, String> notify) {

        Map<Integer, String> checkpointedVolumes = findCheckpointedVolumes(outlineId, documentIds);
        int total = volumeTitles.size();

        if (Thread.currentThread().isInterrupted()) {
            log.warn("Thread interrupted; skipping all {} hierarchical expansion volume(s)", total);
            failedVolumeLabels.addAll(volumeTitles);
            return;
        }

        // Fan out the LLM calls in parallel on the shared executor; every volume within the cap is
        // submitted and each task handles its own checkpoint reuse/save.
        Map<Integer, Future<JsonNode>> futures = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            // Over-cap volumes are recorded before any future is awaited. With the default cap of
            // 8 and 10 volumes, indexes 8 and 9 fail without a call. The failure list is therefore
            // not in volume order.
            if (i >= maxVolumes) {
                failedVolumeLabels.add(volumeTitles.get(i));
                continue;
            }
            final int index = i;
            // Each task only reads shared inputs and returns its result. The non-thread-safe
            // expansions map and failure list are written only on this thread, after the future is
            // collected.
            futures.put(index, llmSubCallExecutor.submit(() ->
                    expandOneVolume(outlineId, documentIds, organizedSections, frame, requiredPoints,
                            skeletonRoot, checkpointedVolumes, index, total,
                            volumeTitles.get(index), notify)));
        }

        for (int i = 0; i < total; i++) {
            Future<JsonNode> future = futures.get(i);
            if (future == null) {
                continue; // over the volume cap — already recorded as failed
            }
            try {
                JsonNode expansion = future.get();
                if (expansion != null) {
                    expansions.put(i, expansion);
                } else {
                    failedVolumeLabels.add(volumeTitles.get(i));
                }
            } catch (InterruptedException e) {
                // The interrupt flag is restored so the caller can still see the interrupt after
                // this method returns normally.
                Thread.currentThread().interrupt();
                log.warn("Thread interrupted while awaiting volume {} of {}; cancelling remaining volume(s)",
                        i + 1, total);
                // This starts at i, so the volume being awaited when the interrupt arrived is also
                // cancelled and marked failed. Earlier volumes keep their collected results.
                for (int r = i; r < total; r++) {
                    Future<JsonNode> remaining = futures.get(r);
                    if (remaining != null) {
                        remaining.cancel(true);
                        failedVolumeLabels.add(volumeTitles.get(r));
                    }
                }
                return;
            } catch (ExecutionException e) {
                log.warn("Expansion failed for outlineId={} volume={} ({}): {}",
                        outlineId, i, volumeTitles.get(i), e.getMessage());
                failedVolumeLabels.add(volumeTitles.get(i));
            }
        }
    }

    /**
     * Expands one volume — a checkpointed merged result is reused as-is (no call, no progress
     * event); otherwise the volume is chunked by top-level child section, each chunk expanded and
     * retried once on a retryable failure, and the merged result checkpointed. Returns the merged
     * expansion, or {@code null} on an unrecoverable volume failure. A section that still fails
     * after its retries is degraded to skeleton-only, so a non-null result may be partial. Runs on
     * the shared LLM executor.
     */
    private JsonNode expandOneVolume(
            Integer outlineId,
            List<Integer> documentIds,
            Map<String, String> organizedSections,
            DocumentFrame frame,
            List<RequiredPoint> requiredPoints,
            JsonNode skeletonRoot,
            Map<Integer, String> checkpointedVolumes,
            int index,
            int total,
            String title,
            BiConsumer<ProposalOutlineEventType, String> notify) {

        // A reused volume emits no progress event. The "volume N of M" messages can therefore skip
        // numbers on a resumed run.
        String checkpointed = checkpointedVolumes.get(index);
        if (checkpointed != null) {
            JsonNode reused = OutlineAssembler.parseOrNull(objectMapper, checkpointed);
            if (reused != null) {
                log.info("Reusing checkpointed expansion for outlineId={} volume={}", outlineId, index);
                return reused;
            }
        }

        notify.accept(ProposalOutlineEventType.GENERATING_OUTLINE,
                String.format(EXPANDING_VOLUME_MESSAGE, index + 1, total, title));

        // This relies on volumeTitles listing the skeleton's volumes in the same order, so index
        // addresses the matching volume node.
        JsonNode volumeNode = skeletonRoot.get(VOLUMES_FIELD).get(index);
        JsonNode expansion = expandVolumeInChunks(
                outlineId, organizedSections, frame, requiredPoints, volumeNode, notify);

        if (expansion == null) {
            log.warn("Expansion failed for outlineId={} volume={} ({})", outlineId, index, title);
            return null;
        }
        // Without an outlineId nothing is checkpointed, so a rerun expands every volume again.
        if (outlineId != null) {
            saveExpansionCheckpoint(outlineId, documentIds, index, expansion);
        }
        return expansion;
    }

    /** Serializes and checkpoints a merged volume expansion; a serialization failure is non-blocking. */
    private void saveExpansionCheckpoint(
            Integer outlineId, List<Integer> documentIds, int index, JsonNode expansion) {
        try {
            checkpointStore.saveExpandedVolume(outlineId, documentIds, index,
                    objectMapper.writeValueAsString(expansion));
        } catch (JsonProcessingException e) {
            log.warn("Failed to serialize merged expansion for checkpointing outlineId={} volume={}: {}",
                    outlineId, index, e.getMessage());
        }
    }

    /**
     * Expands a volume chunk-by-chunk, splitting a chunk in half when it still fails after its
     * retry. A single section that keeps failing degrades to a skeleton-only node instead of
     * dropping the volume. Returns {@code null} when the volume has no children or a
     * non-retryable failure aborts the whole volume.
     */
    private JsonNode expandVolumeInChunks(
            Integer outlineId,
            Map<String, String> organizedSections,
            DocumentFrame frame,
            List<RequiredPoint> requiredPoints,
            JsonNode volumeNode,
            BiConsumer<ProposalOutlineEventType, String> notify) {

        JsonNode children = volumeNode.get(CHILDREN_FIELD);
        // A volume with no child sections fails outright rather than being degraded.
        if (children == null || !children.isArray() || children.isEmpty()) {
            return null;
        }

        // Example: 7 child sections with the default chunk size of 3 give chunks of 3, 3 and 1
        // sections.
        List<List<JsonNode>> chunks = chunkSections(children, expansionSectionsPerChunk);
        List<JsonNode> chunkResults = new ArrayList<>();
        try {
            for (List<JsonNode> chunkSectionGroup : chunks) {
                chunkResults.add(expandChunkWithAdaptiveSplit(
                        outlineId, organizedSections, frame, requiredPoints, volumeNode,
                        chunkSectionGroup, notify));
            }
        } catch (NonRetryableChunkFailure e) {
            // A non-retryable failure from any chunk, including one deep inside a split, discards
            // the chunk results already produced. Nothing from this volume is checkpointed.
            return null; // non-retryable failure — fail this volume; other volumes still proceed
        }
        return mergeChunkResults(chunkResults);
    }

    /**
     * Expands one chunk, recursively splitting it in half on a retry-exhausted failure
     * (adaptive splitting) so only the section(s) that cannot succeed are degraded.
     */
    private JsonNode expandChunkWithAdaptiveSplit(
            Integer outlineId,
            Map<String, String> organizedSections,
            DocumentFrame frame,
            List<RequiredPoint> requiredPoints,
            JsonNode volumeNode,
            List<JsonNode> chunkSectionGroup,
            BiConsumer<ProposalOutlineEventType, String> notify) {

        JsonNode result = expandChunk(
                outlineId, organizedSections, frame, requiredPoints, volumeNode,
                chunkSectionGroup, notify);
        if (result != null) {
            return result;
        }
        // A group is never empty here. Chunks are non-empty, and a split of two or more sections
        // gives two non-empty halves, so get(0) is valid.
        if (chunkSectionGroup.size() <= 1) {
            log.warn("Degrading section '{}' to skeleton-only after exhausted chunk retries",
                    safeSectionTitle(chunkSectionGroup.get(0)));
            outlineMetrics.recordDegrade(OutlineMetrics.Degrade.DEGRADED_VOLUME);
            runRecorder.recordDegrade(outlineId, OutlineMetrics.Degrade.DEGRADED_VOLUME);
            return degradeToSkeletonOnly(chunkSectionGroup);
        }
        // With 3 sections, mid is 1: the left half holds section 0 and the right half sections 1
        // and 2. Each attempt can cost two LLM calls, so a chunk that keeps failing makes several
        // calls before it degrades.
        int mid = chunkSectionGroup.size() / 2;
        JsonNode leftResult = expandChunkWithAdaptiveSplit(
                outlineId, organizedSections, frame, requiredPoints, volumeNode,
                chunkSectionGroup.subList(0, mid), notify);
        JsonNode rightResult = expandChunkWithAdaptiveSplit(
                outlineId, organizedSections, frame, requiredPoints, volumeNode,
                chunkSectionGroup.subList(mid, chunkSectionGroup.size()), notify);
        // Neither half is ever null: the recursion returns a result, a degraded node or a merge,
        // or else throws. The left half is merged first, which keeps section order.
        return mergeChunkResults(List.of(leftResult, rightResult));
    }

    private String safeSectionTitle(JsonNode section) {
        JsonNode title = section.get(TITLE_FIELD);
        return (title != null && !title.asText().isBlank()) ? title.asText() : "(untitled section)";
    }

    /**
     * Expands one chunk of top-level child sections into a volume-shaped expansion (retried once),
     * prompting only with the required points covered by that chunk's sections.
     */
    private JsonNode expandChunk(
            Integer outlineId,
            Map<String, String> organizedSections,
            DocumentFrame frame,
            List<RequiredPoint> requiredPoints,
            JsonNode volumeNode,
            List<JsonNode> chunkSectionGroup,
            BiConsumer<ProposalOutlineEventType, String> notify) {

        ArrayNode chunkChildren = objectMapper.createArrayNode();
        chunkSectionGroup.forEach(chunkChildren::add);
        // The skeleton volume is deep-copied because the same skeleton root is read concurrently
        // by other volume tasks and later by assembly. Setting children on it directly would
        // corrupt both.
        ObjectNode chunkVolumeNode = (ObjectNode) volumeNode.deepCopy();
        chunkVolumeNode.set(CHILDREN_FIELD, chunkChildren);

        HierarchicalOutlinePrompts.BuiltPrompt built = HierarchicalOutlinePrompts.buildExpansionPrompt(
                chunkVolumeNode.toString(), frame,
                pointsForSections(chunkSectionGroup, requiredPoints),
                organizedSections, expansionBudgetChars);
        // Reach is recorded for every chunk prompt before its call, including calls that later
        // fail or get split and re-prompted.
        recordExpansionPromptReach(outlineId, organizedSections, built.droppedSectionLabels());

        ChunkCallOutcome outcome = callWithSingleRetry(outlineId, built.prompt(), notify);
        // Only a non-retryable first attempt ends here. If the retry fails for any reason, that is
        // reported as retry-exhausted and leads to splitting instead.
        if (outcome.nonRetryableFailure()) {
            throw new NonRetryableChunkFailure(); // let it propagate to the volume
        }
        JsonNode expansion = (outcome.json() == null)
                ? null
                : OutlineAssembler.parseOrNull(objectMapper, outcome.json());
        // A reply that parses but lacks a children array counts the same as an exhausted retry.
        // The caller then splits or degrades the chunk rather than failing the volume.
        if (expansion != null && expansion.get(CHILDREN_FIELD) != null
                && expansion.get(CHILDREN_FIELD).isArray()) {
            return expansion;
        }
        return null;
    }

    /** Records the source sections prompted in an expansion call for the run's reach accounting.
     *  Also warns when the budget dropped sections but none of the dropped labels matched a
     *  source section, so the reached set still contains every section. */
    private void recordExpansionPromptReach(
            Integer outlineId, Map<String, String> organizedSections, List<String> droppedSectionLabels) {
        if (outlineId == null || organizedSections == null || organizedSections.isEmpty()) {
            return;
        }
        // Only exact label matches are removed. Dropped labels that differ from the section keys
        // leave every section counted as reached.
        Set<String> reached = new LinkedHashSet<>(organizedSections.keySet());
        reached.removeAll(droppedSectionLabels);
        if (!droppedSectionLabels.isEmpty() && reached.size() == organizedSections.size()) {
            log.warn("outline_source_reach_label_mismatch outlineId={} dropped={} matchedNone=true",
                    outlineId, droppedSectionLabels.size());
        }
        runRecorder.recordPromptedSections(outlineId, OutlineRunRecorder.PromptPhase.EXPANSION, reached);
    }

    /**
     * Degrades an unrecoverable chunk to skeleton-only children — each section node copied with
     * empty subsections — so one bad section never drops its surviving siblings.
     */
    private JsonNode degradeToSkeletonOnly(List<JsonNode> chunkSectionGroup) {
        ArrayNode degradedChildren = objectMapper.createArrayNode();
        chunkSectionGroup.forEach(section -> {
            ObjectNode copy = (ObjectNode) section.deepCopy();
            // This replaces any existing subsections with an empty array, keeping the section's
            // other fields.
            copy.putArray(SUBSECTIONS_FIELD);
            degradedChildren.add(copy);
        });
        ObjectNode result = objectMapper.createObjectNode();
        result.set(CHILDREN_FIELD, degradedChildren);
        // An empty risks array keeps the degraded node the same shape as a real expansion for
        // merging.
        result.putArray(RISKS_FIELD);
        return result;
    }

    /** Concatenates per-chunk expansions (children in order, risks appended) into one expansion. */
    private JsonNode mergeChunkResults(List<JsonNode> chunkResults) {
        ArrayNode mergedChildren = objectMapper.createArrayNode();
        ArrayNode mergedRisks = objectMapper.createArrayNode();
        for (JsonNode chunkResult : chunkResults) {
            JsonNode children = chunkResult.get(CHILDREN_FIELD);
            if (children != null && children.isArray()) {
                mergedChildren.addAll((ArrayNode) children);
            }
            JsonNode risks = chunkResult.get(RISKS_FIELD);
            if (risks != null && risks.isArray()) {
                mergedRisks.addAll((ArrayNode) risks);
            }
        }
        ObjectNode merged = objectMapper.createObjectNode();
        merged.set(CHILDREN_FIELD, mergedChildren);
        merged.set(RISKS_FIELD, mergedRisks);
        return merged;
    }

    /** The required points a chunk of sections must propose, per its sections' {@code coveredPointIds}. */
    private List<RequiredPoint> pointsForSections(List<JsonNode> sections, List<RequiredPoint> requiredPoints) {
        Set<String> ids = new HashSet<>();
        sections.forEach(section -> {
            JsonNode covered = section.get(COVERED_POINT_IDS_FIELD);
            if (covered != null && covered.isArray()) {
                covered.forEach(id -> ids.add(id.asText()));
            }
        });
        // If the sections list no covered ids, the chunk is prompted with every required point,
        // not none. If ids exist but none match, the list is empty.
        if (ids.isEmpty() || requiredPoints == null) {
            return requiredPoints == null ? List.of() : requiredPoints;
        }
        // The result keeps the order of requiredPoints, not the order of the ids.
        return requiredPoints.stream().filter(p -> ids.contains(p.id())).toList();
    }

    /**
     * @return the assembled, parsed, and contract-validated outline, or {@code null} when the
     *     expansion results cannot be assembled or parsed (falls back to single-call).
     */
    private ProposalOutlineGenerationService.ValidatedOutlineResult assembleAndValidate(
            SkeletonOutcome skeleton,
            Map<Integer, JsonNode> expansions,
            List<String> failedVolumeLabels,
            List<RequiredPoint> requiredPoints,
            StructureProposal confirmedStructure) {

        try {
            String finalJson = OutlineAssembler.assemble(
                    objectMapper, skeleton.root(), expansions);
            FlatOutlineStructureDto structure = parserService.parseToFlatStructure(finalJson);
            List<OutlineContractValidator.Violation> violations =
                    contractValidator.validate(structure, requiredPoints, confirmedStructure);
            return new ProposalOutlineGenerationService.ValidatedOutlineResult(
                    structure, violations, finalJson, skeleton.droppedSectionLabels(),
                    List.copyOf(failedVolumeLabels));
        } catch (RuntimeException | JsonProcessingException e) {
            log.warn("Hierarchical assembly failed, falling back to single-call generation ({}): {}",
                    e.getClass().getSimpleName(), e.getMessage());
            return null;
        }
    }

    private Optional<String> findCheckpointedSkeleton(Integer outlineId, List<Integer> documentIds) {
        if (outlineId == null) {
            return Optional.empty();
        }
        return checkpointStore.find(outlineId, documentIds)
                .map(OutlineGenerationCheckpointStore.Checkpoint::skeletonJson);
    }

    private Map<Integer, String> findCheckpointedVolumes(Integer outlineId, List<Integer> documentIds) {
        if (outlineId == null) {
            return Map.of();
        }
        return checkpointStore.find(outlineId, documentIds)
                .map(OutlineGenerationCheckpointStore.Checkpoint::expandedVolumes)
                .filter(Objects::nonNull)
                .orElse(Map.of());
    }

    private boolean hasVolumes(JsonNode root) {
        // An empty volumes array is treated the same as a missing one.
        return root != null && root.get(VOLUMES_FIELD) != null
                && root.get(VOLUMES_FIELD).isArray() && !root.get(VOLUMES_FIELD).isEmpty();
    }

    /** Character bound for the skeleton-phase prompt. */
    private int maxPromptChars() {
        return 256000;
    }

    // ── One bounded LLM call, retried once ────────────────────────────────────────────────────

    private static final String RETRY_NOTICE = "Had a brief hiccup — retrying now";

    /**
     * At most two attempts with one backoff between them. Only the first failure's retryability is
     * checked.
     */
    private ChunkCallOutcome callWithSingleRetry(
            Integer outlineId, String prompt, BiConsumer<ProposalOutlineEventType, String> notify) {
        try {
            return ChunkCallOutcome.success(awaitCall(outlineId, prompt, notify));
        } catch (LlmGenerationException first) {
            if (!first.isRetryable()) {
                return ChunkCallOutcome.nonRetryable();
            }
            log.warn("Hierarchical outline call failed ({}), retrying once: {}",
                    first.getCategory(), first.getMessage());
            notify.accept(ProposalOutlineEventType.GENERATING_OUTLINE, RETRY_NOTICE);
            sleepBeforeRetry();
            try {
                return ChunkCallOutcome.success(awaitCall(outlineId, prompt, notify));
            } catch (LlmGenerationException second) {
                log.warn("Hierarchical outline call failed on retry ({}): {}",
                        second.getCategory(), second.getMessage());
                return ChunkCallOutcome.retryExhausted(); // retry exhausted → this chunk fails
            }
        }
    }

    private String awaitCall(
            Integer outlineId, String prompt, BiConsumer<ProposalOutlineEventType, String> notify) {
        // Skeleton and expansion calls both report tokens under the GENERATE phase for this
        // outline.
        CompletableFuture<String> future = llmService.generateProposalOutline(
                prompt, runRecorder.tokenSink(outlineId, OutlineRunRecorder.TokenPhase.GENERATE));
        // The timeout applies per attempt. With the defaults, one chunk call can take up to 930 +
        // 2 + 930 seconds, about 31 minutes, before it is reported as exhausted.
        return LlmFutureAwaiter.await(
                future, llmTimeoutSeconds, "Hierarchical outline call",
                outlineHeartbeatScheduler, Duration.ofMinutes(heartbeatThresholdMinutes), notify);
    }

    /**
     * Groups {@code children} (a JSON array, in order) into consecutive chunks of at most
     * {@code chunkSize} nodes. A non-positive {@code chunkSize} is treated as 1 (one node per chunk).
     */
    private static List<List<JsonNode>> chunkSections(JsonNode children, int chunkSize) {
        List<JsonNode> all = new ArrayList<>();
        children.forEach(all::add);
        List<List<JsonNode>> chunks = new ArrayList<>();
        // A configured chunk size of 0 or less would otherwise loop forever or produce empty
        // chunks.
        int size = Math.max(1, chunkSize);
        for (int i = 0; i < all.size(); i += size) {
            // These are views over the local list. That list is never modified afterwards, so the
            // views and their later sublists in the split stay valid.
            chunks.add(all.subList(i, Math.min(i + size, all.size())));
        }
        return chunks;
    }

    /**
     * Waits {@code proposal.outline.llm.retry.backoff.ms} before the single retry. The wait is
     * skipped when the backoff is non-positive.
     */
    private void sleepBeforeRetry() {
        if (llmRetryBackoffMs <= 0) {
            return;
        }
        try {
            Thread.sleep(llmRetryBackoffMs);
        } catch (InterruptedException e) {
            // An interrupt cuts the wait short but still lets the retry proceed. The restored flag
            // stays visible to later checks.
            Thread.currentThread().interrupt();
        }
    }

    /** The parsed skeleton root, its JSON text, and the section labels dropped from its prompt. */
    private record SkeletonOutcome(JsonNode root, String json, List<String> droppedSectionLabels) { }

    /** Signals a non-retryable chunk failure out of {@link #expandChunk}, aborting the volume. */
    private static final class NonRetryableChunkFailure extends RuntimeException { }

    /**
     * The outcome of one LLM call after its bounded retry: the JSON text on success, or a
     * failure that is <em>non-retryable</em> (re-running the same chunk would fail identically,
     * so the whole volume is abandoned) or <em>retry-exhausted</em> (the chunk fails but may be
     * split and retried).
     */
    private record ChunkCallOutcome(String json, boolean nonRetryableFailure) {
        /**
         * The json may still be null on success. Callers treat a null reply as an unusable result.
         */
        static ChunkCallOutcome success(String json) {
            return new ChunkCallOutcome(json, false);
        }

        static ChunkCallOutcome nonRetryable() {
            return new ChunkCallOutcome(null, true);
        }

        static ChunkCallOutcome retryExhausted() {
            return new ChunkCallOutcome(null, false);
        }
    }

}
