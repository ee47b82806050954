package com.calvitra.proposaloutline.service;

import com.calvitra.proposaloutline.dto.ProcessingStatus;
import com.calvitra.proposaloutline.dto.ProposalOutlineEventType;
import com.calvitra.proposaloutline.exception.OutlineErrorCode;
import com.calvitra.proposaloutline.repository.ProposalOutlineRepository;

import java.time.OffsetDateTime;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Periodic reaper that detects generation runs that have been stuck past their
 * timeout window and transitions them to {@link ProcessingStatus#FAILED} with a
 * system-set error message. Also expires stale human gates
 * (AWAITING_CLARIFICATION / AWAITING_TYPE_REVIEW / AWAITING_REQ_REVIEW)
 * after a configurable idle window.
 */
@Component
@RequiredArgsConstructor
@Slf4j
public class ProposalOutlineStaleReaper {

    /**
     * Joined with the outline id to form the SSE flow id, e.g. outline 42 broadcasts on
     * "proposal-outline-42".
     */
    private static final String PROPOSAL_OUTLINE_PREFIX = "proposal-outline-";

    /**
     * Error code stamped on a generation run that the reaper abandons after it
     * got stuck in an active stage.
     */
    private static final OutlineErrorCode ABANDONED = OutlineErrorCode.GENERATION_ABANDONED;

    /** Stuck-run reap (active stages past the stuck window). */
    private static final String STUCK_MESSAGE = "Generation timed out and was stopped automatically. Please retry.";
    /** Reap of a clarification that was never answered. */
    private static final String CLARIFICATION_EXPIRED_MESSAGE =
            "Clarification expired — generation was cancelled. Please regenerate.";
    /**
     * Reap of a gate review that was never actioned. The same copy is used for
     * AWAITING_TYPE_REVIEW and AWAITING_REQ_REVIEW, so it names no specific gate.
     */
    private static final String GATE_EXPIRED_MESSAGE =
            "Review expired — generation was cancelled. Please regenerate.";

    private final ProposalOutlineRepository outlineRepository;
    private final ProposalOutlineSseService sseService;

    /**
     * Defaults to 30 minutes when the property is absent. This one window applies to all five
     * active stages.
     */
    @Value("${proposal.outline.reaper.stuck-threshold-minutes:30}")
    private int stuckThresholdMinutes;

    /**
     * Defaults to 24 hours. This window is also the expiry for both review gates, not only for
     * clarifications.
     */
    @Value("${proposal.outline.reaper.clarification-expiry-hours:24}")
    private int clarificationExpiryHours;

    /**
     * Reconciliation loop. Runs every five minutes by default and collapses
     * stuck or stale rows into {@link ProcessingStatus#FAILED}.
     *
     * <ol>
     *   <li>Stuck runs: any row in {@code IN_PROGRESS}, {@code PENDING},
     *       {@code CLASSIFYING}, {@code EXTRACTING} or {@code GENERATING}
     *       that is older than the stuck threshold.</li>
     *   <li>Stale clarifications: any row in {@code AWAITING_CLARIFICATION}
     *       that is older than the clarification expiry.</li>
     *   <li>Stale gates: any row in {@code AWAITING_TYPE_REVIEW} or
     *       {@code AWAITING_REQ_REVIEW} that is older than the clarification
     *       expiry window (same default — 24h).</li>
     * </ol>
     *
     * <p>Each affected row is transitioned to {@code FAILED} with a
     * system-generated error message and a broadcast {@code FAILED} SSE event.</p>
     */
    @Scheduled(fixedDelayString = "${proposal.outline.reaper.interval-ms:300000}")
    public void reapStaleGenerations() {
        // With fixedDelay, the next pass starts 300000 ms after this one finishes, so two passes
        // of this method never overlap.
        log.debug("Running proposal outline stale reaper...");

        // Computed once per pass so every active-stage reap below uses the same instant. For
        // example, a pass at 12:00 with 30 minutes reaps rows older than 11:30.
        OffsetDateTime stuckCutoff = OffsetDateTime.now().minusMinutes(stuckThresholdMinutes);

        // Active stages past the stuck window.
        reapStatus(ProcessingStatus.IN_PROGRESS, stuckCutoff, STUCK_MESSAGE, ABANDONED);
        reapStatus(ProcessingStatus.PENDING, stuckCutoff, STUCK_MESSAGE, ABANDONED);

        // Waiting (AWAITING_CLARIFICATION) + gated AWAITING_* stages past the
        // longer waiting window.
        OffsetDateTime clarificationCutoff = OffsetDateTime.now().minusHours(clarificationExpiryHours);
        // The clarification cutoff is reused for AWAITING_TYPE_REVIEW and AWAITING_REQ_REVIEW
        // further down.
        reapStatus(ProcessingStatus.AWAITING_CLARIFICATION, clarificationCutoff,
                CLARIFICATION_EXPIRED_MESSAGE, OutlineErrorCode.CLARIFICATION_EXPIRED);
        // CLASSIFYING / EXTRACTING / GENERATING — mid-run stages that can strand
        // just like IN_PROGRESS / PENDING. Same stuck-window cutoff.
        reapStatus(ProcessingStatus.CLASSIFYING, stuckCutoff, STUCK_MESSAGE, ABANDONED);
        reapStatus(ProcessingStatus.EXTRACTING, stuckCutoff, STUCK_MESSAGE, ABANDONED);
        reapStatus(ProcessingStatus.GENERATING, stuckCutoff, STUCK_MESSAGE, ABANDONED);
        reapStatus(ProcessingStatus.AWAITING_TYPE_REVIEW, clarificationCutoff,
                GATE_EXPIRED_MESSAGE, OutlineErrorCode.GATE_EXPIRED);
        reapStatus(ProcessingStatus.AWAITING_REQ_REVIEW, clarificationCutoff,
                GATE_EXPIRED_MESSAGE, OutlineErrorCode.GATE_EXPIRED);
    }

    /**
     * Each row is reaped on its own. One failing row is logged and skipped, so the rest of the
     * list and the later status passes still run and no exception reaches the scheduler.
     */
    private void reapStatus(ProcessingStatus status, OffsetDateTime cutoff, String errorMessage,
                            OutlineErrorCode errorCode) {
        List<Integer> staleIds = outlineRepository.findStaleIdsByStatus(status.toDbString(), cutoff);
        for (Integer outlineId : staleIds) {
            try {
                reapOne(outlineId, status, errorMessage, errorCode);
                log.warn("Reaped stale proposal outline id={} (status was {}, cutoff={})",
                        outlineId, status, cutoff);
            } catch (Exception e) {
                log.error("Failed to reap stale proposal outline id={} (status was {}): {}",
                        outlineId, status, e.getMessage(), e);
            }
        }
    }

    private void reapOne(Integer outlineId, ProcessingStatus expectedStatus,
                         String errorMessage, OutlineErrorCode errorCode) {
        // Compare-and-set on the status the row was found in: if the row moved to
        // another status in the meantime, nothing is updated. We skip the SSE
        // broadcast when nothing flipped so no failure is announced for a run
        // whose status already changed.
        int updated = outlineRepository.updateStatusIfCurrent(outlineId, expectedStatus.toDbString(),
                ProcessingStatus.FAILED.toDbString(), errorMessage, errorCode.name());
        if (updated == 0) {
            log.info("Skipping reap for outlineId={}: status changed before reap could apply", outlineId);
            return;
        }

        // The flow id is built only after a row actually flipped to FAILED.
        String flowId = PROPOSAL_OUTLINE_PREFIX + outlineId;
        sseService.broadcastToFlow(flowId, ProposalOutlineEventType.FAILED, errorMessage);
    }
}
