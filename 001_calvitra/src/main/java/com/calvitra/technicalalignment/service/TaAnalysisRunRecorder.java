package com.calvitra.technicalalignment.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.common.service.InFlightRunRegistry;
import com.calvitra.documentstore.db.tables.pojos.TaAnalysisRun;
import com.calvitra.technicalalignment.llm.advisor.PhasedTokenUsage;
import com.calvitra.technicalalignment.llm.advisor.TokenUsageSink;
import com.calvitra.technicalalignment.repository.TaAnalysisRunRepository;

import java.time.Clock;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.jooq.JSONB;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Records one run row per analysis attempt: its outcome, its per-attempt token usage
 * broken down by phase, and its throughput counts.
 *
 * <p>In-flight state is kept in an {@link InFlightRunRegistry} of {@link Run}; a run that
 * is missing when the attempt finishes writes no row.
 */
@Component
@Slf4j
public class TaAnalysisRunRecorder {

    /**
     * Which LLM call a token usage entry is bucketed under. The enum name is used as the key
     * of the per-phase breakdown.
     */
    public enum TokenPhase {
        /**
         * Renaming a constant changes the JSON key in rows written afterwards. Earlier rows keep
         * the old key.
         */
        GENRE_CLASSIFY,
        RECONCILE,
        EXTRACT
    }

    /** Terminal outcome recorded on a run row. */
    public enum Outcome { COMPLETED, FAILED, CANCELLED }

    /**
     * Label handed to the registry for the runs this recorder tracks.
     */
    private static final String SUBJECT = "TA analysis";

    private final Clock clock;
    private final InFlightRunRegistry<Run> registry;

    /**
     * Injected lazily, so the repository is resolved on first use rather than at construction.
     * Tests replace it through setRunRepository.
     */
    @Autowired
    @Lazy
    private TaAnalysisRunRepository runRepository;

    @Autowired
    @Lazy
    private ObjectMapper objectMapper;
    
    /** Production constructor — capacity and TTL come from
     *  {@code technicalalignment.run-record.*}. */
    @Autowired
    public TaAnalysisRunRecorder(
            @Value("${technicalalignment.run-record.max-entries:100}") int maxEntries,
            @Value("${technicalalignment.run-record.ttl-minutes:180}") long ttlMinutes) {
        // Defaults are 100 in-flight runs and a 180-minute TTL. The UTC system clock makes both
        // timestamps on a row carry the UTC offset.
        this(maxEntries, ttlMinutes, Clock.systemUTC());
    }

    /**
     * The one clock feeds the registry, which stamps each start instant, and also stamps
     * finishedAt. A fixed clock in tests therefore controls both times.
     */
    TaAnalysisRunRecorder(int maxEntries, long ttlMinutes, Clock clock) {
        this.clock = clock;
        this.registry = new InFlightRunRegistry<>(SUBJECT, maxEntries, ttlMinutes, clock);
    }

    /** Package-private so tests can inject a mock repository. */
    void setRunRepository(TaAnalysisRunRepository runRepository) {
        this.runRepository = runRepository;
    }

    /** Package-private so tests can inject a mock ObjectMapper. */
    void setObjectMapper(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    /** Open a fresh accumulator for this analysis. */
    public void begin(final Integer analysisId, final Integer workspaceId) {
        // The registry creates the Run and supplies its start instant.
        registry.open(analysisId, startedAt -> new Run(workspaceId, startedAt));
    }

    /**
     * A sink routing every LLM call's usage to {@code analysisId}'s accumulator, bucketed under
     * {@code phase}.
     */
    public TokenUsageSink tokenSink(final Integer analysisId, final TokenPhase phase) {
        // Captures only the id and the phase. The run is looked up through the registry on each
        // LLM call, not when the sink is built.
        return (prompt, completion) -> registry.mutate(analysisId,
                run -> run.usage.record(phase, prompt, completion));
    }

    /** Record the documents read this attempt. */
    public void recordDocumentCount(final Integer analysisId, final int documents) {
        // Last write wins. A second call replaces the count instead of adding to it.
        registry.mutate(analysisId, run -> run.documentsCount = documents);
    }

    /** Record the distinct terms extracted. */
    public void recordTermsExtracted(final Integer analysisId, final int terms) {
        registry.mutate(analysisId, run -> run.termsExtracted = terms);
    }

    /**
     * Close {@code analysisId}'s run and write its row. A missing run (already closed,
     * evicted, or never begun) writes nothing.
     */
    public void finish(final Integer analysisId, final Outcome outcome) {
        // The run is closed before its row is written, so a repeated finish finds no run and
        // writes no duplicate row.
        registry.guard(() -> {
            Run run = registry.close(analysisId);
            if (run == null) {
                log.debug("No in-flight run record for analysis {} - skipping {} row",
                        analysisId, outcome);
                return;
            }
            // Logged before the insert. Its own catch keeps a logging failure from stopping the
            // row being written.
            logTokenSummary(analysisId, run, outcome);
            runRepository.create(toRow(analysisId, run, outcome));
        });
    }

    private void logTokenSummary(final Integer analysisId, final Run run, final Outcome outcome) {
        try {
            int calls = run.usage.llmCalls();
            // An attempt with no LLM calls logs no token line.
            if (calls == 0) {
                return;
            }
            // Nulls become zero only for the log line. The row stores the totals as returned,
            // nulls included.
            long prompt = orZero(run.usage.promptTotal());
            long completion = orZero(run.usage.completionTotal());
            log.info("TA analysis tokens: analysisId={} outcome={} attemptPromptTokens={} "
                            + "attemptCompletionTokens={} attemptTotalTokens={} llmCalls={} byPhase={}",
                    analysisId, outcome, prompt, completion, prompt + completion, calls,
                    run.usage.breakdown());
            // Calls that returned no usage are in no total; surface the count at WARN
            // so it is clear the totals are an under-count.
            int missing = run.usage.callsMissingUsage();
            if (missing > 0) {
                log.warn("TA analysis tokens are an UNDER-COUNT for analysisId={}: {} of {} "
                                + "LLM calls returned no usage metadata, so their tokens are in no total",
                        analysisId, missing, calls);
            }
        } catch (Exception e) {
            // A logging failure must not prevent the run row from being written.
            log.warn("Could not log the token summary for analysisId={}: {}", analysisId, e.getMessage());
        }
    }

    private long orZero(final Integer value) {
        return value == null ? 0L : value;
    }

    // ============= Private Helper Methods =============

    private TaAnalysisRun toRow(final Integer analysisId, final Run run, final Outcome outcome) {
        TaAnalysisRun entity = new TaAnalysisRun();
        entity.setTaAnalysesId(analysisId);
        entity.setWorkspaceId(run.workspaceId);
        // startedAt is held as an Instant and converted with the clock's zone, so both timestamps
        // share one offset.
        entity.setStartedAt(OffsetDateTime.ofInstant(run.startedAt, clock.getZone()));
        entity.setFinishedAt(OffsetDateTime.now(clock));
        // The constant's name is stored, so renaming an Outcome changes the values written from
        // then on.
        entity.setOutcome(outcome.name());
        entity.setPromptTokens(run.usage.promptTotal());
        entity.setCompletionTokens(run.usage.completionTotal());
        entity.setLlmCalls(run.usage.llmCalls());
        entity.setCallsMissingUsage(run.usage.callsMissingUsage());
        entity.setTokensByPhase(tokensByPhaseJson(run));
        entity.setDocumentsCount(run.documentsCount);
        entity.setTermsExtracted(run.termsExtracted);
        return entity;
    }

    /**
     * Serialize the attempt's per-phase counters to a JSONB object keyed by phase. Returns null
     * when the breakdown is empty; logs (never throws) and returns null on serialization failure.
     */
    private JSONB tokensByPhaseJson(final Run run) {
        Map<String, Map<String, Long>> breakdown = run.usage.byPhase();
        // An attempt with no per-phase usage stores a null column, not an empty JSON object.
        if (breakdown.isEmpty()) {
            return null;
        }
        try {
            // A serialization failure leaves this column null, but the row is still written.
            return JSONB.valueOf(objectMapper.writeValueAsString(breakdown));
        } catch (Exception e) {
            log.warn("Could not serialize token phase breakdown: {}", e.getMessage());
            return null;
        }
    }

    /** Per-analysis accumulation record. */
    private static final class Run {
        private final Integer workspaceId;
        private final Instant startedAt;
        private final PhasedTokenUsage<TokenPhase> usage = new PhasedTokenUsage<>();
        /**
         * Volatile so that counts set from another thread are visible to the thread that builds
         * the row in finish.
         */
        private volatile Integer documentsCount;
        private volatile Integer termsExtracted;

        private Run(Integer workspaceId, Instant startedAt) {
            this.workspaceId = workspaceId;
            this.startedAt = startedAt;
        }
    }
}
