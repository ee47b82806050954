/*
 * Stops outstanding AI work once AI features are turned off. It marks pending or running proposal
 * outlines FAILED and tells their listeners, then cancels running technical alignment analyses.
 * Each phase and each item has its own try/catch, so one failure is logged and the rest still run.
 * Every status write checks the current status first, so rows that finished in the meantime are
 * left alone. Analysis cancellation is asynchronous, and its fallback status write runs when the
 * cancellation future completes.
 */
package com.calvitra.systemaisettings.service;

import com.calvitra.proposaloutline.dto.ProcessingStatus;
import com.calvitra.proposaloutline.dto.ProposalOutlineEventType;
import com.calvitra.proposaloutline.exception.OutlineErrorCode;
import com.calvitra.proposaloutline.repository.ProposalOutlineRepository;
import com.calvitra.proposaloutline.service.ProposalOutlineSseService;
import com.calvitra.technicalalignment.repository.TechnicalAlignmentAnalysisStatusRepository;
import com.calvitra.technicalalignment.service.AnalysisOrchestrationService;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class AiFeatureDisableSweepService {

    private static final String OUTLINE_FLOW_PREFIX = "proposal-outline-";
    private static final String STATUS_CANCELLED = "CANCELLED";
    private static final String CANCELLED_BY_ADMIN_MESSAGE =
            "Cancelled because AI features were disabled by your administrator.";

    private final ProposalOutlineRepository outlineRepository;
    private final ProposalOutlineSseService outlineSseService;
    private final TechnicalAlignmentAnalysisStatusRepository analysisStatusRepository;
    private final AnalysisOrchestrationService orchestrationService;

    public void sweepAnalysisWork() {
        // The outline phase runs first; if it throws, runPhase logs the error and the analysis
        // phase still runs.
        runPhase(this::failInFlightOutlines, "in-flight proposal outlines");
        runPhase(this::cancelInProgressAnalyses, "in-progress technical alignment analyses");
    }

    private void runPhase(Runnable phase, String description) {
        try {
            phase.run();
        } catch (Exception e) {
            log.error("Disable sweep phase for {} failed: {}", description, e.getMessage(), e);
        }
    }

    private void failInFlightOutlines() {
        // The ids are read once and statuses can change afterwards, so failOneOutline writes only
        // if the status is still as expected.
        List<Integer> outlineIds = outlineRepository.findIdsByNonTerminalStatus();
        log.info("Failing {} in-flight proposal outlines: AI disabled by administrator", outlineIds.size());
        for (Integer outlineId : outlineIds) {
            try {
                failOneOutline(outlineId);
            } catch (Exception e) {
                log.error("Failed to terminate proposal outline id={}: {}", outlineId, e.getMessage(), e);
            }
        }
    }

    private void failOneOutline(Integer outlineId) {
        String message = OutlineErrorCode.GENAI_DISABLED.getUserMessage();
        int updated = 0;
        // Only a PENDING or IN_PROGRESS row is moved to FAILED; a row that moved to FAILED on the
        // first call no longer matches the second.
        for (String expected : List.of(
                ProcessingStatus.PENDING.toDbString(),
                ProcessingStatus.IN_PROGRESS.toDbString())) {
            updated += outlineRepository.updateStatusIfCurrent(
                    outlineId, expected, ProcessingStatus.FAILED.toDbString(), message);
        }
        // A sum of zero means neither expected status was current, e.g. the outline had already
        // completed, so nothing is broadcast.
        if (updated == 0) {
            log.info("Skipping outline id={}: status changed before the sweep applied", outlineId);
            return;
        }
        // The flow name joins the prefix and the id, e.g. "proposal-outline-42".
        outlineSseService.broadcastToFlow(
                OUTLINE_FLOW_PREFIX + outlineId, ProposalOutlineEventType.FAILED, message);
    }

    private void cancelInProgressAnalyses() {
        List<Integer> analysisIds = analysisStatusRepository.findInProgressAnalysisIds();
        log.info("Cancelling {} in-progress technical alignment analyses: AI disabled by administrator",
                analysisIds.size());
        for (Integer analysisId : analysisIds) {
            try {
                cancelOneAnalysis(analysisId);
            } catch (Exception e) {
                log.error("Failed to cancel technical alignment analysis id={}: {}",
                        analysisId, e.getMessage(), e);
            }
        }
    }

    private void cancelOneAnalysis(Integer analysisId) {
        // This returns before cancellation finishes, so errors in the callback never reach the
        // catch in cancelInProgressAnalyses.
        orchestrationService.cancelAnalysis(analysisId)
                .whenComplete((cancelled, error) ->
                        handleCancellationOutcome(analysisId, cancelled, error));
    }

    private void handleCancellationOutcome(Integer analysisId, Boolean cancelled, Throwable error) {
        try {
            if (error != null) {
                log.error("Cancellation of technical alignment analysis id={} failed: {}",
                        analysisId, error.getMessage(), error);
            }
            // When the future fails, cancelled is null and this check is false, so a failed
            // cancellation also falls through to the direct status write.
            if (Boolean.TRUE.equals(cancelled)) {
                return;
            }
            markAnalysisCancelled(analysisId);
        } catch (Exception e) {
            log.error("Failed to mark technical alignment analysis id={} as {}: {}",
                    analysisId, STATUS_CANCELLED, e.getMessage(), e);
        }
    }

    private void markAnalysisCancelled(Integer analysisId) {
        // This matches only a row that is still IN_PROGRESS, so an analysis that finished or was
        // cancelled in the meantime is not overwritten.
        int updated = analysisStatusRepository.updateStatusIfCurrent(
                analysisId, "IN_PROGRESS",
                STATUS_CANCELLED, CANCELLED_BY_ADMIN_MESSAGE);
        if (updated == 0) {
            log.info("Skipping analysis id={}: status changed before the sweep applied", analysisId);
            return;
        }
        log.info("Analysis id={} could not be cancelled through the scheduler; status set to {} directly",
                analysisId, STATUS_CANCELLED);
    }
}
