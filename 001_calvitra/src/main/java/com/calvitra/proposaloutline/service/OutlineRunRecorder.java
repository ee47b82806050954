/*
 * Builds one OutlineRun row for each outline generation attempt, keyed by proposal outline id.
 * begin opens a mutable Run in the in-flight registry. The record methods and token sinks then
 * change that Run through withRun while the attempt runs. finish closes the Run, logs its token
 * bill and writes the assembled row through the repository. Run keeps its data in concurrent maps,
 * sets and atomic counters, so updates from several threads can land in the same record. Nothing
 * reaches the database until finish.
 */
package com.calvitra.proposaloutline.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.common.service.InFlightRunRegistry;
import com.calvitra.documentstore.db.tables.pojos.OutlineRun;
import com.calvitra.proposaloutline.dto.OutlineStage;
import com.calvitra.proposaloutline.repository.OutlineRunRepository;
import com.calvitra.technicalalignment.llm.advisor.TokenUsageSink;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.LongAdder;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.jooq.JSONB;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Assembles one {@link OutlineRun} row per outline generation attempt from the
 * metrics the run produces along the way — per-stage wall-clock, the extraction
 * funnel, the degradation counters, token usage and the outcome — then writes it
 * once, when the attempt is finished.
 */
@Component
@Slf4j
public class OutlineRunRecorder {

    /**
     * Subject label passed to the registry for this recorder's attempts.
     */
    private static final String SUBJECT = "Outline";

    /**
     * Shared clock used for the registry's timestamps and for the row's finish time and total
     * duration, so an injected clock controls every time the row holds.
     */
    private final Clock clock;

    /** Every in-flight attempt's mutable record, bounded by the configured cap and TTL. */
    private final InFlightRunRegistry<Run> registry;

    @Autowired
    @Lazy
    private OutlineRunRepository runRepository;

    @Autowired
    @Lazy
    private ObjectMapper objectMapper;

    /** Why the attempt started — written verbatim to the row's run trigger. */
    public enum Trigger {GENERATE, REGENERATE, RETRY, RESUME, RECLASSIFY, GATE_CONFIRM}

    /** How the attempt ended — written verbatim to the row's outcome. */
    public enum Outcome {COMPLETED, FAILED, PARKED}

    /** Which prompt phase carried a set of source sections; STRUCTURE also counts toward structure reach. */
    public enum PromptPhase {STRUCTURE, EXPANSION}

    /** Which pipeline phase an LLM call belongs to — the per-phase token grain. */
    public enum TokenPhase {CLASSIFY, FRAME, CLARIFY, GATE, STRUCTURE, EXTRACT, RELEVANCE, GENERATE, REFINE}

    /**
     * Spring entry point: the cap on in-flight records defaults to 100 and the TTL to 180 minutes,
     * and the clock is fixed to system UTC.
     */
    @Autowired
    public OutlineRunRecorder(
            @Value("${proposal.outline.run-record.max-entries:100}") int maxEntries,
            @Value("${proposal.outline.run-record.ttl-minutes:180}") long ttlMinutes
    ) {
        this(maxEntries, ttlMinutes, Clock.systemUTC());
    }

    /** Package-private constructor taking an explicit clock. */
    OutlineRunRecorder(int maxEntries, long ttlMinutes, Clock clock) {
        this.clock = clock;
        // The registry is created with the same clock the row-assembly code reads, so startedAt
        // values and the finish time come from one time source.
        this.registry = new InFlightRunRegistry<>(SUBJECT, maxEntries, ttlMinutes, clock);
    }

    // ── begin ───────────────────────────────────────────────────────────────

    public void begin(Integer proposalOutlineId, Integer workspaceId, Trigger trigger) {
        // The registry supplies the start instant to the factory, and Run keeps it as startedAt
        // for the row's startedAt and totalMs.
        registry.open(proposalOutlineId, (startedAt) -> new Run(workspaceId, trigger, startedAt));
    }

    // ── stage timing ────────────────────────────────────────────────────────

    public void recordStage(Integer proposalOutlineId, OutlineStage stage, Duration duration) {
        // A second timing for the same stage replaces the first rather than adding to it; the cast
        // to int drops any part of the long millisecond count above the int range.
        withRun(proposalOutlineId, (run) -> run.stageMillis.put(stage, (int) duration.toMillis()));
    }

    // ── extraction funnel ───────────────────────────────────────────────────

    public void recordExtraction(Integer proposalOutlineId, Map<String, Long> verificationCounts,
                                 int totalBatches, int failedBatches) {
        withRun(proposalOutlineId, (run) -> {
            // putAll merges, so a repeated call replaces counts for the same verification names
            // but keeps names from earlier calls that this map lacks.
            run.verificationCounts.putAll(verificationCounts);
            run.totalBatches = totalBatches;
            run.failedBatches = failedBatches;
        });
    }

    // ── outline shape ───────────────────────────────────────────────────────

    public void recordOutlineShape(Integer proposalOutlineId, int nodes, int maxDepth, double coverageRatio) {
        withRun(proposalOutlineId, (run) -> {
            run.outlineNodes = nodes;
            run.outlineMaxDepth = maxDepth;
            run.coverageRatio = coverageRatio;
        });
    }

    public void recordDocumentCount(Integer proposalOutlineId, int documentsCount) {
        withRun(proposalOutlineId, (run) -> run.documentsCount = documentsCount);
    }

    public void recordReuse(Integer proposalOutlineId, int reusedDocuments) {
        withRun(proposalOutlineId, (run) -> run.reusedDocuments = reusedDocuments);
    }

    /** Pins the source section inventory, {@code name → size}. */
    public void recordSourceInventory(Integer proposalOutlineId, Map<String, String> organizedSections) {
        // A null inventory leaves any previously pinned inventory unchanged.
        if (organizedSections == null) {
            return;
        }
        withRun(proposalOutlineId, (run) -> {
            // Clearing first makes the latest inventory replace the earlier one, so sections
            // dropped from the new map do not linger in the reach totals.
            run.sourceSectionChars.clear();
            // Only the character length is kept, and a null section body counts as 0 characters,
            // e.g. {A="abc", B=null} pins A=3, B=0.
            organizedSections.forEach((name, content) -> run.sourceSectionChars.put(name, content == null ? 0 : content.length()));
        });
    }

    /**
     * Tags what a phase's prompts actually carried — union-accumulated into
     * {@code promptedSections} and, for STRUCTURE, also into
     * {@code structurePromptedSections}.
     */
    public void recordPromptedSections(Integer proposalOutlineId, PromptPhase phase, Collection<String> sectionNames) {
        // A null phase, a null list or an empty list books nothing.
        if (phase == null || sectionNames == null || sectionNames.isEmpty()) {
            return;
        }
        withRun(proposalOutlineId, (run) -> {
            // Sets deduplicate, so a section prompted in several calls or phases counts once
            // toward reach.
            run.promptedSections.addAll(sectionNames);
            if (phase == PromptPhase.STRUCTURE) {
                run.structurePromptedSections.addAll(sectionNames);
            }
        });
    }

    // ── token usage ─────────────────────────────────────────────────────────

    /** A {@link TokenUsageSink} that books every LLM call a handler fires into {@code phase}. */
    public TokenUsageSink tokenSink(Integer proposalOutlineId, TokenPhase phase) {
        // Each sink captures the outline id and phase, so every usage report it receives goes to
        // recordTokens under that pair.
        return (promptTokens, completionTokens) -> recordTokens(proposalOutlineId, phase, promptTokens, completionTokens);
    }

    /**
     * Books one LLM call's usage into {@code phase}'s bucket. A call whose provider
     * reported BOTH counters as absent or zero is counted as missing rather than
     * summed as zero.
     */
    public void recordTokens(Integer proposalOutlineId, TokenPhase phase, Integer promptTokens, Integer completionTokens) {
        if (phase == null) {
            return;
        }
        withRun(proposalOutlineId, (run) -> {
            // Every booked call raises llmCalls, including calls that then count as missing usage,
            // so llmCalls is the denominator in the under-count warning.
            run.llmCalls.incrementAndGet();
            // Zero or negative counts are treated as not reported, the same as null.
            boolean promptReported = promptTokens != null && promptTokens > 0;
            boolean completionReported = completionTokens != null && completionTokens > 0;
            // Example: prompt=null, completion=0 raises llmCalls and callsMissingUsage and creates
            // no bucket, while prompt=500, completion=null adds 500 to the phase's prompt bucket
            // only.
            if (!promptReported && !completionReported) {
                run.callsMissingUsage.incrementAndGet();
                return;
            }
            if (promptReported) {
                // A phase bucket exists only once some call in it reported a positive count, which
                // is what lets tokenColumn return null on an empty map.
                run.promptTokens.computeIfAbsent(phase, (p) -> new LongAdder()).add(promptTokens);
            }
            if (completionReported) {
                run.completionTokens.computeIfAbsent(phase, (p) -> new LongAdder()).add(completionTokens);
            }
        });
    }

    // ── degrade signals ─────────────────────────────────────────────────────

    public void recordDegrade(Integer proposalOutlineId, OutlineMetrics.Degrade kind) {
        // Each report of a kind adds one to that kind's counter, which is created at zero on first
        // use.
        withRun(proposalOutlineId, (run) -> run.degrades.computeIfAbsent(kind, (k) -> new AtomicInteger()).incrementAndGet());
    }

    // ── finish ──────────────────────────────────────────────────────────────

    /**
     * Closes the attempt and writes its row. A no-op when no attempt is open for
     * the outline.
     */
    public void finish(Integer proposalOutlineId, Outcome outcome, OutlineStage failedStage, String errorCode) {
        // The close, the token log and the row write all run inside the registry's guard callback.
        registry.guard(() -> {
            // Closing removes the Run, so a second finish for the same outline finds null and
            // writes no second row.
            Run run = registry.close(proposalOutlineId);
            if (run == null) {
                log.debug("No in-flight run record for outlineId={} — skipping {} row", proposalOutlineId, outcome);
                return;
            }
            // The token summary is logged before the write, and logTokenSummary catches its own
            // exceptions so a logging failure cannot stop the row from being created.
            logTokenSummary(proposalOutlineId, run, outcome);
            runRepository.create(toRow(proposalOutlineId, run, outcome, failedStage, errorCode));
        });
    }

    /**
     * Logs the attempt's token bill: total + by-phase in prompt/completion order, plus
     * how many LLM calls reported no usage metadata at all, which makes the total an
     * undercount.
     */
    private void logTokenSummary(Integer proposalOutlineId, Run run, Outcome outcome) {
        // Only a message is logged on failure.
        try {
            logTokens(proposalOutlineId, run, outcome);
        } catch (Exception e) {
            log.warn("Could not log the token summary for outlineId={}: {}", proposalOutlineId, e.getMessage());
        }
    }

    private void logTokens(Integer proposalOutlineId, Run run, Outcome outcome) {
        // An attempt that booked no LLM calls logs nothing at all.
        int calls = run.llmCalls.get();
        if (calls == 0) {
            return;
        }
        // Only positive counts ever reach the buckets, so these totals leave out calls counted as
        // missing usage.
        long prompt = total(run.promptTokens);
        long completion = total(run.completionTokens);
        log.info("Outline run tokens: outlineId={} outcome={} attemptPromptTokens={} attemptCompletionTokens={}"
                        + " attemptTotalTokens={} llmCalls={} byPhase={}",
                proposalOutlineId, outcome, prompt, completion, prompt + completion, calls, phaseBreakdown(run));
        // The warning compares missing calls with all calls, e.g. "3 of 20", to show how much of
        // the total may be absent.
        int missing = run.callsMissingUsage.get();
        if (missing > 0) {
            log.warn("Outline run tokens are an UNDER-COUNT for outlineId={}: {} of {} LLM calls returned no usage"
                            + " metadata, so their tokens are in no total", proposalOutlineId, missing, calls);
        }
    }

    /** Per-phase prompt/completion, heaviest phase first: {@code STRUCTURE=42000/810 ...}. */
    private String phaseBreakdown(Run run) {
        // The set unions both maps' phases because a phase may have only a prompt bucket or only a
        // completion bucket.
        Set<TokenPhase> phases = new LinkedHashSet<>(run.promptTokens.keySet());
        phases.addAll(run.completionTokens.keySet());
        // Phases are sorted by prompt plus completion, largest first; e.g. STRUCTURE 42000/810 and
        // EXTRACT 1000/200 print as "STRUCTURE=42000/810 EXTRACT=1000/200".
        return phases.stream()
                .sorted(Comparator.comparingLong((TokenPhase phase) -> sum(run, phase)).reversed())
                .map((phase) -> "%s=%d/%d".formatted(phase, value(run.promptTokens, phase), value(run.completionTokens, phase)))
                .collect(Collectors.joining(" "));
    }

    private long sum(Run run, TokenPhase phase) {
        return value(run.promptTokens, phase) + value(run.completionTokens, phase);
    }

    /**
     * A phase absent from the map counts as 0, so a phase with only completion tokens prints as
     * "PHASE=0/n".
     */
    private long value(Map<TokenPhase, LongAdder> counts, TokenPhase phase) {
        LongAdder adder = counts.get(phase);
        return adder == null ? 0L : adder.sum();
    }

    private long total(Map<TokenPhase, LongAdder> counts) {
        return counts.values().stream().mapToLong(LongAdder::sum).sum();
    }

    /** Null when the provider reported no usage for any call, else the summed total capped to an int. */
    private Integer tokenColumn(Map<TokenPhase, LongAdder> counts) {
        // An empty map means no call reported a positive count on this side, which is written as
        // null rather than 0.
        if (counts.isEmpty()) {
            return null;
        }
        // The long sum is capped before the cast, so a total of 3,000,000,000 is written as
        // 2147483647 instead of wrapping negative.
        return (int) Math.min(total(counts), Integer.MAX_VALUE);
    }

    // ── row assembly ────────────────────────────────────────────────────────

    private OutlineRun toRow(Integer proposalOutlineId, Run run, Outcome outcome, OutlineStage failedStage, String errorCode) {
        OutlineRun row = new OutlineRun();
        row.setProposalOutlineId(proposalOutlineId);
        row.setWorkspaceId(run.workspaceId);
        row.setRunTrigger(run.trigger.name());
        // The stored start instant is turned into an offset date-time in the clock's zone.
        row.setStartedAt(OffsetDateTime.ofInstant(run.startedAt, clock.getZone()));
        row.setFinishedAt(OffsetDateTime.now(clock));
        row.setOutcome(outcome.name());
        row.setFailedStage(failedStage == null ? null : failedStage.name());
        row.setErrorCode(errorCode);
        row.setClassifyMs(run.stageMillis.get(OutlineStage.CLASSIFY));
        row.setExtractMs(run.stageMillis.get(OutlineStage.EXTRACT));
        row.setGenerateMs(run.stageMillis.get(OutlineStage.GENERATE));
        // totalMs reads the clock again instead of reusing the finishedAt value, and the cast to
        // int truncates durations beyond the int range.
        row.setTotalMs((int) Duration.between(run.startedAt, Instant.now(clock)).toMillis());
        row.setDocumentsCount(run.documentsCount);
        row.setReusedDocuments(run.reusedDocuments);
        row.setTotalBatches(run.totalBatches);
        row.setFailedBatches(run.failedBatches);
        // The total sums every verification name in the map, not only the three columns below,
        // e.g. {VERIFIED=5, FUZZY_MATCH=2, UNVERIFIED=1} gives 8.
        row.setRequirementsTotal(totalRequirements(run));
        row.setRequirementsVerified(verification(run, "VERIFIED"));
        row.setRequirementsFuzzy(verification(run, "FUZZY_MATCH"));
        row.setRequirementsUnverified(verification(run, "UNVERIFIED"));
        row.setOutlineNodes(run.outlineNodes);
        row.setOutlineMaxDepth(run.outlineMaxDepth);
        // Rounded half-up to four places, e.g. 0.66666 is stored as 0.6667; the column stays null
        // when no outline shape was recorded.
        row.setCoverageRatio(run.coverageRatio == null ? null
                : BigDecimal.valueOf(run.coverageRatio).setScale(4, RoundingMode.HALF_UP));
        row.setDegrades(degradesJson(run));
        row.setSourceReach(sourceReachJson(run));
        row.setPromptTokens(tokenColumn(run.promptTokens));
        row.setCompletionTokens(tokenColumn(run.completionTokens));
        return row;
    }

    /**
     * The attempt's source reach: inventory size vs what the prompts carried. Null when
     * no inventory was pinned.
     */
    private JSONB sourceReachJson(Run run) {
        // An empty inventory gives null, so prompted sections without a pinned inventory leave no
        // reach record.
        if (run.sourceSectionChars.isEmpty()) {
            return null;
        }
        try {
            Map<String, Object> reach = new LinkedHashMap<>();
            reach.put("sectionsTotal", run.sourceSectionChars.size());
            // Only inventory names count, so a prompted name not in the inventory is ignored; e.g.
            // inventory {A=100, B=50} with prompted {A, X} gives sectionsReached 1 and
            // charsReached 100.
            reach.put("sectionsReached", countReached(run, run.promptedSections));
            // Character totals are summed as long so that many large sections do not overflow an
            // int.
            reach.put("charsTotal", run.sourceSectionChars.values().stream().mapToLong(Integer::longValue).sum());
            reach.put("charsReached", charsReached(run, run.promptedSections));
            // Reach of the STRUCTURE prompts alone.
            reach.put("structureSectionsReached", countReached(run, run.structurePromptedSections));
            reach.put("structureCharsReached", charsReached(run, run.structurePromptedSections));
            // The LinkedHashMap keeps the insertion order of keys in the serialized JSON.
            return JSONB.valueOf(objectMapper.writeValueAsString(reach));
        } catch (Exception e) {
            log.warn("Could not serialize source reach: {}", e.getMessage());
            return null;
        }
    }

    private int countReached(Run run, Set<String> reached) {
        return (int) run.sourceSectionChars.keySet().stream().filter(reached::contains).count();
    }

    private long charsReached(Run run, Set<String> reached) {
        return run.sourceSectionChars.entrySet().stream()
                .filter(entry -> reached.contains(entry.getKey()))
                .mapToLong(entry -> entry.getValue())
                .sum();
    }

    private Integer totalRequirements(Run run) {
        if (run.verificationCounts.isEmpty()) {
            return null;
        }
        // Each Long count is narrowed to int before summing.
        return run.verificationCounts.values().stream().mapToInt(Long::intValue).sum();
    }

    private Integer verification(Run run, String name) {
        // A name with no entry gives a null column rather than 0.
        Long value = run.verificationCounts.get(name);
        return value == null ? null : value.intValue();
    }

    /** The degrade counts as JSON keyed by kind, null when there are none. */
    private JSONB degradesJson(Run run) {
        // An attempt with no degrade reports writes a null degrades column instead of an empty
        // JSON object.
        if (run.degrades.isEmpty()) {
            return null;
        }
        try {
            Map<String, Integer> counts = new LinkedHashMap<>();
            // Keys are the enum constant names and values are each counter's current count at the
            // time of serialization.
            run.degrades.forEach((kind, count) -> counts.put(kind.name(), count.get()));
            return JSONB.valueOf(objectMapper.writeValueAsString(counts));
        } catch (Exception e) {
            log.warn("Could not serialize degrade counts: {}", e.getMessage());
            return null;
        }
    }

    /**
     * Every recorder mutation goes through the registry keyed by outline id; the Run is never held
     * directly outside the registry.
     */
    private void withRun(Integer proposalOutlineId, Consumer<Run> mutation) {
        registry.mutate(proposalOutlineId, mutation);
    }

    /** The in-flight attempt's mutable record — only ever touched through this component. */
    private static final class Run {

        /**
         * The three final fields are fixed when begin opens the attempt; the rest fill in as
         * record calls arrive.
         */
        private final Integer workspaceId;
        private final Trigger trigger;
        private final Instant startedAt;
        /**
         * The collection fields are concurrent maps and sets, so reports arriving on different
         * threads can update the same Run.
         */
        private final Map<OutlineStage, Integer> stageMillis = new ConcurrentHashMap<>();
        private final Map<String, Long> verificationCounts = new ConcurrentHashMap<>();
        private final Map<OutlineMetrics.Degrade, AtomicInteger> degrades = new ConcurrentHashMap<>();
        private final Map<String, Integer> sourceSectionChars = new ConcurrentHashMap<>();
        /**
         * All sections carried by any prompt phase, together with a STRUCTURE-only subset below.
         */
        private final Set<String> promptedSections = ConcurrentHashMap.newKeySet();
        private final Set<String> structurePromptedSections = ConcurrentHashMap.newKeySet();
        private final Map<TokenPhase, LongAdder> promptTokens = new ConcurrentHashMap<>();
        private final Map<TokenPhase, LongAdder> completionTokens = new ConcurrentHashMap<>();
        /**
         * llmCalls counts every booked call; callsMissingUsage counts the subset that had no
         * positive counts.
         */
        private final AtomicInteger llmCalls = new AtomicInteger();
        private final AtomicInteger callsMissingUsage = new AtomicInteger();
        /**
         * The scalar fields are volatile Integer and Double, null until first recorded, and a
         * later call overwrites them; a null value becomes a null column in the row.
         */
        private volatile Integer documentsCount;
        private volatile Integer reusedDocuments;
        private volatile Integer totalBatches;
        private volatile Integer failedBatches;
        private volatile Integer outlineNodes;
        private volatile Integer outlineMaxDepth;
        private volatile Double coverageRatio;

        /**
         * Private, so a Run is only created by the factory that begin passes to the registry.
         */
        private Run(Integer workspaceId, Trigger trigger, Instant startedAt) {
            this.workspaceId = workspaceId;
            this.trigger = trigger;
            this.startedAt = startedAt;
        }
    }
}
