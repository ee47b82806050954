/*
 * Starts technical alignment analyses and tracks them through a status row per analysis. A start
 * validates the request, saves an analysis row with a JSON snapshot of the chosen contracts, links
 * documents, binds the SSE operation id to the new analysis id, writes a PENDING status stamped
 * with this instance's id, schedules a Quartz job and records an activity event. Cancellation,
 * progress lookups and running checks go to the scheduler service and the status repository. The
 * status row must exist before scheduling, since a scheduling failure marks it FAILED through
 * updateAnalysisStatus, which only updates an existing row.
 */
package com.calvitra.technicalalignment.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.common.service.InstanceInfoProvider;
import com.calvitra.documentstore.db.enums.TaOwnerType;
import com.calvitra.documentstore.db.tables.pojos.TaAnalyses;
import com.calvitra.documentstore.db.tables.pojos.TaAnalysisStatus;
import com.calvitra.sse.service.EnhancedSseService;
import com.calvitra.technicalalignment.dto.StartAnalysisRequestDto;
import com.calvitra.technicalalignment.dto.TaContractDto;
import com.calvitra.technicalalignment.repository.TechnicalAlignmentAnalysisRepository;
import com.calvitra.technicalalignment.repository.TechnicalAlignmentAnalysisStatusRepository;
import com.calvitra.technicalalignment.repository.TechnicalAlignmentContractRepository;

import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jooq.JSONB;
import org.quartz.JobKey;
import org.quartz.SchedulerException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Orchestrates technical alignment analysis lifecycle.
 * Handles analysis creation, scheduling, status updates and cancellation.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class AnalysisOrchestrationService {

    /**
     * Used both when marking a failed scheduling attempt and as one of the terminal states that
     * stamp completedAt.
     */
    public static final String FAILED = "FAILED";
    private final TechnicalAlignmentAnalysisRepository analysisRepository;
    private final TechnicalAlignmentAnalysisStatusRepository analysisStatusRepository;
    private final TechnicalAlignmentContractRepository contractRepository;
    private final ObjectMapper objectMapper;
    private final InstanceInfoProvider instanceInfoProvider;
    private final EnhancedSseService sseService;
    private final TechnicalAlignmentSchedulerService schedulerService;
    private final ActivityLogService activityLogService;

    /**
     * Injected by field with lazy resolution rather than through the generated constructor; only
     * cancelAnalysis uses it, to record a CANCELLED outcome.
     */
    @Lazy
    @Autowired
    private TaAnalysisRunRecorder runRecorder;

    /**
     * Starts a new technical alignment analysis using Quartz scheduler.
     *
     * @param request the analysis request
     * @return the created analysis
     */
    public TaAnalyses startAnalysis(StartAnalysisRequestDto request) {
        // Every check throws before anything is persisted, so a rejected request leaves no rows;
        // contract ids may be an empty array, while document ids and operation id are optional.
        if (request == null) {
            throw new IllegalArgumentException("Analysis request cannot be null");
        }

        if (request.getOwnerType() == null || request.getOwnerType().trim().isEmpty()) {
            throw new IllegalArgumentException("Owner type cannot be null or empty");
        }

        if (request.getOwnerId() == null) {
            throw new IllegalArgumentException("Owner ID cannot be null");
        }

        if (request.getWorkspaceId() == null) {
            throw new IllegalArgumentException("Workspace ID cannot be null");
        }

        if (request.getContractIds() == null) {
            throw new IllegalArgumentException("Contract IDs cannot be null");
        }
        if (request.getName() == null || request.getName().trim().isEmpty()) {
            throw new IllegalArgumentException("Analysis name cannot be null or empty");
        }

        if (request.getUsername() == null || request.getUsername().trim().isEmpty()) {
            throw new IllegalArgumentException("Username cannot be null or empty");
        }

        log.info("Starting technical alignment analysis '{}' for owner {}/{} against {} contracts",
                request.getName(), request.getOwnerType(), request.getOwnerId(),
                request.getContractIds().length);

        // Declared outside the try so the SchedulerException handler can tell whether a row exists
        // to mark FAILED.
        TaAnalyses savedAnalysis = null;

        try {
            // Create the analysis record
            TaAnalyses analysis = createAnalysisRecord(request);
            // The returned record carries the id used for document links, SSE binding, the status
            // row and the Quartz job.
            savedAnalysis = analysisRepository.create(analysis);

            // Link documents to the analysis
            updateAnalysisDocumentIds(savedAnalysis.getId(), request.getDocumentIds());

            // Bind this analysis to the SSE connection before scheduling
            sseService.associateSseConnectionWithFlowId(request.getOperationId(), savedAnalysis.getId());

            // Create initial status record with current instance ID
            createInitialStatus(savedAnalysis);

            // Log operation ID for SSE correlation
            if (request.getOperationId() != null && !request.getOperationId().trim().isEmpty()) {
                // Readiness is only logged; a missing connection does not stop the analysis from
                // being scheduled.
                if (sseService.isConnectionReady(request.getOperationId())) {
                    log.info("SSE connection {} verified for analysis {}", request.getOperationId(), savedAnalysis.getId());
                } else {
                    log.warn("SSE connection {} not found for analysis {} - client may have disconnected",
                           request.getOperationId(), savedAnalysis.getId());
                }
            }

            // Schedule the analysis via Quartz
            scheduleAnalysisViaQuartz(savedAnalysis);

            // Reached only after scheduling succeeded, so a scheduling failure records no creation
            // event.
            recordAnalysisCreatedEvent(request, savedAnalysis);

            return savedAnalysis;

        } catch (SchedulerException e) {
            // This catch must precede the generic one; it marks the status row FAILED, if a row
            // was saved, before wrapping the exception.
            log.error("Error scheduling analysis via Quartz: {}", e.getMessage(), e);
            // Clean up - set status to FAILED
            if (savedAnalysis != null) {
                updateAnalysisStatus(savedAnalysis.getId(), FAILED);
            }
            throw new RuntimeException("Failed to schedule analysis", e);

        } catch (Exception e) {
            // Other failures, such as JSON serialisation or repository errors, are wrapped without
            // changing any status row.
            log.error("Error starting analysis: {}", e.getMessage(), e);
            throw new RuntimeException("Failed to start analysis", e);
        }
    }

    /**
     * Gets analysis currently in progress for a specific owner.
     *
     * @param workspaceId the workspace identifier
     * @param ownerType   the owner type
     * @param ownerId     the owner identifier
     * @return Optional containing the analysis in progress, or empty if none
     */
    public Optional<TaAnalyses> getAnalysisInProgress(Integer workspaceId, TaOwnerType ownerType, Integer ownerId) {
        // The repository takes owner type, owner id, then workspace id, which differs from this
        // method's parameter order.
        return analysisStatusRepository.findAnalysisInProgressForOwner(ownerType, ownerId, workspaceId);
    }

    /**
     * Cancels a running or pending analysis via Quartz.
     *
     * @param analysisId the analysis identifier
     * @return true if successfully cancelled, false otherwise
     */
    public CompletableFuture<Boolean> cancelAnalysis(Integer analysisId) {
        // Runs synchronously on the caller's thread and returns an already completed future.
        log.info("Cancelling analysis {}", analysisId);

        try {
            boolean cancelled = schedulerService.cancelAnalysis(analysisId);

            // Status and run recorder change only when the scheduler reports a cancellation; a
            // false result leaves both untouched.
            if (cancelled) {
                // Update status to CANCELLED
                updateAnalysisStatus(analysisId, "CANCELLED");
                // Record the cancellation with the run recorder
                runRecorder.finish(analysisId, TaAnalysisRunRecorder.Outcome.CANCELLED);
            }

            return CompletableFuture.completedFuture(cancelled);

        } catch (SchedulerException e) {
            log.error("Error cancelling analysis {}: {}", analysisId, e.getMessage(), e);
            // A scheduler error is reported as false, the same as a job that could not be
            // cancelled, and the status is left as it was.
            return CompletableFuture.completedFuture(false);
        }
    }

    /**
     * Creates a new analysis record from the request.
     */
    private TaAnalyses createAnalysisRecord(StartAnalysisRequestDto request) throws Exception {
        TaAnalyses analysis = new TaAnalyses();
        // Upper-casing first lets "project" and "PROJECT" resolve to the same owner-type literal.
        analysis.setOwnerType(TaOwnerType.lookupLiteral(request.getOwnerType().toUpperCase()));
        analysis.setOwnerId(request.getOwnerId());
        analysis.setWorkspaceId(request.getWorkspaceId());
        analysis.setName(request.getName());
        // The count comes from the requested ids, not from the contracts the lookup returns.
        analysis.setDescription("Technical alignment analysis for " +
                request.getContractIds().length + " contracts");
        analysis.setCreatedBy(request.getUsername());

        // Serialize contracts configuration - fetch actual contracts with IDs
        List<TaContractDto> contracts = contractRepository.findContractsById(
                Arrays.stream(request.getContractIds()).toList(),
                request.getWorkspaceId()
        );
        // The contracts, fetched within the request's workspace, are stored as a JSONB snapshot on
        // the analysis row; serialisation errors propagate as checked exceptions.
        String contractsJson = objectMapper.writeValueAsString(contracts);
        analysis.setContracts(JSONB.jsonb(contractsJson));

        return analysis;
    }

    private void recordAnalysisCreatedEvent(StartAnalysisRequestDto request, TaAnalyses analysis) {
        // Maps the owner type to the activity area and the entity type used for the owner
        // reference.
        var resolved = TaOwnerTypeActivityMapper.resolve(analysis.getOwnerType());
        activityLogService.record(ActivityEvent.builder()
                .actor(request.getUsername())
                .workspace(request.getWorkspaceId())
                .area(resolved.area())
                .subArea(SubArea.TECHNICAL_ALIGNMENT)
                .action(ActionType.CREATE)
                .describedAs(ActivityEventDescription.TECHNICAL_ALIGNMENT_CREATE, request.getName())
                .entity(ActivityEntityType.TECHNICAL_ALIGNMENT, analysis.getId())
                .owner(resolved.entityType(), analysis.getOwnerId())
                .build());
    }

    /**
     * Links the given documents to the analysis.
     */
    private void updateAnalysisDocumentIds(Integer analysisId, Integer[] documentIds) {
        // A null or empty array skips the repository call entirely.
        if (documentIds != null && documentIds.length > 0) {
            analysisRepository.linkDocumentsToAnalysis(analysisId, Arrays.asList(documentIds));
            log.info("Linked {} documents to analysis {}", documentIds.length, analysisId);
        }
    }

    /**
     * Creates the initial analysis status record.
     */
    private void createInitialStatus(TaAnalyses analysis) {
        TaAnalysisStatus status = new TaAnalysisStatus();

        status.setTaAnalysesId(analysis.getId());
        // Every analysis begins PENDING; startedAt marks record creation, not when the Quartz job
        // runs.
        status.setProcessingStatus("PENDING");

        status.setStartedAt(OffsetDateTime.now());

        status.setCompletedAt(null);

        // Records which instance created the analysis alongside its status.
        status.setProcessingInstanceId(instanceInfoProvider.getInstanceId());

        analysisStatusRepository.create(status);
        log.info("Created initial status for analysis {} on instance {}",
                analysis.getId(), instanceInfoProvider.getInstanceId());
    }

    /**
     * Schedules the analysis for execution via Quartz.
     */
    private void scheduleAnalysisViaQuartz(TaAnalyses analysis) throws SchedulerException {
        // The returned job key is only logged; cancellation and running checks go through the
        // scheduler by analysis id.
        JobKey jobKey = schedulerService.scheduleAnalysis(analysis.getId());
        log.info("Scheduled analysis {} via Quartz with job key {}", analysis.getId(), jobKey);
    }

    /**
     * Updates the analysis status.
     */
    private void updateAnalysisStatus(Integer analysisId, String status) {
        Optional<TaAnalysisStatus> existingStatus =
                analysisStatusRepository.findStatusByAnalysisId(analysisId);

        // Without a status row nothing is created; the change is only logged as a warning.
        if (existingStatus.isPresent()) {
            TaAnalysisStatus analysisStatus = existingStatus.get();
            analysisStatus.setProcessingStatus(status);

            // Only COMPLETED, FAILED and CANCELLED stamp completedAt; for example "RUNNING" leaves
            // it unchanged.
            if ("COMPLETED".equals(status) || FAILED.equals(status) || "CANCELLED".equals(status)) {
                analysisStatus.setCompletedAt(OffsetDateTime.now());
            }

            analysisStatusRepository.update(analysisStatus);
            log.info("Updated analysis {} status to {}", analysisId, status);
        } else {
            log.warn("Could not find status record for analysis {}", analysisId);
        }
    }

    /**
     * Gets running analyses count from scheduler.
     */
    public int getRunningAnalysesCount() {
        try {
            // A scheduler error yields 0, which callers cannot tell apart from no running
            // analyses.
            return schedulerService.getRunningAnalysesCount();
        } catch (SchedulerException e) {
            log.error("Error getting running analyses count: {}", e.getMessage(), e);
            return 0;
        }
    }

    /**
     * Checks if an analysis is active - true both when it is scheduled in Quartz
     * and when its job is executing.
     */
    public boolean isAnalysisRunning(Integer analysisId) {
        try {
            // Short-circuits: when the analysis is scheduled, the executing check is not made; a
            // scheduler error yields false.
            return schedulerService.isAnalysisScheduled(analysisId)
                    || schedulerService.isAnalysisRunning(analysisId);
        } catch (SchedulerException e) {
            log.error("Error checking if analysis {} is running: {}", analysisId, e.getMessage(), e);
            return false;
        }
    }
}
