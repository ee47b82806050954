package com.calvitra.proposaloutline.service;

import static com.calvitra.proposaloutline.dto.OutlineClassificationConstants.MAX_CLARIFICATION_ROUNDS;
import static com.calvitra.proposaloutline.dto.OutlineStage.CLASSIFY;
import static com.calvitra.proposaloutline.dto.OutlineStage.EXTRACT;
import static com.calvitra.proposaloutline.dto.OutlineStage.GENERATE;
import static com.calvitra.proposaloutline.dto.ProcessingStatus.AWAITING_REQ_REVIEW;
import static com.calvitra.proposaloutline.dto.ProcessingStatus.AWAITING_TYPE_REVIEW;
import static com.calvitra.proposaloutline.dto.ProcessingStatus.CLASSIFYING;
import static com.calvitra.proposaloutline.dto.ProcessingStatus.EXTRACTING;
import static com.calvitra.proposaloutline.dto.ProcessingStatus.FAILED;
import static com.calvitra.proposaloutline.dto.ProcessingStatus.GENERATING;
import static com.calvitra.proposaloutline.dto.ProcessingStatus.PENDING;
import static com.calvitra.proposaloutline.dto.ProposalOutlineConstants.MAX_DOC_TYPE_LABEL_LENGTH;
import static com.calvitra.proposaloutline.dto.ProposalOutlineConstants.MAX_SECTION_REF_LENGTH;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.calvitra.common.ContextManager;
import com.calvitra.documentstore.db.tables.pojos.ProposalOutline;
import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineClarification;
import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineDocument;
import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineRequirement;
import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;
import com.calvitra.proposaloutline.dto.ClarificationDecision;
import com.calvitra.proposaloutline.dto.ClarificationGate;
import com.calvitra.proposaloutline.dto.DocumentClassification;
import com.calvitra.proposaloutline.dto.GateAnswersResponseDto;
import com.calvitra.proposaloutline.dto.OpenEndedClassification;
import com.calvitra.proposaloutline.dto.OrganizedDocument;
import com.calvitra.proposaloutline.dto.OutlineClarificationAnswer;
import com.calvitra.proposaloutline.dto.OutlineRunMetrics;
import com.calvitra.proposaloutline.dto.OutlineStage;
import com.calvitra.proposaloutline.dto.ProcessingStatus;
import com.calvitra.proposaloutline.dto.ProposalOutlineEventType;
import com.calvitra.proposaloutline.dto.ProvenancedRequiredPoint;
import com.calvitra.proposaloutline.dto.RequiredPoint;
import com.calvitra.proposaloutline.dto.RequirementOrigin;
import com.calvitra.proposaloutline.dto.RequirementRelevance;
import com.calvitra.proposaloutline.dto.RequirementStatus;
import com.calvitra.proposaloutline.dto.RequirementVerification;
import com.calvitra.proposaloutline.dto.StructureConfirmRequestDto;
import com.calvitra.proposaloutline.dto.StructureProposal;
import com.calvitra.proposaloutline.exception.OutlineConflictException;
import com.calvitra.proposaloutline.exception.OutlineErrorCode;
import com.calvitra.proposaloutline.exception.OutlineFailure;
import com.calvitra.proposaloutline.exception.OutlineFailureClassifier;
import com.calvitra.proposaloutline.exception.OutlineNotConfiguredException;
import com.calvitra.proposaloutline.exception.OutlineNotFoundException;
import com.calvitra.proposaloutline.exception.OutlineServiceBusyException;
import com.calvitra.proposaloutline.frame.DocumentFrame;
import com.calvitra.proposaloutline.frame.OutlineDocumentType;
import com.calvitra.proposaloutline.owner.OutlineOwner;
import com.calvitra.proposaloutline.owner.OutlineOwnerResolverRegistry;
import com.calvitra.proposaloutline.owner.OutlineOwnerType;
import com.calvitra.proposaloutline.repository.OutlineExtractionCacheRepository;
import com.calvitra.proposaloutline.repository.ProposalOutlineClarificationRepository;
import com.calvitra.proposaloutline.repository.ProposalOutlineDocumentRepository;
import com.calvitra.proposaloutline.repository.ProposalOutlineRepository;
import com.calvitra.proposaloutline.repository.ProposalOutlineRequirementRepository;
import com.calvitra.proposaloutline.service.OutlineGatePlannerService.ReqReviewContext;
import com.calvitra.proposaloutline.service.OutlineGatePlannerService.TypeReviewOverride;
import com.calvitra.proposaloutline.service.OutlineMetrics.Degrade;
import com.calvitra.proposaloutline.service.ProvenancedDocumentOrganizerService.ProvenancedOrganizeResult;
import com.calvitra.proposaloutline.strategy.GenerationResult;
import com.calvitra.proposaloutline.strategy.ProposalOutlineCreationStrategy.CreateOutlineContext;
import com.calvitra.proposaloutline.strategy.ProposalOutlineStrategyFactory;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.service.ConfiguredLlmProviderResolver;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.jooq.JSONB;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class StagedOutlinePipelineService {

    static final String SERVICE_BUSY_MESSAGE =
            "Outline generation is at capacity. Please try again in a few minutes.";

    /** Metric outcome and trigger labels. */
    static final String OUTCOME_OK = "ok";
    static final String OUTCOME_FAILED = "failed";
    static final String OUTCOME_COMPLETED = "completed";
    static final String TRIGGER_PIPELINE = "pipeline";

    // Upper bound on unverified requirement texts handed to the REQ_REVIEW planner.
    private static final int MAX_UNVERIFIED_SAMPLES = 5;

    // Field names passed to OutlineFieldTruncator.
    private static final String FIELD_SECTION_REF = "section_ref";
    private static final String FIELD_DOC_TYPE_LABEL = "doc_type_label";

    private static final String EXTRACTION_STARTING_PAYLOAD = "{\"requirementsFound\":0}";
    private static final String GENERATING_OUTLINE_MESSAGE = "Generating your outline";
    private static final String STILL_WORKING_MESSAGE =
            "Still working — this can take a few minutes for larger documents. Hang tight.";

    private final ProposalOutlineRepository outlineRepository;
    private final ProposalOutlineDocumentRepository documentRepository;
    private final ProposalOutlineClarificationRepository clarificationRepository;
    private final ProposalDocumentStreamingService streamingService;
    private final DocumentClassifierService classifierService;
    private final ConfiguredLlmProviderResolver configuredLlmProviderResolver;

    @Autowired @Lazy private ObjectMapper objectMapper;
    @Autowired @Lazy private OutlineGatePlannerService gatePlannerService;
    @Autowired @Lazy private ProposalOutlineRequirementRepository requirementRepository;
    @Autowired @Lazy private ProvenancedDocumentOrganizerService provenancedOrganizerService;
    @Autowired @Lazy private FrameResolutionService frameResolutionService;
    @Autowired @Lazy private StructureProposalService structureProposalService;
    @Autowired @Lazy private FeatureFlagService featureFlagService;
    @Autowired @Lazy private RequirementCategoryCodec categoryCodec;
    @Autowired @Lazy private RequirementRelevanceScoringService relevanceScoringService;
    /** Field-injected; the default instance stands in when nothing wires one. */
    @Autowired @Lazy private OutlineMetrics outlineMetrics =
            new OutlineMetrics(new io.micrometer.core.instrument.simple.SimpleMeterRegistry());
    /** Per-run audit rows; the default instance stands in when nothing wires one. */
    @Autowired @Lazy private OutlineRunRecorder runRecorder =
            new OutlineRunRecorder(1, 1L);

    /** Per-document extraction cache, purged on re-extract. */
    @Autowired @Lazy private OutlineExtractionCacheRepository cacheRepository;
    /**
     * This follows the same default-instance pattern as outlineMetrics: the initializer is
     * replaced whenever Spring injects a bean.
     */
    @Autowired @Lazy private OutlineMetricsCalculator metricsCalculator =
            new OutlineMetricsCalculator();
    @Autowired @Lazy private OutlineGenerationCheckpointStore checkpointStore;
    @Autowired @Lazy private OutlineOwnerResolverRegistry ownerResolverRegistry;
    @Autowired @Lazy private ProposalOutlineSseService sseService;
    @Autowired @Lazy private ProposalOutlineService proposalOutlineService;
    @Autowired @Lazy private OutlineRequirementLinkService linkService;
    @Autowired @Lazy private ProposalOutlineStrategyFactory strategyFactory;

    @Autowired @Qualifier("outlineHeartbeatScheduler")
    private ScheduledExecutorService heartbeatScheduler;

    @Value("${proposal.outline.staged.thread-pool-size:2}")
    private int threadPoolSize;

    @Value("${proposal.outline.staged.queue-capacity:10}")
    private int queueCapacity;

    @Value("${proposal.outline.staged.idle-heartbeat-seconds:30}")
    private long idleHeartbeatSeconds;

    private ExecutorService executorService;

    @PostConstruct
    void init() {
        // Fixed pool of threadPoolSize threads with a bounded queue and AbortPolicy. Once every
        // thread is busy and queueCapacity tasks are waiting, execute throws
        // RejectedExecutionException on the submitting thread. The gate-exit, retry and send-back
        // paths rely on that synchronous throw to revert the status they just claimed. With the
        // defaults, 2 running plus 10 queued stages fit, and the 13th is rejected. Both values
        // must be at least 1, or construction throws IllegalArgumentException.
        executorService = new ThreadPoolExecutor(
                threadPoolSize, threadPoolSize,
                0L, TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<>(queueCapacity),
                new ThreadPoolExecutor.AbortPolicy());
    }

    @PreDestroy
    void shutdown() {
        if (executorService != null && !executorService.isShutdown()) {
            // shutdown() refuses new stages and lets queued ones run, but does not wait for them
            // to finish.
            executorService.shutdown();
        }
    }

    /**
     * Stage-1 entry point (generate). Records a run for the exporter, then queues the
     * classification stage on the executor and returns. Per-stage progress flows through
     * {@code notify}.
     */
    public void startStage1Async(Integer outlineId, OutlineOwner owner,
                                 List<Integer> documentIds, Integer workspaceId,
                                 BiConsumer<ProposalOutlineEventType, String> notify) {
        // The run is begun before dispatch. A RejectedExecutionException from dispatchStage
        // propagates unchanged to the caller of this method.
        runRecorder.begin(outlineId, workspaceId, OutlineRunRecorder.Trigger.GENERATE);
        // A null list counts as 0 documents here, but runStage1 then fails CLASSIFY when it
        // iterates that list.
        runRecorder.recordDocumentCount(outlineId, documentIds == null ? 0 : documentIds.size());
        dispatchStage(outlineId, CLASSIFY, notify,
                tracked -> runStage1(outlineId, documentIds, workspaceId, tracked));
    }

    /**
     * Classification stage, synchronous body. Persists the `proposal_outline_document` rows,
     * advances the gate state, emits the stage-1 event, and creates any TYPE_REVIEW round the
     * planner decided to ask. Errors transition the outline to FAILED with a stage-tagged
     * error_code and emit a {@code failed:{errorCode,message}} payload.
     */
    void runStage1(Integer outlineId, List<Integer> documentIds,
                           Integer workspaceId,
                           BiConsumer<ProposalOutlineEventType, String> notify) {

        // Claim PENDING→CLASSIFYING before any side effects, so only one racing task proceeds;
        // the loser is a no-op.
        if (outlineRepository.updateStatusIfCurrent(outlineId, PENDING.toDbString(),
                CLASSIFYING.toDbString()) == 0) {
            log.warn("outline {} no longer PENDING — skipping stale staged task", outlineId);
            return;
        }

        long startedAt = System.nanoTime();
        try {
            // Reset prior requirement rows and organized content for this outline.
            requirementRepository.deleteByOutlineId(outlineId, workspaceId);
            // Pass null to clear
            outlineRepository.updateOrganizedContent(outlineId, (JSONB) null);

            notify.accept(ProposalOutlineEventType.STARTED, "Reading your documents");

            SystemAiSettingsResolvedDto aiSettings = configuredLlmProviderResolver.resolve();

            // Per-document classification.
            List<ProposalOutlineDocument> rows = classifyDocuments(
                    outlineId, documentIds, workspaceId, aiSettings);

            // Idempotent swap: drop prior rows for this outline, insert fresh set.
            documentRepository.deleteByOutlineId(outlineId, workspaceId);
            documentRepository.batchInsert(rows);

            // User gates disabled: carry straight on into stage 2 without a TYPE_REVIEW gate.
            if (!userGatesEnabled()) {
                // Stage timing is recorded before autoConfirmTypeReview because that call runs
                // stages 2 and 3 on this same thread. Recording it afterwards would charge their
                // time to CLASSIFY.
                recordStage(outlineId, CLASSIFY, OUTCOME_OK, startedAt);
                autoConfirmTypeReview(outlineId, workspaceId, rows, notify);
                return;
            }

            // TYPE_REVIEW gate planning against a sample of the whole corpus.
            String blockJson = persistTypeReviewRoundIfAsked(
                    outlineId, workspaceId, rows,
                    streamingService.buildClassificationSample(documentIds, 1), aiSettings);

            // Atomic park: CLASSIFYING→AWAITING_TYPE_REVIEW. 0 rows means the outline left
            // CLASSIFYING meanwhile (e.g. reaped) — abandon quietly.
            int parked = outlineRepository.updateStatusIfCurrent(outlineId,
                    CLASSIFYING.toDbString(), AWAITING_TYPE_REVIEW.toDbString());
            if (parked == 0) {
                log.warn("outline {} left CLASSIFYING before parking (reaped?) — abandoning stage 1",
                        outlineId);
                return;
            }

            // This is emitted only after the park succeeded, so no TYPE_REVIEW_READY goes out for
            // an outline that has moved elsewhere.
            notify.accept(ProposalOutlineEventType.TYPE_REVIEW_READY,
                    typeReviewPayload(rows, blockJson));
            recordStage(outlineId, CLASSIFY, OUTCOME_OK, startedAt);
            runRecorder.finish(outlineId, OutlineRunRecorder.Outcome.PARKED, null, null);
        } catch (Exception e) {
            recordStage(outlineId, CLASSIFY, OUTCOME_FAILED, startedAt);
            failStage(outlineId, CLASSIFY, e, notify);
        }
    }

    /**
     * Classifies each document on its own sample. Returns one {@link ProposalOutlineDocument}
     * row per supplied source; the primary is the row with the highest confidence.
     */
    private List<ProposalOutlineDocument> classifyDocuments(Integer outlineId,
                                                            List<Integer> documentIds,
                                                            Integer workspaceId,
                                                            SystemAiSettingsResolvedDto aiSettings) {
        List<ProposalOutlineDocument> rows = new ArrayList<>();
        int bestIndex = 0;
        double bestConfidence = -1.0;
        // documentIds must not be empty. With no ids, rows.get(bestIndex) below throws
        // IndexOutOfBoundsException, and a null list throws on iteration. Either way runStage1
        // catches it and fails CLASSIFY.
        for (Integer documentId : documentIds) {
            String sample = streamingService.buildClassificationSample(List.of(documentId), 1);
            OpenEndedClassification openEnded = classifierService.classifyOpenEnded(
                    outlineId, sample, aiSettings);
            DocumentClassification c = openEnded.classification();

            ProposalOutlineDocument row = new ProposalOutlineDocument();
            row.setProposalOutlineId(outlineId);
            row.setNextgenDocumentId(documentId);
            row.setWorkspaceId(workspaceId);
            // A classification with no archetype stores a null key. The label is the free-form
            // text, or the type's catalog label when that text is blank, cut to 300 characters.
            row.setDocTypeKey(openEnded.hasArchetype() ? c.type().name() : null);
            row.setDocTypeLabel(OutlineFieldTruncator.truncateField(FIELD_DOC_TYPE_LABEL,
                    StringUtils.defaultIfBlank(openEnded.freeFormLabel(), c.type().label()), MAX_DOC_TYPE_LABEL_LENGTH));
            // Confidence is stored to three decimals, rounding half up, so 0.87651 becomes 0.877.
            row.setConfidence(BigDecimal.valueOf(c.confidence()).setScale(3, RoundingMode.HALF_UP));
            row.setCharacterization(characterizationJsonb(openEnded));
            row.setIsPrimary(false);
            row.setUserConfirmed(false);
            // The strict comparison keeps the earliest document when confidences tie. Starting
            // bestConfidence at -1.0 means the first row always qualifies, even at confidence 0.
            // The choice uses the unrounded double, not the 3-decimal value stored on the row.
            if (c.confidence() > bestConfidence) {
                bestConfidence = c.confidence();
                bestIndex = rows.size();
            }
            rows.add(row);
        }
        rows.get(bestIndex).setIsPrimary(true);
        return rows;
    }

    private JSONB characterizationJsonb(OpenEndedClassification openEnded) {
        try {
            Map<String, Object> payload = new java.util.LinkedHashMap<>();
            payload.put("candidates", openEnded.classification().candidates());
            payload.put("reason", openEnded.classification().reason());
            payload.put("label", openEnded.freeFormLabel());
            payload.put("signals", openEnded.signals());
            return JSONB.valueOf(objectMapper.writeValueAsString(payload));
        } catch (Exception e) {
            log.warn("Failed to serialize document classification characterization: {}", e.getMessage());
            return null;
        }
    }

    /**
     * Run the TYPE_REVIEW planner against this stage's evidence and create a round
     * when it decides to ask. Returns the persisted block JSON, or null when no round was asked.
     */
    private String persistTypeReviewRoundIfAsked(Integer outlineId, Integer workspaceId,
                                                 List<ProposalOutlineDocument> rows,
                                                 String sample,
                                                 SystemAiSettingsResolvedDto aiSettings) throws Exception {
        ClarificationDecision decision = gatePlannerService.evaluateTypeReview(
                outlineId, rows, sample,
                clarificationRepository.findMaxRound(outlineId, workspaceId, ClarificationGate.TYPE_REVIEW),
                aiSettings);
        if (decision == null || !decision.shouldAsk() || decision.block() == null) {
            return null;
        }
        String blockJson = objectMapper.writeValueAsString(decision.block());
        ProposalOutlineClarification round = new ProposalOutlineClarification();
        round.setProposalOutlineId(outlineId);
        round.setWorkspaceId(workspaceId);
        round.setGate(ClarificationGate.TYPE_REVIEW.name());
        round.setBlock(JSONB.valueOf(blockJson));
        createRoundWithRetry(round, outlineId, workspaceId, ClarificationGate.TYPE_REVIEW);
        return blockJson;
    }

    /**
     * Insert the next clarification round, retrying once when a concurrent writer took the
     * same round number ({@link DuplicateKeyException}). The retry recomputes the next round number.
     */
    private void createRoundWithRetry(ProposalOutlineClarification round, Integer outlineId,
                                      Integer workspaceId, ClarificationGate gate) {
        // The next round is the current maximum round for this gate plus one, so a gate whose
        // highest round is 1 gets round 2. Two writers reading the same maximum collide on insert.
        // The loser retries once with a fresh maximum, and a second DuplicateKeyException
        // propagates to the caller.
        round.setRound(clarificationRepository.findMaxRound(outlineId, workspaceId, gate) + 1);
        try {
            clarificationRepository.create(round);
        } catch (DuplicateKeyException e) {
            log.info("Concurrent clarification round creation for outline {} — retrying once", outlineId);
            round.setId(null);          // may be populated by the failed insert
            round.setAskedAt(null);     // belongs to the failed attempt
            round.setRound(clarificationRepository.findMaxRound(outlineId, workspaceId, gate) + 1);
            clarificationRepository.create(round);
        }
    }

    private String typeReviewPayload(List<ProposalOutlineDocument> rows, String blockJson) throws Exception {
        Map<String, Object> payload = new java.util.LinkedHashMap<>();
        payload.put("documents",
                rows.stream()
                        .map(row -> {
                            Map<String, Object> doc = new java.util.LinkedHashMap<>();
                            doc.put("nextgenDocumentId", row.getNextgenDocumentId());
                            doc.put("docTypeKey", row.getDocTypeKey());
                            doc.put("docTypeLabel", row.getDocTypeLabel());
                            doc.put("confidence", row.getConfidence());
                            doc.put("isPrimary", row.getIsPrimary());
                            return doc;
                        })
                        .toList());
        payload.put("block", blockJson);
        return objectMapper.writeValueAsString(payload);
    }

    /** Stage duration metrics plus the run-log stage timing for the exporter. */
    private void recordStage(Integer outlineId, OutlineStage stage, String outcome, long startedAtNanos) {
        Duration elapsed = Duration.ofNanos(System.nanoTime() - startedAtNanos);
        outlineMetrics.recordStage(stage, outcome, userGatesEnabled(), elapsed);
        runRecorder.recordStage(outlineId, stage, elapsed);
    }

    /** Verification counts and failed-batch degrades for the metrics and the run log. */
    private void recordExtractionQuality(Integer outlineId,
                                         List<ProvenancedRequiredPoint> points,
                                         OrganizedDocument organized) {
        Map<String, Long> byVerification = points.stream().collect(
                Collectors.groupingBy(p -> p.verification().name(), Collectors.counting()));
        // Counts are keyed by the verification enum name.
        byVerification.forEach(outlineMetrics::recordVerification);
        runRecorder.recordExtraction(outlineId, byVerification,
                organized.totalBatches(), organized.failedBatches());
        // Each failed batch records one FAILED_BATCH degrade, so 3 failed out of 10 batches
        // records three.
        for (int i = 0; i < organized.failedBatches(); i++) {
            outlineMetrics.recordDegrade(Degrade.FAILED_BATCH);
            runRecorder.recordDegrade(outlineId, Degrade.FAILED_BATCH);
        }
    }

    /**
     * Transition the outline to a terminal FAILED state with the classified
     * error_code + user-facing message persisted, and emit a structured Failed payload.
     * The raw exception is logged server-side only — only the classified code and the
     * user message reach the client.
     */
    private void failStage(Integer outlineId, OutlineStage stage, Throwable e,
                           BiConsumer<ProposalOutlineEventType, String> notify) {
        // Metrics and the run record come first, then the persisted failure, then the event. A
        // failure to persist FAILED is logged and the event is still sent. The stream can
        // therefore report FAILED while the row keeps its earlier status.
        OutlineFailure failure = OutlineFailureClassifier.classify(e);
        log.error("Staged outline pipeline failed for outlineId={} at stage={} classified as {}",
                outlineId, stage, failure.errorCode(), e);
        outlineMetrics.recordRun(OUTCOME_FAILED, failure.errorCode().name(), TRIGGER_PIPELINE);
        runRecorder.finish(outlineId, OutlineRunRecorder.Outcome.FAILED, stage,
                failure.errorCode().name());
        try {
            // failed_stage + error_code + user_message only — the raw exception chain
            // stays in the server log.
            outlineRepository.updateFailure(outlineId, failure.errorCode().name(),
                    stage.name(), failure.userMessage());
        } catch (Exception persistFailure) {
            log.error("Could not persist FAILED status for outlineId={}", outlineId, persistFailure);
        }
        notify.accept(ProposalOutlineEventType.FAILED, failedPayload(failure));
    }

    /** Serialized Failed payload ({@code errorCode} + {@code message}). */
    private String failedPayload(OutlineFailure failure) {
        try {
            Map<String, Object> payload = new java.util.LinkedHashMap<>();
            payload.put("errorCode", failure.errorCode().name());
            payload.put("message", failure.userMessage());
            return objectMapper.writeValueAsString(payload);
        } catch (Exception e) {
            log.warn("Failed to serialize FAILED payload: {}", e.getMessage());
            // The fallback is the bare user message, not JSON. Consumers of FAILED events can
            // receive either form.
            return failure.userMessage();
        }
    }

    // ── Gate API — record answers, confirm, retry ─────────────────────

    /**
     * Record answers to the latest round of this gate, then evaluate whether a follow-up round
     * is needed. Throws {@link OutlineConflictException} when the outline is not at this gate,
     * when no round exists, or when the latest round was already answered.
     */
    public GateAnswersResponseDto recordGateAnswers(String ownerType, Integer ownerId,
                                                    ClarificationGate gate,
                                                    List<OutlineClarificationAnswer> answers,
                                                    Integer workspaceId) {
        ProposalOutline outline = requireOutline(ownerType, ownerId, workspaceId);
        requireStatus(outline, gateStatus(gate));
        List<ProposalOutlineClarification> rounds = clarificationRepository.findByOutlineIdAndGate(
                outline.getId(), workspaceId, gate);
        // The last element of the repository's list is taken as the latest round.
        ProposalOutlineClarification latest = rounds.isEmpty() ? null : rounds.get(rounds.size() - 1);
        if (latest == null) {
            throw new OutlineConflictException(OutlineErrorCode.NO_OPEN_ROUND);
        }
        // 0 rows recorded means the round was already answered: a doubled submit must
        // conflict instead of overwriting.
        int recorded;
        try {
            recorded = clarificationRepository.recordAnswers(latest.getId(), workspaceId,
                    JSONB.valueOf(objectMapper.writeValueAsString(answers)));
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("Unserializable answers payload", e);
        }
        if (recorded == 0) {
            throw new OutlineConflictException(OutlineErrorCode.GATE_ROUND_ALREADY_ANSWERED);
        }
        // Recording answers counts as outline activity.
        outlineRepository.touchModifiedDate(outline.getId());
        return evaluateFollowUp(gate, outline, workspaceId);
    }

    /**
     * Evaluate the planner against the updated answers and create a follow-up round when it
     * asks. No follow-up once two rounds exist; evaluation failures yield no follow-up.
     */
    private GateAnswersResponseDto evaluateFollowUp(ClarificationGate gate, ProposalOutline outline,
                                                    Integer workspaceId) {
        Integer outlineId = outline.getId();
        int priorRounds = clarificationRepository.findMaxRound(outlineId, workspaceId, gate);
        // This caps each gate at two rounds. Once the highest round number is 2, answering it
        // creates no third round, whatever the planner would decide.
        if (priorRounds >= MAX_CLARIFICATION_ROUNDS) {
            return new GateAnswersResponseDto(null);
        }
        try {
            SystemAiSettingsResolvedDto aiSettings = configuredLlmProviderResolver.resolve();
            ClarificationDecision decision = (gate == ClarificationGate.TYPE_REVIEW)
                    ? evaluateTypeReviewFollowUp(outlineId, workspaceId, priorRounds, aiSettings)
                    : evaluateReqReviewFollowUp(outline, workspaceId, priorRounds, aiSettings);

            if (decision == null || !decision.shouldAsk() || decision.block() == null) {
                return new GateAnswersResponseDto(null);
            }
            String blockJson = objectMapper.writeValueAsString(decision.block());
            ProposalOutlineClarification followUp = new ProposalOutlineClarification();
            followUp.setProposalOutlineId(outlineId);
            followUp.setWorkspaceId(workspaceId);
            followUp.setGate(gate.name());
            followUp.setBlock(JSONB.valueOf(blockJson));
            createRoundWithRetry(followUp, outlineId, workspaceId, gate);
            return new GateAnswersResponseDto(blockJson);
        } catch (Exception e) {
            // Degrade, don't hang: with no follow-up round the gate can still be confirmed.
            log.warn("Gate-{} follow-up evaluation failed for outline {} — no follow-up round: {}",
                    gate, outlineId, e.getMessage());
            return new GateAnswersResponseDto(null);
        }
    }

    private ClarificationDecision evaluateTypeReviewFollowUp(Integer outlineId, Integer workspaceId,
                                                             int priorRounds,
                                                             SystemAiSettingsResolvedDto aiSettings) {
        List<ProposalOutlineDocument> docs = documentRepository.findByOutlineId(outlineId, workspaceId);
        List<Integer> docIds = docs.stream().map(ProposalOutlineDocument::getNextgenDocumentId).toList();
        String sample = streamingService.buildClassificationSample(docIds, 1);
        return gatePlannerService.evaluateTypeReview(outlineId, docs, sample, priorRounds, aiSettings);
    }

    private ClarificationDecision evaluateReqReviewFollowUp(ProposalOutline outline, Integer workspaceId,
                                                            int priorRounds,
                                                            SystemAiSettingsResolvedDto aiSettings) throws Exception {
        // Without stage-2 organized content there is no context to plan from, so no follow-up
        // round is asked.
        if (outline.getOrganizedContent() == null) {
            return null;
        }
        OrganizedContentSnapshot snapshot = objectMapper.readValue(
                outline.getOrganizedContent().data(), OrganizedContentSnapshot.class);
        List<ProposalOutlineRequirement> rows =
                requirementRepository.findActiveByOutlineId(outline.getId(), workspaceId);
        ReqReviewContext context = buildReqReviewContextFromRows(rows, snapshot);
        return gatePlannerService.evaluateReqReview(outline.getId(), context, priorRounds, aiSettings);
    }

    private ReqReviewContext buildReqReviewContextFromRows(
            List<ProposalOutlineRequirement> rows, OrganizedContentSnapshot snapshot) {
        // Counts come from the active persisted rows rather than from the extraction result, so
        // only rows still active shape the follow-up. A row with several categories counts once
        // under each of them.
        Map<String, Long> verificationCounts = rows.stream()
                .collect(Collectors.groupingBy(
                        ProposalOutlineRequirement::getVerification, Collectors.counting()));
        Map<String, Long> categoryCounts = rows.stream()
                .flatMap(r -> categoryCodec.fromJsonb(r.getCategories()).stream())
                .collect(Collectors.groupingBy(Function.identity(), Collectors.counting()));
        // The samples are the restated texts of the first five unverified rows, in the
        // repository's order.
        List<String> unverifiedSamples = rows.stream()
                .filter(r -> RequirementVerification.UNVERIFIED.name().equals(r.getVerification()))
                .map(ProposalOutlineRequirement::getRestatedText)
                .limit(MAX_UNVERIFIED_SAMPLES)
                .toList();
        return new ReqReviewContext(rows.size(), verificationCounts, categoryCounts,
                unverifiedSamples, snapshot.failedBatches(), snapshot.totalBatches());
    }

    /**
     * Confirm the gate and queue the stage it gates. At TYPE_REVIEW the
     * {@code StructureConfirmRequestDto} is ignored and the type override is derived from the
     * rounds. At REQ_REVIEW a non-empty structure override replaces {@code structure_plan}.
     * The gate exit is a compare-and-set on the gate status; a concurrent confirm that already
     * advanced makes it a 409. Returns once the stage is queued.
     */
    public void confirmGate(String ownerType, Integer ownerId, ClarificationGate gate,
                            StructureConfirmRequestDto structure, Integer workspaceId) {
        // requireStatus fails fast on a plain read. The compare-and-set in casOrConflict is what
        // actually decides between two concurrent confirms. requireLlmConfigured runs before that
        // swap, so an unconfigured provider leaves the outline at its gate.
        ProposalOutline outline = requireOutline(ownerType, ownerId, workspaceId);
        requireStatus(outline, gateStatus(gate));
        requireLlmConfigured();
        Integer outlineId = outline.getId();
        BiConsumer<ProposalOutlineEventType, String> sseNotify = buildSseNotify(outlineId);
        runRecorder.begin(outlineId, workspaceId, OutlineRunRecorder.Trigger.GATE_CONFIRM);
        if (gate == ClarificationGate.TYPE_REVIEW) {
            casOrConflict(outlineId, AWAITING_TYPE_REVIEW, EXTRACTING);
            // A rejected dispatch reverts to the gate and reports busy; any other failure
            // (including from applyTypeReviewEffects) fails the stage so the outline is not
            // left in the in-flight status.
            try {
                // These effects run here on the request thread, after the swap and before
                // dispatch. ContextManager is therefore read in the confirming request, and the
                // documents are already marked confirmed when stage 2 reads them.
                applyTypeReviewEffects(outlineId, workspaceId);
                dispatchStage(outlineId, EXTRACT, sseNotify,
                        tracked -> runStage2(outlineId, workspaceId, tracked));
            } catch (RejectedExecutionException e) {
                revertGateOnRejection(outlineId, ProcessingStatus.EXTRACTING, AWAITING_TYPE_REVIEW, e);
            } catch (Exception e) {
                failStage(outlineId, EXTRACT, e, sseNotify);
            }
        } else {
            casOrConflict(outlineId, AWAITING_REQ_REVIEW, ProcessingStatus.GENERATING);
            try {
                // The structure override is written to structure_plan before dispatch, which is
                // where stage 3 reads it.
                applyStructureOverride(outlineId, structure);
                dispatchStage(outlineId, GENERATE, sseNotify,
                        tracked -> runStage3(ownerType, ownerId, outlineId, workspaceId, tracked));
            } catch (RejectedExecutionException e) {
                revertGateOnRejection(outlineId, ProcessingStatus.GENERATING, AWAITING_REQ_REVIEW, e);
            } catch (Exception e) {
                failStage(outlineId, GENERATE, e, sseNotify);
            }
        }
    }

    private void applyStructureOverride(Integer outlineId, StructureConfirmRequestDto structure) throws Exception {
        if (structure == null || structure.groups() == null || structure.groups().isEmpty()) {
            return;
        }
        // Only non-blank titles survive, and each group is rebuilt from its title alone. Example:
        // titles [" ", "Technical"] yield one group. An all-blank list leaves structure_plan as
        // stage 2 wrote it.
        List<StructureProposal.StructureGroup> groups = structure.groups().stream()
                .filter(g -> g != null && StringUtils.isNotBlank(g.title()))
                .map(g -> new StructureProposal.StructureGroup(g.title()))
                .toList();
        if (groups.isEmpty()) {
            return;
        }
        // The user-edited structure replaces structure_plan; a missing tier label becomes "".
        StructureProposal edited = new StructureProposal(
                structure.tierLabel() == null ? "" : structure.tierLabel(),
                groups, "USER_EDITED", null);
        outlineRepository.updateStructurePlan(outlineId,
                JSONB.valueOf(objectMapper.writeValueAsString(edited)));
    }

    // ── Terminal-failure retry ────────────────────────────────────

    /**
     * Resolve the stage a FAILED outline should resume from. Returns {@code empty} when the
     * outline is not retryable: no recorded {@code failed_stage}, or no stage-1 document rows.
     * A recorded CLASSIFY resumes at CLASSIFY; any later stage resumes at GENERATE when
     * extraction results exist, else at EXTRACT.
     */
    public Optional<OutlineStage> resolveRetryStage(ProposalOutline outline, Integer workspaceId) {
        Optional<OutlineStage> recorded = OutlineStage.fromString(outline.getFailedStage());
        if (recorded.isEmpty()) {
            return Optional.empty();                                   // no resume point
        }
        Integer outlineId = outline.getId();
        boolean hasDocuments = !documentRepository.findByOutlineId(outlineId, workspaceId).isEmpty();
        if (!hasDocuments) {
            return Optional.empty();         // stage 1 never committed its documents
        }
        // A recorded CLASSIFY resumes as recorded, because stage 1 rebuilds everything after it.
        if (recorded.get() == OutlineStage.CLASSIFY) {
            return recorded;
        }
        // Past CLASSIFY, EXTRACT vs GENERATE is re-derived from what stage 2 committed.
        boolean hasExtraction = outline.getOrganizedContent() != null
                && !requirementRepository.findActiveByOutlineId(outlineId, workspaceId).isEmpty();
        return Optional.of(hasExtraction ? GENERATE : EXTRACT);
    }

    /**
     * Retry a FAILED outline from its resolved stage. Claims FAILED→in-flight status before
     * dispatch; a rejected dispatch reverts to FAILED and reports busy. Returns the stage being
     * retried; throws 409 when not FAILED or not retryable.
     */
    public OutlineStage retryFailedStage(String ownerType, Integer ownerId, Integer workspaceId) {
        ProposalOutline outline = requireOutline(ownerType, ownerId, workspaceId);
        requireStatus(outline, ProcessingStatus.FAILED);
        requireLlmConfigured();
        Integer outlineId = outline.getId();
        OutlineStage stage = resolveRetryStage(outline, workspaceId)
                .orElseThrow(() -> new OutlineConflictException(OutlineErrorCode.NOT_RETRYABLE));

        // Document ids come from the stage-1 rows, read before dispatch. A CLASSIFY retry
        // reclassifies this same set.
        List<Integer> documentIds = documentRepository.findByOutlineId(outlineId, workspaceId).stream()
                .map(ProposalOutlineDocument::getNextgenDocumentId)
                .toList();
        BiConsumer<ProposalOutlineEventType, String> sseNotify = buildSseNotify(outlineId);
        runRecorder.begin(outlineId, workspaceId, OutlineRunRecorder.Trigger.RETRY);
        runRecorder.recordDocumentCount(outlineId, documentIds.size());

        // The status is swapped after all reads and the run record, just before dispatch, so there
        // is a single claimed status to revert. A rejection leaves this method as the
        // OutlineServiceBusyException that revertGateOnRejection throws.
        ProcessingStatus claimed = claimStatusFor(stage);
        casOrConflict(outlineId, FAILED, claimed);
        try {
            dispatchStage(outlineId, stage, sseNotify,
                    tracked -> runRetriedStage(stage, ownerType, ownerId, outlineId,
                            documentIds, workspaceId, tracked));
            log.info("outline {} retrying from stage {}", outlineId, stage);
            return stage;
        } catch (RejectedExecutionException e) {
            revertGateOnRejection(outlineId, claimed, FAILED, e);
            throw e;
        } catch (Exception e) {
            // A synchronous failure of the dispatch itself; stage-body failures are reported
            // by the stage bodies.
            failStage(outlineId, stage, e, sseNotify);
            throw e;
        }
    }

    /** The status claimed when retrying a stage. */
    private ProcessingStatus claimStatusFor(OutlineStage stage) {
        // CLASSIFY claims PENDING because runStage1 opens with its own PENDING→CLASSIFYING claim.
        return stage == CLASSIFY ? PENDING : stage.inFlightStatus();
    }

    /** Off-thread body for {@link #retryFailedStage}: runs the resolved stage's own entry. */
    private void runRetriedStage(OutlineStage stage, String ownerType, Integer ownerId,
                                  Integer outlineId, List<Integer> documentIds, Integer workspaceId,
                                  BiConsumer<ProposalOutlineEventType, String> notify) {
        switch (stage) {
            case CLASSIFY -> runStage1(outlineId, documentIds, workspaceId, notify);
            case EXTRACT -> runStage2(outlineId, workspaceId, notify);
            case GENERATE -> runStage3(ownerType, ownerId, outlineId, workspaceId, notify);
        }
    }

    // ── Re-extract ───────────────────────────────────────────────

    /**
     * Send an outline parked at REQ_REVIEW back for re-extraction. With {@code reclassify}
     * it deletes every clarification round and the documents' cache rows, then reruns stage 1;
     * otherwise it deletes the REQ_REVIEW rounds and the cache rows, then reruns stage 2.
     */
    public void reExtract(String ownerType, Integer ownerId, boolean reclassify, Integer workspaceId) {
        ProposalOutline outline = requireOutline(ownerType, ownerId, workspaceId);
        requireStatus(outline, AWAITING_REQ_REVIEW);
        requireLlmConfigured();
        Integer outlineId = outline.getId();

        // These ids are captured before dispatch. Both the cache purge and a stage-1 rerun use
        // this list, and stage 1 deletes and rewrites the document rows.
        List<Integer> documentIds = documentRepository.findByOutlineId(outlineId, workspaceId).stream()
                .map(ProposalOutlineDocument::getNextgenDocumentId)
                .toList();
        BiConsumer<ProposalOutlineEventType, String> sseNotify = buildSseNotify(outlineId);
        runRecorder.begin(outlineId, workspaceId,
                reclassify ? OutlineRunRecorder.Trigger.RECLASSIFY : OutlineRunRecorder.Trigger.GENERATE);

        if (reclassify) {
            // Reclassify claims PENDING, not CLASSIFYING, because runStage1 opens with its own
            // PENDING→CLASSIFYING claim.
            casOrConflict(outlineId, AWAITING_REQ_REVIEW, PENDING);
            try {
                dispatchStage(outlineId, CLASSIFY, sseNotify,
                        tracked -> purgeThenRun(outlineId, CLASSIFY, tracked,
                                () -> {
                                    // Every round of both gates is deleted, so answeredGuidance in
                                    // stage 3 sees none of the earlier answers. The cache rows for
                                    // these documents are deleted as well.
                                    clarificationRepository.deleteByOutlineId(outlineId, workspaceId);
                                    cacheRepository.deleteForDocuments(documentIds, workspaceId);
                                },
                                () -> runStage1(outlineId, documentIds, workspaceId, tracked)));
            } catch (RejectedExecutionException e) {
                revertGateOnRejection(outlineId, PENDING, AWAITING_REQ_REVIEW, e);
            } catch (Exception e) {
                failStage(outlineId, CLASSIFY, e, sseNotify);
            }
        } else {
            // This path claims EXTRACTING directly. runStage2 has no opening claim of its own, and
            // its park only matches an outline that is still at EXTRACTING.
            casOrConflict(outlineId, AWAITING_REQ_REVIEW, EXTRACTING);
            try {
                dispatchStage(outlineId, EXTRACT, sseNotify,
                        tracked -> purgeThenRun(outlineId, EXTRACT, tracked,
                                () -> {
                                    // Only REQ_REVIEW rounds are deleted. TYPE_REVIEW answers stay
                                    // and still reach stage 3 through answeredGuidance.
                                    clarificationRepository.deleteByOutlineIdAndGate(
                                            outlineId, workspaceId, ClarificationGate.REQ_REVIEW);
                                    cacheRepository.deleteForDocuments(documentIds, workspaceId);
                                },
                                () -> runStage2(outlineId, workspaceId, tracked)));
            } catch (RejectedExecutionException e) {
                revertGateOnRejection(outlineId, EXTRACTING, AWAITING_REQ_REVIEW, e);
            } catch (Exception e) {
                failStage(outlineId, EXTRACT, e, sseNotify);
            }
        }
    }

    /**
     * Stage-2 body: organized extraction with per-point provenance, persisted requirement rows
     * and organized snapshot, relevance scoring, the structure proposal (with its flat
     * fallback), and the REQ_REVIEW gate. Emits REQ_REVIEW_READY and parks at
     * AWAITING_REQ_REVIEW, or carries on into stage 3 when user gates are disabled.
     */
    void runStage2(Integer outlineId, Integer workspaceId,
                           BiConsumer<ProposalOutlineEventType, String> notify) {
        long startedAt = System.nanoTime();
        try {
            SystemAiSettingsResolvedDto aiSettings = configuredLlmProviderResolver.resolve();
            List<ProposalOutlineDocument> documents =
                    documentRepository.findByOutlineId(outlineId, workspaceId);
            List<Integer> documentIds = documents.stream()
                    .map(ProposalOutlineDocument::getNextgenDocumentId).toList();
            DocumentFrame frame = frameResolutionService.resolveForPrimary(
                    outlineId, documents, workspaceId, aiSettings);

            // (1) Rebuild extraction + organized content — this must succeed or throw before any
            //     fallback is considered.
            ProvenancedOrganizeResult result = provenancedOrganizerService.organizeWithProvenance(
                    outlineId, documentIds, workspaceId, frame, aiSettings, notify);
            OrganizedDocument organized = result.organized();

            // Requirement rows are replaced only after organizeWithProvenance has returned. A
            // failed extraction therefore leaves the rows that were already there.
            requirementRepository.deleteByOutlineId(outlineId, workspaceId);
            // Rows are inserted unscored; relevance is applied below.
            requirementRepository.batchInsert(toRequirementRows(outlineId, workspaceId,
                    result.points(), List.of()));
            outlineRepository.updateOrganizedContent(outlineId,
                    JSONB.valueOf(objectMapper.writeValueAsString(new OrganizedContentSnapshot(
                            organized.sections(), organized.totalBatches(), organized.failedBatches(),
                            organized.cappedSections()))));
            log.info("outline {} stage 2 persisted {} requirement row(s) from {} organized section(s)",
                    outlineId, result.points().size(), organized.sections().size());
            recordExtractionQuality(outlineId, result.points(), organized);
            runRecorder.recordReuse(outlineId, result.reusedDocumentIds().size());

            // Checkpoint the rebuilt organized content before the best-effort steps.
            checkpointStore.saveOrganized(outlineId, documentIds, organized);

            // Best-effort relevance scoring; a failure leaves the requirements unscored.
            applyRelevanceScores(outlineId, workspaceId, result.points(), frame, aiSettings, notify);

            // (2) Structure step — the only step with a flat-structure fallback.
            StructureProposal structure = buildStructureFromRequirements(
                    outlineId, documents, frame, result.points(), aiSettings);
            outlineRepository.updateStructurePlan(outlineId,
                    JSONB.valueOf(objectMapper.writeValueAsString(structure)));

            // User gates disabled: carry straight on into stage 3 without a REQ_REVIEW gate.
            if (!userGatesEnabled()) {
                // This is recorded before autoConfirmReqReview for the same reason as in stage 1:
                // stage 3 then runs on this thread.
                recordStage(outlineId, EXTRACT, OUTCOME_OK, startedAt);
                autoConfirmReqReview(outlineId, workspaceId, notify);
                return;
            }

            // (3) REQ_REVIEW gate planning round (may ask nothing).
            ReqReviewContext context = buildReqReviewContext(
                    result.points(), organized.totalBatches(), organized.failedBatches());
            // The round is persisted before the park, as in stage 1, so the gate status never
            // appears without its round.
            String blockJson = persistReqReviewRoundIfAsked(outlineId, workspaceId, context, aiSettings);

            // Atomic park — see the stage-1 park above.
            int parked = outlineRepository.updateStatusIfCurrent(outlineId,
                    EXTRACTING.toDbString(), AWAITING_REQ_REVIEW.toDbString());
            if (parked == 0) {
                log.warn("outline {} left EXTRACTING before parking (reaped?) — abandoning stage 2",
                        outlineId);
                return;
            }

            // (4) Emit the gate event (REQ_REVIEW_READY carries the extraction counts too).
            emitReqReviewReady(notify, result.points(), structure, blockJson);
            recordStage(outlineId, EXTRACT, OUTCOME_OK, startedAt);
            runRecorder.finish(outlineId, OutlineRunRecorder.Outcome.PARKED, null, null);
        } catch (Exception e) {
            recordStage(outlineId, EXTRACT, OUTCOME_FAILED, startedAt);
            failStage(outlineId, EXTRACT, e, notify);
        }
    }

    /**
     * Score extracted points for relevance and persist the scores onto the requirement rows.
     * Any exception is logged and leaves the requirements unscored rather than failing the stage.
     */
    private void applyRelevanceScores(Integer outlineId, Integer workspaceId,
                                      List<ProvenancedRequiredPoint> points,
                                      DocumentFrame frame,
                                      SystemAiSettingsResolvedDto aiSettings,
                                      BiConsumer<ProposalOutlineEventType, String> notify) {
        try {
            List<RequirementRelevance> relevanceByIndex =
                    relevanceScoringService.scoreExtractedPoints(outlineId, points, frame, aiSettings, notify);
            requirementRepository.batchUpdateRelevance(outlineId, workspaceId, relevanceByIndex);
        } catch (Exception e) {
            log.warn("Relevance scoring did not complete for outline {} — requirements stay unscored: {}",
                    outlineId, e.getMessage());
        }
    }

    /**
     * Run the REQ_REVIEW planner and create a round when it decides to ask. Returns the
     * persisted block JSON, or null when no round was asked.
     */
    private String persistReqReviewRoundIfAsked(Integer outlineId, Integer workspaceId,
                                                ReqReviewContext context,
                                                SystemAiSettingsResolvedDto aiSettings) throws Exception {
        ClarificationDecision decision = gatePlannerService.evaluateReqReview(
                outlineId, context,
                clarificationRepository.findMaxRound(outlineId, workspaceId, ClarificationGate.REQ_REVIEW),
                aiSettings);
        if (decision == null || !decision.shouldAsk() || decision.block() == null) {
            return null;
        }
        String blockJson = objectMapper.writeValueAsString(decision.block());
        ProposalOutlineClarification round = new ProposalOutlineClarification();
        round.setProposalOutlineId(outlineId);
        round.setWorkspaceId(workspaceId);
        round.setGate(ClarificationGate.REQ_REVIEW.name());
        round.setBlock(JSONB.valueOf(blockJson));
        createRoundWithRetry(round, outlineId, workspaceId, ClarificationGate.REQ_REVIEW);
        return blockJson;
    }

    /** The structure step — falls back to a flat structure on any failure. */
    private StructureProposal buildStructureFromRequirements(Integer outlineId,
                                                             List<ProposalOutlineDocument> documents,
                                                             DocumentFrame frame,
                                                             List<ProvenancedRequiredPoint> points,
                                                             SystemAiSettingsResolvedDto aiSettings) {
        try {
            List<RequiredPoint> requirements = points.stream()
                    .map(p -> new RequiredPoint(p.sectionRef(), p.text(), p.llmOrigin(), p.category()))
                    .toList();
            String label = documents.stream()
                    .filter(d -> Boolean.TRUE.equals(d.getIsPrimary()))
                    .findFirst()
                    .map(ProposalOutlineDocument::getDocTypeLabel)
                    .orElse(OutlineDocumentType.UNKNOWN.label());
            return structureProposalService.propose(
                    outlineId, label, frame.howToMapToOutline(), requirements, aiSettings);
        } catch (Exception e) {
            log.warn("Structure build from requirements failed — using flat fallback: {}", e.getMessage());
            outlineMetrics.recordDegrade(Degrade.FLAT_STRUCTURE_FALLBACK);
            runRecorder.recordDegrade(outlineId, Degrade.FLAT_STRUCTURE_FALLBACK);
            return StructureProposal.flatFallback();
        }
    }

    private ReqReviewContext buildReqReviewContext(List<ProvenancedRequiredPoint> points,
                                                   int totalBatches, int failedBatches) {
        Map<String, Long> verificationCounts = points.stream()
                .collect(Collectors.groupingBy(
                        p -> p.verification().name(), Collectors.counting()));
        Map<String, Long> categoryCounts = points.stream()
                .filter(p -> p.category() != null)
                .collect(Collectors.groupingBy(ProvenancedRequiredPoint::category, Collectors.counting()));
        List<String> unverifiedSamples = points.stream()
                .filter(p -> p.verification() == RequirementVerification.UNVERIFIED)
                .map(ProvenancedRequiredPoint::text)
                .limit(MAX_UNVERIFIED_SAMPLES)
                .toList();
        return new ReqReviewContext(points.size(), verificationCounts,
                categoryCounts, unverifiedSamples, failedBatches, totalBatches);
    }

    private void emitReqReviewReady(BiConsumer<ProposalOutlineEventType, String> notify,
                                    List<ProvenancedRequiredPoint> points,
                                    StructureProposal structure, String blockJson) {
        try {
            // Verifications that never occur default to 0 in the payload below.
            Map<RequirementVerification, Long> counts = points.stream()
                    .collect(Collectors.groupingBy(
                            ProvenancedRequiredPoint::verification, Collectors.counting()));
            Map<String, Object> payload = new java.util.LinkedHashMap<>();
            payload.put("requirementsFound", points.size());
            payload.put("verified", counts.getOrDefault(RequirementVerification.VERIFIED, 0L));
            payload.put("fuzzyMatch", counts.getOrDefault(RequirementVerification.FUZZY_MATCH, 0L));
            payload.put("unverified", counts.getOrDefault(RequirementVerification.UNVERIFIED, 0L));
            payload.put("structureProposal", structure);
            payload.put("block", blockJson);
            notify.accept(ProposalOutlineEventType.REQ_REVIEW_READY,
                    objectMapper.writeValueAsString(payload));
        } catch (Exception e) {
            log.warn("Failed to serialize REQ_REVIEW_READY payload for stage 2: {}", e.getMessage());
        }
    }

    private List<ProposalOutlineRequirement> toRequirementRows(Integer outlineId,
                                                               Integer workspaceId,
                                                               List<ProvenancedRequiredPoint> points,
                                                               List<RequirementRelevance> relevanceByIndex) {
        List<ProposalOutlineRequirement> rows = new ArrayList<>();
        int index = 1;
        for (ProvenancedRequiredPoint p : points) {
            ProposalOutlineRequirement row = new ProposalOutlineRequirement();
            row.setProposalOutlineId(outlineId);
            row.setWorkspaceId(workspaceId);
            // Labels and order are 1-based, while relevance is looked up 0-based. The third point
            // gets "R3", order 3, and relevance element 2.
            row.setRefLabel("R" + index);
            row.setOrderIndex(index);
            row.setRestatedText(p.text());
            row.setCategories(categoryCodec.single(p.category()));
            row.setVerbatimQuote(p.quote());
            row.setSourceDocumentId(p.sourceDocumentId());
            row.setParagraphIndexStart(p.paragraphStart());
            row.setParagraphIndexEnd(p.paragraphEnd());
            row.setSectionRef(OutlineFieldTruncator.truncateField(
                    FIELD_SECTION_REF, p.sectionRef(), MAX_SECTION_REF_LENGTH));
            row.setPageNumber(p.pageNumber());
            row.setVerification(p.verification().name());
            row.setOrigin(RequirementOrigin.EXTRACTED.name());
            row.setStatus(RequirementStatus.ACTIVE.name());
            row.setAlternateLocations(alternateLocationsJsonb(p));
            // Relevance by the point's index in the list; null when no score exists for it.
            row.setRelevance(relevanceAt(relevanceByIndex, index - 1));
            rows.add(row);
            index++;
        }
        return rows;
    }

    /** The {@link RequirementRelevance} name at {@code index}; null when the list is absent,
     * too short, or holds no score for this index. */
    private String relevanceAt(List<RequirementRelevance> relevanceByIndex, int index) {
        // index is never negative here, because the only caller passes index - 1 with index
        // starting at 1.
        if (relevanceByIndex != null && index < relevanceByIndex.size()) {
            RequirementRelevance r = relevanceByIndex.get(index);
            return r == null ? null : r.name();
        }
        return null;
    }

    private JSONB alternateLocationsJsonb(ProvenancedRequiredPoint p) {
        // The result is null when there are no alternates or when they fail to serialize. The row
        // is inserted either way.
        if (p.alternates() == null || p.alternates().isEmpty()) {
            return null;
        }
        try {
            return JSONB.valueOf(objectMapper.writeValueAsString(p.alternates()));
        } catch (Exception e) {
            log.warn("Failed to serialize alternate locations for '{}': {}", p.text(), e.getMessage());
            return null;
        }
    }

    /** Apply the latest type-review override (if any) to the primary document and mark all
     * documents confirmed. */
    private void applyTypeReviewEffects(Integer outlineId, Integer workspaceId) {
        List<ProposalOutlineDocument> documents = documentRepository.findByOutlineId(outlineId, workspaceId);
        List<ProposalOutlineClarification> rounds =
                clarificationRepository.findByOutlineIdAndGate(outlineId, workspaceId, ClarificationGate.TYPE_REVIEW);
        TypeReviewOverride override = gatePlannerService.resolveTypeOverride(rounds, objectMapper);
        OffsetDateTime now = OffsetDateTime.now();
        for (ProposalOutlineDocument document : documents) {
            // Only the primary row takes the override. Every row, primary or not, is marked
            // confirmed with the same timestamp.
            if (override != null && Boolean.TRUE.equals(document.getIsPrimary())) {
                applyTypeOverride(document, override);
            }
            // Record who confirmed the type review and when.
            document.setUserConfirmed(true);
            document.setConfirmedBy(ContextManager.getContext().getUsername());
            document.setConfirmedAt(now);
            documentRepository.update(document, workspaceId);
        }
    }

    /** Fold an override into the primary row. A free-form label clears the archetype key and
     * drops any stored frame, which belonged to the previous type. */
    private void applyTypeOverride(ProposalOutlineDocument document, TypeReviewOverride override) {
        // An archetype takes precedence over a free-form label, and that path keeps the stored
        // frame. A blank free-form label with no archetype leaves the row unchanged.
        if (override.archetype() != null) {
            document.setDocTypeKey(override.archetype().name());
            document.setDocTypeLabel(override.archetype().label());
        } else if (StringUtils.isNotBlank(override.freeFormLabel())) {
            document.setDocTypeKey(null);
            document.setDocTypeLabel(OutlineFieldTruncator.truncateField(
                    FIELD_DOC_TYPE_LABEL, override.freeFormLabel(), MAX_DOC_TYPE_LABEL_LENGTH));
            clearStoredFrame(document);
        }
    }

    /** Remove the {@code frame} key from the row's characterization, if present. The caller
     * persists the row. */
    private void clearStoredFrame(ProposalOutlineDocument document) {
        if (document.getCharacterization() == null) {
            return;
        }
        try {
            JsonNode root = objectMapper.readTree(document.getCharacterization().data());
            // A characterization that is not a JSON object, or has no frame key, is left as is. A
            // parse failure is logged and the old value kept.
            if (root instanceof ObjectNode objectNode && objectNode.has("frame")) {
                objectNode.remove("frame");
                document.setCharacterization(JSONB.valueOf(objectMapper.writeValueAsString(objectNode)));
            }
        } catch (Exception e) {
            log.warn("Failed to strip stale frame from characterization for outline document {}: {}",
                    document.getId(), e.getMessage());
        }
    }

    /** The primary document's type, for stage 3 (UNKNOWN when there is no primary). */
    private OutlineDocumentType primaryType(List<ProposalOutlineDocument> documents) {
        return documents.stream()
                .filter(d -> Boolean.TRUE.equals(d.getIsPrimary()))
                .findFirst()
                .map(d -> OutlineDocumentType.fromString(d.getDocTypeKey()))
                .orElse(OutlineDocumentType.UNKNOWN);
    }

    /** Resolve the outline for the owner, or throw {@link OutlineNotFoundException}. */
    private ProposalOutline requireOutline(String ownerType, Integer ownerId, Integer workspaceId) {
        OutlineOwnerType type = OutlineOwnerType.fromString(ownerType);
        OutlineOwner owner = ownerResolverRegistry.resolve(type, ownerId, workspaceId);
        return outlineRepository.findByOwner(owner.typeAsString(), owner.id())
                .orElseThrow(() -> new OutlineNotFoundException(
                        "No outline for " + ownerType + " " + ownerId));
    }

    private void requireStatus(ProposalOutline outline, ProcessingStatus expected) {
        // This is a plain read of the stored status string, not a claim; the compare-and-set
        // happens later.
        if (!expected.toDbString().equals(outline.getProcessingStatus())) {
            throw new OutlineConflictException(OutlineErrorCode.NOT_AT_GATE);
        }
    }

    private ProcessingStatus gateStatus(ClarificationGate gate) {
        // Every gate other than TYPE_REVIEW maps to AWAITING_REQ_REVIEW.
        return gate == ClarificationGate.TYPE_REVIEW
                ? AWAITING_TYPE_REVIEW : AWAITING_REQ_REVIEW;
    }

    /** Whether the user gates are on. */
    private boolean userGatesEnabled() {
        return featureFlagService.isEnabled(FeatureFlag.OUTLINE_USER_GATES);
    }

    /**
     * Gates-disabled path out of stage 1: flip CLASSIFYING→EXTRACTING, emit a
     * {@code classification-detected} event for the primary document, then run stage 2 on
     * the same thread.
     */
    private void autoConfirmTypeReview(Integer outlineId, Integer workspaceId,
                                       List<ProposalOutlineDocument> rows,
                                       BiConsumer<ProposalOutlineEventType, String> notify) {
        int advanced = outlineRepository.updateStatusIfCurrent(outlineId,
                CLASSIFYING.toDbString(), EXTRACTING.toDbString());
        if (advanced == 0) {
            // The outline left CLASSIFYING meanwhile — do not advance or emit.
            log.warn("outline {} left CLASSIFYING before auto-confirm (reaped?) — abandoning stage 1",
                    outlineId);
            return;
        }
        log.info("outline {} user gates disabled — auto-confirming detected types", outlineId);
        emitPrimaryClassificationDetected(rows, notify);
        // Initial progress event before extraction starts.
        notify.accept(ProposalOutlineEventType.DOCUMENT_PROGRESS, "{\"requirementsFound\":0}");
        runStage2(outlineId, workspaceId, notify);
    }

    /** Emit CLASSIFICATION_DETECTED for the primary document:
     * {type, label, confidence, message}, message "Detected {label} ({conf}%)". */
    private void emitPrimaryClassificationDetected(List<ProposalOutlineDocument> rows,
                                                   BiConsumer<ProposalOutlineEventType, String> notify) {
        ProposalOutlineDocument primary = rows.stream()
                .filter(row -> Boolean.TRUE.equals(row.getIsPrimary()))
                .findFirst()
                .orElse(null);
        if (primary == null) {
            return;
        }
        // A missing confidence shows as 0%. Example: label "Work Order", archetype label "Tender",
        // confidence 0.877 gives "Detected Work Order — Tender (88%)". When the archetype label
        // equals the row label, ignoring case, the middle part is dropped.
        double confidence = primary.getConfidence() == null
                ? 0.0 : primary.getConfidence().doubleValue();
        // Prefer the row's own label over the archetype catalog label; `type` stays the
        // archetype key (null for a free-form document).
        String label = StringUtils.defaultIfBlank(primary.getDocTypeLabel(),
                OutlineDocumentType.UNKNOWN.label());
        // The archetype label is appended only when it differs from the row's label.
        String archetypeLabel = archetypeLabelFor(primary.getDocTypeKey(), label);
        Map<String, Object> payload = new java.util.LinkedHashMap<>();
        payload.put("type", primary.getDocTypeKey());
        payload.put("label", label);
        payload.put("confidence", confidence);
        payload.put("message", archetypeLabel == null
                ? String.format("Detected %s (%d%%)",
                        label, Math.round(confidence * 100))
                : String.format("Detected %s — %s (%d%%)",
                        label, archetypeLabel, Math.round(confidence * 100)));
        try {
            notify.accept(ProposalOutlineEventType.CLASSIFICATION_DETECTED,
                    objectMapper.writeValueAsString(payload));
        } catch (Exception e) {
            log.warn("Failed to serialize classification-detected payload: {}", e.getMessage());
        }
    }

    /** The archetype label to show alongside the row's label, or null when there is no
     * archetype key or the archetype label equals the row's label. */
    private String archetypeLabelFor(String docTypeKey, String freeFormLabel) {
        if (StringUtils.isBlank(docTypeKey)) {
            return null;
        }
        String archetypeLabel = OutlineDocumentType.fromString(docTypeKey).label();
        return archetypeLabel.equalsIgnoreCase(freeFormLabel) ? null : archetypeLabel;
    }

    /**
     * Gates-disabled path out of stage 2, mirroring {@link #autoConfirmTypeReview}: flip
     * EXTRACTING→GENERATING and run stage 3 on the same thread with the proposed structure.
     */
    private void autoConfirmReqReview(Integer outlineId, Integer workspaceId,
                                      BiConsumer<ProposalOutlineEventType, String> notify) {
        int advanced = outlineRepository.updateStatusIfCurrent(outlineId,
                EXTRACTING.toDbString(), GENERATING.toDbString());
        if (advanced == 0) {
            // Same abandonment as autoConfirmTypeReview.
            log.warn("outline {} left EXTRACTING before auto-confirm (reaped?) — abandoning stage 2",
                    outlineId);
            return;
        }
        // Stage 2 carries no owner, so the owner is read back from the outline row for stage 3.
        ProposalOutline outline = outlineRepository.findById(outlineId, workspaceId)
                .orElseThrow(() -> new OutlineNotFoundException(
                        "No outline " + outlineId));
        log.info("outline {} user gates disabled — auto-confirming extracted requirements "
                + "and proposed structure", outlineId);
        // Announce the start of stage 3.
        notify.accept(ProposalOutlineEventType.GENERATING_OUTLINE, "Generating your outline");
        runStage3(outline.getOwnerType(), outline.getOwnerId(), outlineId, workspaceId, notify);
    }

    /** Throws {@link OutlineNotConfiguredException} when no LLM provider is configured. */
    private void requireLlmConfigured() {
        if (!configuredLlmProviderResolver.isConfigured()) {
            throw new OutlineNotConfiguredException();
        }
    }

    /** Compare-and-set a status swap: if the outline is no longer in {@code from} (0 rows),
     * surface a 409. */
    private void casOrConflict(Integer outlineId, ProcessingStatus from, ProcessingStatus to) {
        if (outlineRepository.updateStatusIfCurrent(outlineId, from.toDbString(), to.toDbString()) == 0) {
            throw new OutlineConflictException(OutlineErrorCode.NOT_AT_GATE);
        }
    }

    /**
     * Revert an in-flight status back to its prior status after a synchronous
     * {@link RejectedExecutionException} from the dispatch, then throw
     * {@link OutlineServiceBusyException}. The revert is itself a compare-and-set: if the row
     * already changed, it matches zero rows and is only logged.
     */
    private void revertGateOnRejection(Integer outlineId, ProcessingStatus inFlight,
                                       ProcessingStatus gateStatus,
                                       RejectedExecutionException rejection) {
        // The revert only matches while the row is still at the claimed in-flight status. Either
        // way the caller gets OutlineServiceBusyException.
        int reverted = outlineRepository.updateStatusIfCurrent(
                outlineId, inFlight.toDbString(), gateStatus.toDbString());
        if (reverted == 0) {
            log.warn("Gate-exit dispatch rejected for outline {} (executor queue saturated) — "
                    + "could not revert {} back to {} (status already changed)",
                    outlineId, inFlight, gateStatus, rejection);
        } else {
            log.warn("Gate-exit dispatch rejected for outline {} (executor queue saturated) — "
                    + "reverted {} back to {}", outlineId, inFlight, gateStatus, rejection);
        }
        throw new OutlineServiceBusyException(SERVICE_BUSY_MESSAGE);
    }

    /**
     * Run one stage body with the idle heartbeat. The stage's notify is wrapped to reset a
     * last-activity timestamp on every event; a scheduled task fires {@code STILL_PROCESSING}
     * when no event has been seen for {@code idle-heartbeat-seconds}. The heartbeat is always
     * cancelled in the finally. A throwable escaping the body is reported through
     * {@code failStage}; an {@link Error} is then rethrown.
     */
    void runStageWithHeartbeat(Integer outlineId, OutlineStage outlineStage,
                                       BiConsumer<ProposalOutlineEventType, String> notify,
                                       Consumer<BiConsumer<ProposalOutlineEventType, String>> stage) {
        // This starts at the current time, so the first STILL_PROCESSING comes no earlier than one
        // idle window after the stage begins. The heartbeat sends through tracked, so its own
        // event also resets this timestamp. A silent stage therefore gets one STILL_PROCESSING per
        // window, not one per check. Example: with a 30 s window checked every 10 s and the last
        // event at t=0, the ticks at 10 and 20 stay quiet, the tick at 30 fires, and the next one
        // fires near 60.
        AtomicLong lastActivity = new AtomicLong(System.currentTimeMillis());
        BiConsumer<ProposalOutlineEventType, String> tracked = (type, message) -> {
            lastActivity.set(System.currentTimeMillis());
            notify.accept(type, message);
        };
        ScheduledFuture<?> heartbeat = scheduleIdleHeartbeat(outlineId, lastActivity, tracked);
        try {
            stage.accept(tracked);
        } catch (Throwable t) {
            reportUncaughtStageFailure(outlineId, outlineStage, t, tracked);
            // Only Errors are rethrown. Any other throwable ends here once reported, so the
            // dispatch future completes normally.
            if (t instanceof Error error) {
                throw error;
            }
        } finally {
            if (heartbeat != null) {
                // cancel(false) does not interrupt a tick that is already running, so one
                // STILL_PROCESSING can still arrive after the stage body has returned.
                heartbeat.cancel(false);
            }
        }
    }

    /** Report a failure that escaped a stage body; a failure while reporting is only logged. */
    private void reportUncaughtStageFailure(Integer outlineId, OutlineStage stage, Throwable t,
                                            BiConsumer<ProposalOutlineEventType, String> notify) {
        try {
            failStage(outlineId, stage, t, notify);
        } catch (Throwable reportingFailure) {
            log.error("Could not report uncaught {} failure for outlineId={} — original failure follows",
                    stage, outlineId, t);
            log.error("Reporting the failure for outlineId={} itself failed", outlineId, reportingFailure);
        }
    }

    /** Run the send-back cleanup before the stage body; a cleanup failure fails the stage
     * and the body is skipped. */
    private void purgeThenRun(Integer outlineId, OutlineStage stage,
                              BiConsumer<ProposalOutlineEventType, String> tracked,
                              Runnable purge, Runnable body) {
        // The purge runs on the worker thread, after the status swap. If it throws, the stage
        // fails and the body is skipped, so no stage runs after a partial cleanup.
        try {
            purge.run();
        } catch (Exception e) {
            log.error("Send-back cleanup failed for outlineId={} before stage {}", outlineId, stage, e);
            failStage(outlineId, stage, e, tracked);
            return;
        }
        body.run();
    }

    /**
     * Schedule the idle heartbeat for a stage and return its handle, or {@code null} when
     * disabled (no scheduler, or a non-positive window). Checks every third of the window,
     * at least once a second.
     */
    private ScheduledFuture<?> scheduleIdleHeartbeat(Integer outlineId, AtomicLong lastActivity,
                                                     BiConsumer<ProposalOutlineEventType, String> tracked) {
        // A window of zero or less, or no scheduler, turns off STILL_PROCESSING for every stage.
        if (heartbeatScheduler == null || idleHeartbeatSeconds <= 0) {
            return null;
        }
        long idleMillis = idleHeartbeatSeconds * 1000L;
        // The window is checked three times over, but never more often than once a second.
        // Example: a 30 s window gives 10000 ms checks, and a 2 s window gives max(1000, 666) =
        // 1000 ms.
        long checkMillis = Math.max(1000L, idleMillis / 3L);
        return heartbeatScheduler.scheduleAtFixedRate(() -> {
            try {   // a throwing tick would cancel the fixed-rate task for the rest of the stage
                if (System.currentTimeMillis() - lastActivity.get() >= idleMillis) {
                    tracked.accept(ProposalOutlineEventType.STILL_PROCESSING,
                            "Still working — this can take a few minutes for larger documents. Hang tight.");
                }
            } catch (Exception e) {
                log.warn("Idle heartbeat tick failed for outline {}: {}", outlineId, e.getMessage());
            }
        }, checkMillis, checkMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Run a stage on the staged executor with the idle heartbeat. A full queue surfaces as a
     * synchronous {@link RejectedExecutionException}; an abnormal completion is logged.
     */
    private void dispatchStage(Integer outlineId, OutlineStage stage,
                               BiConsumer<ProposalOutlineEventType, String> notify,
                               Consumer<BiConsumer<ProposalOutlineEventType, String>> body) {
        // runAsync passes the task to executorService.execute, so a full queue throws right here,
        // on the caller's thread. runStageWithHeartbeat swallows every non-Error throwable after
        // reporting it. So whenComplete only sees an Error, or a failure while scheduling the
        // heartbeat, which happens before that method's try.
        CompletableFuture.runAsync(
                        () -> runStageWithHeartbeat(outlineId, stage, notify, body),
                        executorService)
                .whenComplete((ignored, thrown) -> {
                    if (thrown != null) {
                        log.error("Outline stage {} for outlineId={} ended abnormally", stage, outlineId, thrown);
                    }
                });
    }

    private BiConsumer<ProposalOutlineEventType, String> buildSseNotify(Integer outlineId) {
        // Events go to one flow per outline, for example "proposal-outline-42".
        String flowId = "proposal-outline-" + outlineId;
        // Every event touches modified_date first. A failed touch is swallowed, but a broadcast
        // failure propagates to whoever called notify.
        return (type, msg) -> {
            // Touch modified_date on every event so it reflects live progress. Best-effort:
            // a touch failure must never break the live stream.
            try {
                outlineRepository.touchModifiedDate(outlineId);
            } catch (Exception ignored) {
                // swallow — event delivery matters more than bookkeeping
            }
            sseService.broadcastToFlow(flowId, type, msg);
        };
    }

    // ── Stage 3: generation + persist + link rebuild ───────────────

    /**
     * Stage-3 body: runs the dynamic strategy against the organized input rebuilt from the
     * persisted rows, the answered guidance and the confirmed structure, persists and completes
     * the outline, then rebuilds the requirement links (best-effort).
     */
    void runStage3(String ownerType, Integer ownerId, Integer outlineId, Integer workspaceId,
                           BiConsumer<ProposalOutlineEventType, String> notify) {
        long startedAt = System.nanoTime();
        try {
            OutlineOwnerType type = OutlineOwnerType.fromString(ownerType);
            OutlineOwner owner = ownerResolverRegistry.resolve(type, ownerId, workspaceId);

            List<ProposalOutlineDocument> documents =
                    documentRepository.findByOutlineId(outlineId, workspaceId);
            List<Integer> documentIds =
                    documents.stream().map(ProposalOutlineDocument::getNextgenDocumentId).toList();
            // The type is UNKNOWN when no row is primary.
            OutlineDocumentType chosenType = primaryType(documents);
            DocumentFrame frame = frameResolutionService.resolveForPrimary(
                    outlineId, documents, workspaceId, configuredLlmProviderResolver.resolve());

            // Stage 3 rebuilds its input from persisted rows, not from stage 2's memory, so it
            // works the same after a gate confirm, a retry or an auto-confirm.
            OrganizedDocument organized = rebuildOrganizedDocument(outlineId, workspaceId);
            // Refresh the checkpoint with the rebuilt organized document.
            checkpointStore.saveOrganized(outlineId, documentIds, organized);

            // The confidence is the primary row's value, or 0.0 when there is no primary or it has
            // no confidence.
            DocumentClassification classification = new DocumentClassification(
                    chosenType, primaryConfidence(documents),
                    List.of(), "confirmed at type review");
            List<OutlineClarificationAnswer> guidance = answeredGuidance(outlineId, workspaceId);
            StructureProposal structureProposal = readStructureProposal(outlineId);

            CreateOutlineContext context = CreateOutlineContext.forDynamic(
                    outlineId, owner, documentIds, frame, classification, guidance, structureProposal);

            // persistAndCompleteOutline runs before the link rebuild. Once it returns, a link
            // failure is only logged and the run still counts as completed.
            GenerationResult result = strategyFactory.getDynamicStrategy().createOutline(context, notify);
            proposalOutlineService.persistAndCompleteOutline(outlineId, result, owner, notify);
            recordOutlineShape(outlineId, result);

            try {
                linkService.rebuildLinks(outlineId, workspaceId);
            } catch (Exception e) {
                log.error("Junction rebuild failed after outline {} completed; links will refresh on next save",
                        outlineId, e);
            }
            recordStage(outlineId, GENERATE, OUTCOME_OK, startedAt);
            outlineMetrics.recordRun(OUTCOME_COMPLETED, null, TRIGGER_PIPELINE);
            runRecorder.finish(outlineId, OutlineRunRecorder.Outcome.COMPLETED, null, null);
        } catch (Exception e) {
            recordStage(outlineId, GENERATE, OUTCOME_FAILED, startedAt);
            failStage(outlineId, GENERATE, e, notify);
        }
    }

    /** Measure the generated outline and record its shape on this run's audit row;
     * never fails the run. */
    private void recordOutlineShape(Integer outlineId, GenerationResult result) {
        try {
            OutlineRunMetrics metrics = metricsCalculator.compute(result.outlineStructure(), null,
                    OutlineMetricsCalculator.detectFallbackFromRisks(result.risksAndAmbiguities()), 0L);
            runRecorder.recordOutlineShape(outlineId, metrics.totalNodes(), metrics.maxDepth(),
                    metrics.coverageRatio());
        } catch (Exception e) {
            log.warn("Could not measure outline shape for outlineId={}: {}", outlineId, e.getMessage());
        }
    }

    /** Rebuild the organized document from the persisted snapshot's sections plus the active
     * requirement rows. */
    private OrganizedDocument rebuildOrganizedDocument(Integer outlineId, Integer workspaceId) throws Exception {
        ProposalOutline outline = outlineRepository.findById(outlineId, workspaceId)
                .orElseThrow(() -> new OutlineNotFoundException(
                        "No outline " + outlineId));
        if (outline.getOrganizedContent() == null) {
            // Without organized_content there is nothing to rebuild from, so stage 3 fails at
            // GENERATE.
            throw new IllegalStateException(
                    "Stage 3 requires stage-2 organized content for outline " + outlineId);
        }
        OrganizedContentSnapshot snapshot = objectMapper.readValue(
                outline.getOrganizedContent().data(), OrganizedContentSnapshot.class);
        // Only active rows feed generation.
        List<RequiredPoint> curated = requirementRepository.findActiveByOutlineId(outlineId, workspaceId)
                .stream()
                .map(r -> new RequiredPoint(
                        r.getRefLabel(), r.getRestatedText(), r.getSectionRef(),
                        categoryWithRelevance(r)))
                .toList();
        return new OrganizedDocument(snapshot.sections(), curated,
                snapshot.totalBatches(), snapshot.failedBatches(), snapshot.cappedSections());
    }

    /** The JSONB categories array joined with ", ", or null when empty. */
    private String joinCategories(JSONB categories) {
        List<String> list = categoryCodec.fromJsonb(categories);
        return list.isEmpty() ? null : String.join(", ", list);
    }

    /** The requirement's categories with a "relevance: ..." suffix appended when a relevance
     * score exists. */
    private String categoryWithRelevance(ProposalOutlineRequirement requirement) {
        String categories = joinCategories(requirement.getCategories());
        if (StringUtils.isBlank(requirement.getRelevance())) {
            return categories;
        }
        // Locale.ROOT keeps the lowercasing independent of the server's default locale. Example:
        // categories ["Technical","Security"] with relevance HIGH give "Technical, Security |
        // relevance: high". With no categories the result is just "relevance: high".
        String annotation = "relevance: " + requirement.getRelevance().toLowerCase(java.util.Locale.ROOT);
        return categories == null ? annotation : categories + " | " + annotation;
    }

    private double primaryConfidence(List<ProposalOutlineDocument> documents) {
        return documents.stream()
                .filter(d -> Boolean.TRUE.equals(d.getIsPrimary()))
                .findFirst()
                .map(d -> d.getConfidence() != null ? d.getConfidence().doubleValue() : 0.0)
                .orElse(0.0);
    }

    private StructureProposal readStructureProposal(Integer outlineId) {
        JSONB json = outlineRepository.findStructurePlan(outlineId);
        // A missing or unreadable plan yields null, and generation proceeds without a structure.
        if (json == null || StringUtils.isBlank(json.data())) {
            return null;
        }
        try {
            return objectMapper.readValue(json.data(), StructureProposal.class);
        } catch (Exception e) {
            log.warn("Unreadable structure_plan for outline {} — generating without it: {}",
                    outlineId, e.getMessage());
            return null;
        }
    }

    /** Collect every recorded answer across every gate and round; unreadable answer sets are
     * skipped. */
    private List<OutlineClarificationAnswer> answeredGuidance(Integer outlineId, Integer workspaceId) {
        List<OutlineClarificationAnswer> guidance = new ArrayList<>();
        // Answers are gathered gate by gate in enum declaration order, then in the order the
        // repository returns the rounds. A round with no answers yet is skipped.
        for (ClarificationGate gate : ClarificationGate.values()) {
            for (ProposalOutlineClarification round : clarificationRepository.findByOutlineIdAndGate(
                    outlineId, workspaceId, gate)) {
                if (round.getAnswers() == null) {
                    continue;
                }
                try {
                    guidance.addAll(objectMapper.readValue(round.getAnswers().data(),
                            objectMapper.getTypeFactory().constructCollectionType(
                                    List.class, OutlineClarificationAnswer.class)));
                } catch (Exception e) {
                    log.warn("Skipping unreadable answers for outline {} {} round {}",
                            outlineId, gate, round.getRound());
                }
            }
        }
        return guidance;
    }

    /**
     * Organized-content snapshot persisted in organized_content: the organized sections and
     * batch counts. Requirement points are not stored here; stage 3 rebuilds them from the
     * {@code proposal_outline_requirement} rows.
     */
    record OrganizedContentSnapshot(
            Map<String, String> sections,
            int totalBatches,
            int failedBatches,
            int cappedSections) {}
}
