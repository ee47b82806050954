package com.calvitra.proposaloutline.service;

import com.calvitra.proposaloutline.dto.OutlineStage;

import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.Timer;

import java.time.Duration;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Micrometer emission for the outline generation run.
 *
 * Emits stage timings, run outcomes, degrade counters, verification outcomes, and LLM-call
 * timings.
 *
 * Registry failures must never break a generation run: every emission is wrapped so a
 * Micrometer issue is only a debug log.
 */
@Slf4j
@RequiredArgsConstructor
@Component
public class OutlineMetrics {

    /**
     * These names and the tag keys below identify the series; renaming one starts a new series.
     */
    static final String STAGE_TIMER = "outline.stage";
    static final String RUN_COUNTER = "outline.run";
    static final String DEGRADE_COUNTER = "outline.degrade";
    static final String VERIFICATION_COUNTER = "outline.requirement.verification";
    static final String LLM_TIMER = "outline.llm.call";

    private final MeterRegistry meterRegistry;

    /**
     * One pipeline stage's duration, tagged with its outcome and whether it was gated.
     */
    public void recordStage(OutlineStage stage, String outcome, boolean gated, Duration duration) {
        // Registering on every call returns the existing timer for the same name and tags. A null
        // stage throws inside the wrapper, so the sample is dropped.
        record(() -> Timer.builder(STAGE_TIMER)
                .tag("stage", stage.name())
                .tag("outcome", outcome)
                .tag("gated", Boolean.toString(gated))
                .register(meterRegistry)
                .record(duration));
    }

    /** Terminal outcome of a whole run; a missing error code is tagged as "none". */
    public void recordRun(String outcome, String errorCode, String trigger) {
        record(() -> meterRegistry.counter(RUN_COUNTER,
                "outcome", outcome,
                "error_code", errorCode == null ? "none" : errorCode,
                "trigger", trigger)
                .increment());
    }

    /** A quality surrender somewhere in the run — see {@link Degrade}. */
    public void recordDegrade(Degrade kind) {
        record(() -> meterRegistry.counter(DEGRADE_COUNTER, "kind", kind.name()).increment());
    }

    /** Requirement verification outcomes; non-positive counts are ignored. */
    public void recordVerification(String verification, long count) {
        // Zero and negative counts are skipped before touching the registry.
        if (count <= 0) {
            return;
        }
        record(() -> meterRegistry.counter(VERIFICATION_COUNTER, "verification", verification)
                .increment(count));
    }

    /** One LLM call, tagged with its phase and outcome. */
    public void recordLlmCall(String phase, String outcome, Duration duration) {
        record(() -> Timer.builder(LLM_TIMER)
                .tag("phase", phase)
                .tag("outcome", outcome)
                .register(meterRegistry)
                .record(duration));
    }

    /**
     * Catches Exception only; Errors still propagate. Failures surface only at debug level.
     */
    private void record(Runnable action) {
        try {
            action.run();
        } catch (Exception e) {
            log.debug("Outline metric recording failed: {}", e.getMessage());
        }
    }

    /** Kinds of degraded results a run can record. */
    public enum Degrade {
        LEGACY_FALLBACK,
        FLAT_STRUCTURE_FALLBACK,
        SKELETON_FALLBACK,
        FAILED_BATCH,
        DEGRADED_VOLUME,
        FRAME_SYNTHESIS_FAILED,
        PROMPT_CONTENT_TRIMMED,
        REQUIREMENTS_BLOCK_CAPPED,
        COVERAGE_REFINEMENT_CAPPED,
        LOSSY_JSON_RECOVERY,
        PARTIAL_DOCUMENT_READ,
        REQUIREMENT_IDS_UNRECONCILED,
        REQUIREMENT_LINKS_ALL_UNRESOLVED
    }
}
