package com.calvitra.proposaloutline.service;

import static com.calvitra.proposaloutline.dto.ProposalOutlineConstants.LARGE_DOCUMENT_PARAGRAPH_THRESHOLD;
import static com.calvitra.proposaloutline.dto.ProposalOutlineConstants.MAX_PAGE_LIMIT_LENGTH;
import static com.calvitra.proposaloutline.dto.ProposalOutlineConstants.MAX_TITLE_LENGTH;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.common.ContextManager;
import com.calvitra.common.service.WorkspaceActivityService;
import com.calvitra.documentstore.db.tables.pojos.ProposalOutline;
import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineItem;
import com.calvitra.entityassignment.EntityType;
import com.calvitra.entityassignment.repository.OutlineSectionAssigneeRepository;
import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.nextgen.assignee.dto.AssigneeDTO;
import com.calvitra.nextgen.assignee.repository.ProposalOutlineItemOwnerRepository;
import com.calvitra.nextgen.domain.enums.DocumentEditorSourceEnum;
import com.calvitra.nextgen.dto.DocumentEditor;
import com.calvitra.nextgen.dto.TtlLockState;
import com.calvitra.nextgen.repository.NextGenDocumentVersionRepository;
import com.calvitra.nextgen.repository.NextgenDocumentParagraphRepository;
import com.calvitra.nextgen.service.documenteditor.DocumentEditorImageService;
import com.calvitra.nextgen.service.documenteditor.DocxImageImportHandler;
import com.calvitra.nextgen.util.DocumentEditorUtil;
import com.calvitra.notification.outlinegenerated.OutlineGeneratedNotifier;
import com.calvitra.proposaloutline.converter.OutlineStructureConverter;
import com.calvitra.proposaloutline.dto.AttachDocumentCommand;
import com.calvitra.proposaloutline.dto.AttachDocumentResponseDto;
import com.calvitra.proposaloutline.dto.ClarificationDecision;
import com.calvitra.proposaloutline.dto.CombineDocumentsCommand;
import com.calvitra.proposaloutline.dto.CombineDocumentsResponseDto;
import com.calvitra.proposaloutline.dto.CreateManualProposalOutlineRequestDto;
import com.calvitra.proposaloutline.dto.DeleteOutlineRequestDto;
import com.calvitra.proposaloutline.dto.DocumentClassification;
import com.calvitra.proposaloutline.dto.DocumentSyncResultDto;
import com.calvitra.proposaloutline.dto.FlatOutlineSectionDto;
import com.calvitra.proposaloutline.dto.FlatOutlineStructureDto;
import com.calvitra.proposaloutline.dto.GenerateProposalOutlineRequestDto;
import com.calvitra.proposaloutline.dto.GenerateProposalOutlineResponseDto;
import com.calvitra.proposaloutline.dto.LinkedOutlineItemDto;
import com.calvitra.proposaloutline.dto.OutlineClarificationAnswer;
import com.calvitra.proposaloutline.dto.OutlineDocumentChangeKind;
import com.calvitra.proposaloutline.dto.OutlineDocumentParagraphDto;
import com.calvitra.proposaloutline.dto.OutlineDocumentSyncDto;
import com.calvitra.proposaloutline.dto.OutlineDocumentTheme;
import com.calvitra.proposaloutline.dto.OutlineItemNotesDto;
import com.calvitra.proposaloutline.dto.OutlineSectionStatus;
import com.calvitra.proposaloutline.dto.ParagraphMetadata;
import com.calvitra.proposaloutline.dto.PreparedDocxAttachment;
import com.calvitra.proposaloutline.dto.ProcessingStatus;
import com.calvitra.proposaloutline.dto.ProposalDocumentInfoDto;
import com.calvitra.proposaloutline.dto.ProposalOutlineEventType;
import com.calvitra.proposaloutline.dto.ProposalOutlineItemTreeDto;
import com.calvitra.proposaloutline.dto.ProposalOutlineItemsResponseDto;
import com.calvitra.proposaloutline.dto.ProposalOutlineResponseDto;
import com.calvitra.proposaloutline.dto.ResumeProposalOutlineRequestDto;
import com.calvitra.proposaloutline.dto.RiskAmbiguityDto;
import com.calvitra.proposaloutline.dto.StartWritingResponseDto;
import com.calvitra.proposaloutline.dto.SyncHeadingsRequestDto;
import com.calvitra.proposaloutline.dto.SyncHeadingsResponseDto;
import com.calvitra.proposaloutline.dto.TitleUpdateEntry;
import com.calvitra.proposaloutline.exception.GenAiDisabledException;
import com.calvitra.proposaloutline.exception.NonActionableReason;
import com.calvitra.proposaloutline.exception.OutlineConflictException;
import com.calvitra.proposaloutline.exception.OutlineContentException;
import com.calvitra.proposaloutline.exception.OutlineErrorCode;
import com.calvitra.proposaloutline.exception.OutlineFailureClassifier;
import com.calvitra.proposaloutline.exception.OutlineLlmFailureException;
import com.calvitra.proposaloutline.exception.OutlineNotConfiguredException;
import com.calvitra.proposaloutline.exception.OutlineNotFoundException;
import com.calvitra.proposaloutline.exception.OutlineParsingException;
import com.calvitra.proposaloutline.exception.OutlineServiceBusyException;
import com.calvitra.proposaloutline.exception.OutlineValidationException;
import com.calvitra.proposaloutline.exception.ProposalOutlineLockedException;
import com.calvitra.proposaloutline.frame.DocumentFrame;
import com.calvitra.proposaloutline.frame.DocumentFrameRegistry;
import com.calvitra.proposaloutline.frame.OutlineDocumentType;
import com.calvitra.proposaloutline.owner.OutlineDocumentSourceRegistry;
import com.calvitra.proposaloutline.owner.OutlineOwner;
import com.calvitra.proposaloutline.owner.OutlineOwnerResolverRegistry;
import com.calvitra.proposaloutline.owner.OutlineOwnerType;
import com.calvitra.proposaloutline.repository.ProposalOutlineClarificationRepository;
import com.calvitra.proposaloutline.repository.ProposalOutlineDocumentRepository;
import com.calvitra.proposaloutline.repository.ProposalOutlineDocumentThemeRepository;
import com.calvitra.proposaloutline.repository.ProposalOutlineItemRepository;
import com.calvitra.proposaloutline.repository.ProposalOutlineRepository;
import com.calvitra.proposaloutline.repository.ProposalOutlineRequirementRepository;
import com.calvitra.proposaloutline.strategy.GenerationResult;
import com.calvitra.proposaloutline.strategy.ProposalOutlineCreationStrategy;
import com.calvitra.proposaloutline.strategy.ProposalOutlineStrategyFactory;
import com.calvitra.sse.service.EnhancedSseService;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.service.AiFeatureToggleService;
import com.calvitra.systemaisettings.service.ConfiguredLlmProviderResolver;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.jooq.JSONB;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.multipart.MultipartFile;

/**
 * Runs the proposal outline lifecycle: generation on a bounded worker pool, resume after
 * clarification, manual creation, edits, deletion, and keeping items in step with linked
 * documents. Processing status is the coordination point: background tasks claim rows by
 * compare-and-set on it and stop when the claim fails.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class ProposalOutlineService {

  public static final String OUTLINE_NOT_FOUND_MESSAGE = "No outline found for owner=";

  /**
   * Used only when the injected timeout resolves to null; the property's own default is also 5000.
   */
  private static final long DEFAULT_SSE_CONNECTION_TIMEOUT_MS = 5000L;
  private static final String FIELD_TITLE = "title";
  private static final String KEY_COMPLIANCE_NOTES = "complianceNotes";
  private static final String KEY_SOW_REQUIREMENTS = "sowRequirements";
  private static final String KEY_EVALUATION_FACTOR = "evaluationFactor";
  private static final String KEY_COVERED_POINT_IDS = "coveredPointIds";
  public static final String PROPOSAL_OUTLINE_PREFIX = "proposal-outline-";
  private static final String SERVICE_BUSY_MESSAGE =
      "Outline generation is at capacity. Please try again in a few minutes.";
  private static final String UNEXPECTED_ERROR_USER_MESSAGE =
      "An unexpected error occurred while generating the outline. Please try again.";
  // Sample budget multiplier used when the user asks for a re-assess.
  private static final int RE_ASSESS_BUDGET_MULTIPLIER = 3;
  // Bounds for the default checkpoint store.
  private static final int DEFAULT_CHECKPOINT_MAX_ENTRIES = 50;
  /**
   * Used only by the field initializer's default store; an injected store replaces that instance.
   */
  private static final long DEFAULT_CHECKPOINT_TTL_MINUTES = 120L;

  private final OutlineOwnerResolverRegistry ownerResolverRegistry;
  private final OutlineDocumentSourceRegistry documentSourceRegistry;
  private final ProposalOutlineRepository outlineRepository;
  private final ProposalOutlineItemRepository outlineItemRepository;
  private final ProposalOutlineSseService sseService;
  private final EnhancedSseService enhancedSseService;
  private final ProposalOutlineLockService lockService;
  private final ProposalOutlineStrategyFactory strategyFactory;
  private final OutlineStructureConverter structureConverter;
  private final ObjectMapper objectMapper;
  private final OutlineDocumentSyncService outlineDocumentSyncService;
  private final OutlineAutoLinkService outlineAutoLinkService;
  protected final IntercomService intercomService;
  protected final WorkspaceActivityService workspaceActivityService;
  protected final ActivityLogService activityLogService;
  @Autowired private NextgenDocumentParagraphRepository paragraphRepository;
  @Autowired private ProposalOutlineDocumentRepository outlineDocumentRepository;
  @Autowired private ProposalOutlineDocumentThemeRepository outlineDocumentThemeRepository;
  @Autowired private NextGenDocumentVersionRepository documentVersionRepository;
  @Autowired @Lazy private DocumentEditorImageService documentEditorImageService;
  @Autowired @Lazy private DocumentClassifierService classifierService;
  @Autowired @Lazy private OutlineClarifierService clarifierService;
  @Autowired @Lazy private DocumentFrameRegistry frameRegistry;
  @Autowired @Lazy private ConfiguredLlmProviderResolver configuredLlmProviderResolver;
  @Autowired @Lazy private ProposalDocumentStreamingService streamingService;
  @Autowired @Lazy private StagedOutlineResponseEnricher stagedOutlineResponseEnricher;
  @Autowired @Lazy private FeatureFlagService featureFlagService;
  @Autowired @Lazy private StagedOutlinePipelineService stagedOutlinePipelineService;
  @Autowired @Lazy private ProposalOutlineRequirementRepository requirementRepository;
  @Autowired @Lazy private OutlineRequirementLinkService outlineRequirementLinkService;
  @Autowired @Lazy private OutlineDocumentChangeNotifier outlineDocumentChangeNotifier;
  @Autowired @Lazy private OutlineSectionAssigneeRepository outlineSectionAssigneeRepository;
  @Autowired @Lazy private OutlineGeneratedNotifier outlineGeneratedNotifier;
  @Autowired @Lazy private OutlineSectionInheritanceService outlineSectionInheritanceService;
  @Autowired @Lazy private ProposalOutlineClarificationRepository clarificationRepository;

  // Injected store; the initializer provides a default instance.
  @Autowired
  @Lazy
  private OutlineGenerationCheckpointStore checkpointStore =
      new OutlineGenerationCheckpointStore(
          DEFAULT_CHECKPOINT_MAX_ENTRIES, DEFAULT_CHECKPOINT_TTL_MINUTES, Clock.systemUTC());

  @Autowired @Lazy private ProposalOutlineItemOwnerRepository outlineItemOwnerRepository;
  @Autowired @Lazy private PlatformTransactionManager transactionManager;

  /**
   * Built in init(); null until then.
   */
  private TransactionTemplate transactionTemplate;

  @Autowired private OutlineDocumentAttachmentService outlineDocumentAttachmentService;
  @Autowired @Lazy private AiFeatureToggleService aiFeatureToggleService;

  @Value("${proposal.outline.thread-pool-size:3}")
  private int threadPoolSize;

  @Value("${proposal.outline.max-concurrent-large-docs:2}")
  private int maxConcurrentLargeDocs;

  // Capacity of the bounded submission queue. When all worker threads are busy and this queue is
  // full, submission fails fast with a RejectedExecutionException.
  @Value("${proposal.outline.queue-capacity:20}")
  private int queueCapacity;

  /**
   * Bounded ExecutorService for outline generation jobs. When all threads plus queueCapacity are
   * saturated, submission throws RejectedExecutionException.
   */
  private ExecutorService executorService;

  /** Semaphore to limit concurrent processing of large document requests (>1000 paragraphs). */
  private java.util.concurrent.Semaphore largeDocumentSemaphore;

  @Value("${proposal.outline.sse.connection.timeout.ms:#{5000}}")
  private Long sseConnectionTimeoutMs;

  /**
   * With the defaults, 3 workers run and 20 more tasks wait in the queue. The 24th concurrent
   * submission throws RejectedExecutionException on the submitting thread. Core equals max and
   * keep-alive is 0, so the pool never grows past threadPoolSize. ArrayBlockingQueue rejects a
   * zero capacity, so queueCapacity must be at least 1.
   */
  @PostConstruct
  public void init() {
    // Fixed-size pool (core == max); AbortPolicy rejects submissions when the queue is full.
    this.executorService =
        new ThreadPoolExecutor(
            threadPoolSize,
            threadPoolSize,
            0L,
            TimeUnit.MILLISECONDS,
            new ArrayBlockingQueue<>(queueCapacity),
            new ThreadPoolExecutor.AbortPolicy());
    // Permits bound only large requests, and a large request waiting for a permit still occupies a
    // pool worker. With the defaults, two large jobs run while a third large job holds the third
    // worker, so no worker is free for small jobs until a permit is released. A value of 0 leaves
    // no permits, and every large request would wait indefinitely.
    this.largeDocumentSemaphore = new java.util.concurrent.Semaphore(maxConcurrentLargeDocs);
    // Runs after field injection, so the lazily injected transaction manager is available. The
    // template uses default settings (propagation REQUIRED). Inside an existing transaction it
    // joins that transaction; on a pool worker it opens its own.
    this.transactionTemplate = new TransactionTemplate(transactionManager);
    log.info(
        "ProposalOutlineService initialized: threadPoolSize={}, maxConcurrentLargeDocs={}, queueCapacity={}",
        threadPoolSize,
        maxConcurrentLargeDocs,
        queueCapacity);
  }

  @PreDestroy
  public void shutdown() {
    log.info("Shutting down ProposalOutlineService executor service");
    if (executorService != null && !executorService.isShutdown()) {
      executorService.shutdown();
      try {
        // Waits up to 60 s for running and queued tasks. shutdownNow then interrupts running tasks
        // and discards queued ones, whose outlines keep the status they had.
        if (!executorService.awaitTermination(60, java.util.concurrent.TimeUnit.SECONDS)) {
          log.warn("Executor service did not terminate gracefully, forcing shutdown");
          executorService.shutdownNow();
        }
      } catch (InterruptedException e) {
        log.warn("Executor service shutdown interrupted, forcing shutdown");
        executorService.shutdownNow();
        Thread.currentThread().interrupt();
      }
    }
  }

  /**
   * Starts generation of a proposal outline.
   *
   * <p>This method orchestrates the outline generation process:
   *
   * <ol>
   *   <li>Validates the requested documents against the owner's documents
   *   <li>Creates or reuses the outline record with status=PENDING
   *   <li>Dispatches asynchronous processing (staged pipeline when requirement-driven outlines are
   *       enabled, otherwise the dynamic pipeline)
   *   <li>Returns immediately to client
   * </ol>
   *
   * @param request GenerateProposalOutlineRequestDto containing ownerType, ownerId, and documentIds
   * @param workspaceId Workspace ID for multi-tenancy isolation
   * @param notify not used; events are broadcast to the outline's SSE flow
   * @return GenerateProposalOutlineResponseDto with outlineId and initial status
   * @throws OutlineConflictException with code {@link OutlineErrorCode#OUTLINE_EXISTS} if a
   *     COMPLETED outline already exists, or {@link OutlineErrorCode#GENERATION_IN_PROGRESS} if a
   *     generation is underway
   * @throws OutlineContentException if any document IDs are invalid
   */
  @Transactional
  public GenerateProposalOutlineResponseDto generateProposalOutline(
      GenerateProposalOutlineRequestDto request,
      Integer workspaceId,
      java.util.function.BiConsumer<ProposalOutlineEventType, String> notify)
      throws SQLException {
    // Gate before any persistence: if no LLM provider is configured, fail fast.
    requireAnalysisLlmConfigured();
    OutlineOwnerType ownerType = OutlineOwnerType.fromString(request.getOwnerType());
    OutlineOwner owner =
        ownerResolverRegistry.resolve(ownerType, request.getOwnerId(), workspaceId);
    log.info(
        "Generating proposal outline for ownerType={}, ownerId={}, workspaceId={}, documentIds={}",
        owner.typeAsString(),
        owner.id(),
        workspaceId,
        request.getDocumentIds());
    // Runs before the row is created, so invalid ids leave no outline behind.
    validateDocuments(owner, request.getDocumentIds(), workspaceId);
    String currentUsername = getCurrentUsername();
    // rejectCompleted=true raises OUTLINE_EXISTS on an existing COMPLETED outline. The owner's row
    // stays locked until this transaction ends.
    ProposalOutline created = createOrReuseOutlineForOwner(owner, workspaceId, currentUsername, true);
    Integer outlineId = created.getId();
    log.info("Created outline record with id={}, status=PENDING", outlineId);
    intercomService.sendUserEvent(
        currentUsername, IntercomEvents.CREATE_PROPOSAL_OUTLINE.toString(), new Date());
    activityLogService.record(
        ActivityEvent.builder()
            .actor(currentUsername)
            .workspace(workspaceId)
            .area(Area.PROPOSALS)
            .subArea(SubArea.OUTLINE)
            .action(ActionType.CREATE)
            .entity(ActivityEntityType.OUTLINE, outlineId)
            .owner(ActivityEntityType.PROPOSAL, owner.id())
            .describedAs(ActivityEventDescription.PROPOSALS_OUTLINE_CREATE, owner.name())
            .build());
    // Example: outline 42 uses flow "proposal-outline-42". waitForSseConnection and every
    // broadcast use this same id.
    String flowId = PROPOSAL_OUTLINE_PREFIX + outlineId;
    // A reused FAILED row keeps its id and therefore its flow, so earlier messages are cleared
    // before the new run.
    sseService.clearFlowMessages(flowId);
    java.util.function.BiConsumer<ProposalOutlineEventType, String> sseNotify =
        (type, msg) -> {
          log.debug(
              "Broadcasting outline event to flowId={}: type={}, message={}", flowId, type, msg);
          // Every event also touches modified_date, so a long run is not treated as stale.
          heartbeat(outlineId);
          sseService.broadcastToFlow(flowId, type, msg);
        };
    try {
      // The flag is read once per request and fixes the pipeline for the whole generation.
      if (featureFlagService.isEnabled(FeatureFlag.REQUIREMENT_DRIVEN_OUTLINE)) {
        // Requirement-driven outline: clear clarifications left from a previous generation, then
        // dispatch Stage 1 of the staged pipeline.
        clarificationRepository.deleteByOutlineId(outlineId, workspaceId);
        // Stage 1 starts only after commit, so it sees the new row and the cleared clarifications.
        dispatchAfterCommit(outlineId, () -> stagedOutlinePipelineService.startStage1Async(
            outlineId, owner, request.getDocumentIds(), workspaceId, sseNotify), sseNotify);
      } else {
        // Submitted to the pool only after commit, so the PENDING claim sees the new row.
        dispatchAfterCommit(outlineId, () -> processOutlineAsync(
            outlineId, owner, request.getDocumentIds(), workspaceId, sseNotify), sseNotify);
      }
    } catch (RejectedExecutionException e) {
      log.warn(
          "Outline generation submission rejected for outlineId={}: executor queue is saturated",
          outlineId,
          e);
      throw new OutlineServiceBusyException(SERVICE_BUSY_MESSAGE);
    }
    return GenerateProposalOutlineResponseDto.builder()
        .outlineId(outlineId)
        .ownerType(owner.typeAsString())
        .ownerId(owner.id())
        .status(ProcessingStatus.PENDING)
        .createdDate(created.getCreatedDate())
        .createdBy(created.getCreatedBy())
        .message("Outline generation started successfully")
        .build();
  }

  /**
   * Launches the pipeline (Stage 1 of the staged one, or the legacy one) once the creating
   * transaction commits. Outside an active transaction synchronization it dispatches immediately.
   * If submission is rejected after commit, the outline is marked FAILED and the clients are
   * notified, so it is not left PENDING with no task running.
   */
  private void dispatchAfterCommit(
      Integer outlineId,
      Runnable dispatch,
      java.util.function.BiConsumer<ProposalOutlineEventType, String> sseNotify) {
    // Outside a transaction synchronization there is no commit to wait for. A
    // RejectedExecutionException then propagates to the caller, which reports busy.
    if (!TransactionSynchronizationManager.isSynchronizationActive()) {
      dispatch.run();
      return;
    }
    // afterCommit runs only if the transaction commits. On rollback the pipeline is never started,
    // so no task runs against a row that does not exist.
    TransactionSynchronizationManager.registerSynchronization(
        new TransactionSynchronization() {
          @Override
          public void afterCommit() {
            try {
              dispatch.run();
            } catch (RejectedExecutionException e) {
              log.warn(
                  "Outline dispatch rejected after commit for outlineId={}: "
                      + "executor queue is saturated — marking outline FAILED instead of "
                      + "leaving it orphaned at PENDING",
                  outlineId,
                  e);
              // The nested try keeps a failure to persist FAILED from skipping the SSE event
              // below. Clients receive FAILED either way.
              try {
                outlineRepository.updateStatus(
                    outlineId, ProcessingStatus.FAILED.toDbString(), SERVICE_BUSY_MESSAGE);
              } catch (Exception persistFailure) {
                log.error(
                    "Could not persist FAILED status for outlineId={} after rejected "
                        + "dispatch",
                    outlineId,
                    persistFailure);
              }
              sseNotify.accept(ProposalOutlineEventType.FAILED, SERVICE_BUSY_MESSAGE);
            }
          }
        });
  }

  /**
   * Creates an outline from manually supplied section data.
   *
   * <p>The supplied outline is validated by the manual strategy, persisted with status COMPLETED,
   * and its sections are saved as outline items.
   *
   * @param request CreateManualProposalOutlineRequestDto containing ownerType, ownerId and the
   *     outline data
   * @param workspaceId Workspace ID for multi-tenancy isolation
   * @return GenerateProposalOutlineResponseDto with outlineId and COMPLETED status
   */
  @Transactional
  public GenerateProposalOutlineResponseDto createManualProposalOutline(
      CreateManualProposalOutlineRequestDto request, Integer workspaceId) {
    OutlineOwnerType ownerType = OutlineOwnerType.fromString(request.getOwnerType());
    OutlineOwner owner =
        ownerResolverRegistry.resolve(ownerType, request.getOwnerId(), workspaceId);

    log.info(
        "Creating manual proposal outline for ownerType={}, ownerId={}, workspaceId={}",
        owner.typeAsString(),
        owner.id(),
        workspaceId);

    ProposalOutlineCreationStrategy.CreateOutlineContext context =
        ProposalOutlineCreationStrategy.CreateOutlineContext.forManualCreation(
            owner, request.getOutlineData());

    // Manual creation has no SSE subscriber, so strategy events only reach the debug log.
    java.util.function.BiConsumer<ProposalOutlineEventType, String> notify =
        (type, msg) ->
            log.debug("Manual outline event: type={}, message={}", type, msg);

    // The manual strategy validates the supplied data; its resulting structure is what gets
    // persisted.
    GenerationResult result = strategyFactory.getManualStrategy().createOutline(context, notify);

    FlatOutlineStructureDto validatedOutline = result.outlineStructure();

    String currentUsername = getCurrentUsername();
    // Created after validation, so invalid data leaves no outline row.
    ProposalOutline created = createOrReuseOutlineForOwner(owner, workspaceId, currentUsername, true);
    Integer outlineId = created.getId();
    log.info("Created manual outline record with id={}", outlineId);
    JSONB outlineDataJsonb = toJsonb(validatedOutline);
    // Stands for an empty section mapping and an empty risk list. mapEntityToResponse reads a "{}"
    // risk value as no risks.
    JSONB emptyJsonb = JSONB.valueOf("{}");
    // Joins this method's transaction by default propagation, so status and items commit with the
    // outline row.
    transactionTemplate.executeWithoutResult(
        tx -> {
          updateOutlineWithResults(
              outlineId, outlineDataJsonb, emptyJsonb, emptyJsonb, ProcessingStatus.COMPLETED.toDbString());
          parseAndSaveFlatOutlineItems(outlineId, validatedOutline, currentUsername);
        });
    log.info("Successfully saved outline items for manual outline id={}", outlineId);
    // Best-effort and called before this transaction commits; failures are only logged.
    notifyOutlineGenerated(owner, outlineId);
    // Telemetry failures are swallowed so they never roll back the created outline.
    try {
      intercomService.sendUserEvent(
          currentUsername, IntercomEvents.CREATE_PROPOSAL_OUTLINE.toString(), new Date());
      activityLogService.record(
          ActivityEvent.builder()
              .actor(currentUsername)
              .workspace(workspaceId)
              .area(Area.PROPOSALS)
              .subArea(SubArea.OUTLINE)
              .action(ActionType.CREATE)
              .entity(ActivityEntityType.OUTLINE, outlineId)
              .owner(ActivityEntityType.PROPOSAL, owner.id())
              .describedAs(ActivityEventDescription.PROPOSALS_OUTLINE_CREATE, owner.name())
              .build());
    } catch (Exception e) {
      log.warn("Failed to record telemetry for manual outline id={}", outlineId, e);
    }
    return GenerateProposalOutlineResponseDto.builder()
        .outlineId(outlineId)
        .ownerType(owner.typeAsString())
        .ownerId(owner.id())
        .status(ProcessingStatus.COMPLETED)
        .createdDate(created.getCreatedDate())
        .createdBy(created.getCreatedBy())
        .message("Manual outline created successfully")
        .build();
  }

  /**
   * Resumes outline generation after a user has answered clarification questions for a
   * requirement-driven (dynamic pipeline) outline.
   *
   * <p>Flow:
   *
   * <ol>
   *   <li>Looks up the existing outline by owner and validates it is currently {@code
   *       AWAITING_CLARIFICATION}.
   *   <li>Validates the supplied document IDs.
   *   <li>Atomically transitions the status from {@code AWAITING_CLARIFICATION} to {@code
   *       IN_PROGRESS}. If another request already transitioned it, a conflict is raised.
   *   <li>Submits an async task to run the remaining generation pipeline (re-classify → gate →
   *       generate → complete) with {@code accumulatedAnswers} forwarded.
   * </ol>
   *
   * @param ownerType owner type path variable
   * @param ownerId owner id path variable
   * @param request resume request carrying document IDs and accumulated clarification answers
   * @param workspaceId workspace ID for multi-tenancy isolation
   * @return response with status {@link ProcessingStatus#IN_PROGRESS}
   * @throws OutlineNotFoundException if no outline exists for the owner
   * @throws OutlineConflictException if the outline is not in {@code AWAITING_CLARIFICATION} status
   * @throws OutlineContentException if any document IDs are invalid
   */
  @Transactional(rollbackFor = SQLException.class)
  public GenerateProposalOutlineResponseDto resumeProposalOutline(
      String ownerType,
      Integer ownerId,
      ResumeProposalOutlineRequestDto request,
      Integer workspaceId)
      throws SQLException {
    // Same LLM-configuration gate as the generate entry point: fail fast before any state
    // transition.
    requireAnalysisLlmConfigured();
    OutlineOwnerType type = OutlineOwnerType.fromString(ownerType);
    OutlineOwner owner = ownerResolverRegistry.resolve(type, ownerId, workspaceId);

    log.info("Resuming outline for ownerType={}, ownerId={}, workspaceId={}", ownerType, ownerId, workspaceId);
    ProposalOutline existing =
        outlineRepository
            .findByOwner(owner.typeAsString(), owner.id())
            .orElseThrow(
                () -> new OutlineNotFoundException(OUTLINE_NOT_FOUND_MESSAGE + ownerType + " " + ownerId));
    Integer outlineId = existing.getId();
    ProcessingStatus currentStatus = ProcessingStatus.fromString(existing.getProcessingStatus());
    // Gives a clear conflict before document validation. The atomic claim below is what stops a
    // duplicate resume.
    if (currentStatus != ProcessingStatus.AWAITING_CLARIFICATION) {
      log.warn(
          "Resume rejected for outlineId={}: status={} is not AWAITING_CLARIFICATION",
          outlineId,
          currentStatus);
      throw new OutlineConflictException(OutlineErrorCode.NOT_AWAITING_CLARIFICATION);
    }
    List<Integer> documentIds = request.getDocumentIds();
    validateDocuments(owner, documentIds, workspaceId);

    // Atomically claim the resume by transitioning AWAITING_CLARIFICATION to IN_PROGRESS. This
    // succeeds for exactly one caller; a concurrent duplicate resume sees zero rows and is rejected.
    int claimed =
        outlineRepository.updateStatusIfCurrent(
            outlineId,
            ProcessingStatus.AWAITING_CLARIFICATION.toDbString(),
            ProcessingStatus.IN_PROGRESS.toDbString());
    if (claimed == 0) {
      log.warn("Resume rejected for outlineId={}: status changed before claim could apply", outlineId);
      throw new OutlineConflictException(OutlineErrorCode.NOT_AWAITING_CLARIFICATION);
    }

    String flowId = PROPOSAL_OUTLINE_PREFIX + outlineId;
    // Clears the earlier pass's messages so the resumed run starts with an empty flow.
    sseService.clearFlowMessages(flowId);

    java.util.function.BiConsumer<ProposalOutlineEventType, String> sseNotify =
        (eventType, msg) -> {
          log.debug("Broadcasting resume event to flowId={}: type={}, message={}", flowId, eventType, msg);
          heartbeat(outlineId);
          sseService.broadcastToFlow(flowId, eventType, msg);
        };
    List<OutlineClarificationAnswer> answers = request.getAnswers();
    // Dispatch the async pipeline only after the IN_PROGRESS claim commits. Outside an active
    // transaction synchronization it dispatches immediately.
    try {
      dispatchResumeAfterCommit(outlineId, owner, documentIds, workspaceId, answers, sseNotify);
    } catch (RejectedExecutionException e) {
      log.warn(
          "Resume submission rejected for outlineId={}: executor queue is saturated, reverting status to AWAITING_CLARIFICATION",
          outlineId,
          e);
      // Revert the claim so the outline is not stuck IN_PROGRESS with no background task running.
      outlineRepository.updateStatus(
          outlineId, ProcessingStatus.AWAITING_CLARIFICATION.toDbString(), null);
      throw new OutlineServiceBusyException(SERVICE_BUSY_MESSAGE);
    }
    // Carries no creation date or creator.
    return GenerateProposalOutlineResponseDto.builder()
        .outlineId(outlineId)
        .ownerType(owner.typeAsString())
        .ownerId(owner.id())
        .status(ProcessingStatus.IN_PROGRESS)
        .message("Outline resume started successfully")
        .build();
  }

  /**
   * Submits the resume task once the IN_PROGRESS claim commits, or immediately when no
   * synchronization is active; in the immediate case a rejection propagates to
   * resumeProposalOutline. A rejection after commit cannot be rolled back. That path marks the
   * outline FAILED with SERVICE_BUSY_MESSAGE and sends FAILED, rather than reverting to
   * AWAITING_CLARIFICATION as the caller's catch does.
   */
  private void dispatchResumeAfterCommit(
      Integer outlineId,
      OutlineOwner owner,
      List<Integer> documentIds,
      Integer workspaceId,
      List<OutlineClarificationAnswer> answers,
      java.util.function.BiConsumer<ProposalOutlineEventType, String> sseNotify) {
    if (!TransactionSynchronizationManager.isSynchronizationActive()) {
      submitResumeTask(outlineId, owner, documentIds, workspaceId, answers, sseNotify);
      return;
    }
    TransactionSynchronizationManager.registerSynchronization(
        new TransactionSynchronization() {
          @Override
          public void afterCommit() {
            try {
              submitResumeTask(outlineId, owner, documentIds, workspaceId, answers, sseNotify);
            } catch (RejectedExecutionException e) {
              log.warn(
                  "Resume dispatch rejected after commit for outlineId={}: "
                      + "executor queue is saturated — marking outline FAILED instead of "
                      + "leaving it stranded IN_PROGRESS",
                  outlineId,
                  e);
              // The pipeline never started; mark the outline FAILED and notify the client.
              try {
                outlineRepository.updateStatus(
                    outlineId, ProcessingStatus.FAILED.toDbString(), SERVICE_BUSY_MESSAGE);
              } catch (Exception persistFailure) {
                log.error(
                    "Could not persist FAILED status for outlineId={} after rejected resume dispatch",
                    outlineId,
                    persistFailure);
              }
              sseNotify.accept(ProposalOutlineEventType.FAILED, SERVICE_BUSY_MESSAGE);
            }
          }
        });
  }

  private void submitResumeTask(
      Integer outlineId,
      OutlineOwner owner,
      List<Integer> documentIds,
      Integer workspaceId,
      List<OutlineClarificationAnswer> answers,
      java.util.function.BiConsumer<ProposalOutlineEventType, String> sseNotify) {
    // runAsync submits to the bounded pool on the calling thread, so a full queue throws
    // RejectedExecutionException to the caller. Unlike processOutlineAsync, the resume task takes
    // no large-document permit and sends no STARTED event.
    CompletableFuture.runAsync(
        () -> {
          try {
            // No-op compare-and-set: only proceed if the outline is still IN_PROGRESS; it may have
            // been reaped or superseded while the task was queued.
            int stillInProgress =
                outlineRepository.updateStatusIfCurrent(
                    outlineId,
                    ProcessingStatus.IN_PROGRESS.toDbString(),
                    ProcessingStatus.IN_PROGRESS.toDbString());
            // When the claim no longer holds, nothing is written and no event is sent.
            if (stillInProgress == 0) {
              log.warn(
                  "outline {} no longer IN_PROGRESS (reaped or superseded) — skipping stale queued task",
                  outlineId);
              return;
            }
            waitForSseConnection(outlineId);
            // Answers gathered across the resume session are forwarded, so the clarifier sees
            // every answer given so far and may halt at the gate again.
            runDynamicPipeline(outlineId, owner, documentIds, workspaceId, answers, sseNotify);
          } catch (OutlineParsingException | OutlineValidationException e) {
            String msg = e.getMessage() != null ? e.getMessage() : "Unknown validation error";
            handleExceptionWithNonActionableCheck(
                outlineId, owner, "Parsing/Validation error: " + msg, msg, e, sseNotify);
          } catch (Exception e) {
            String msg = e.getMessage() != null ? e.getMessage() : "Unexpected error";
            handleExceptionWithNonActionableCheck(
                outlineId, owner, UNEXPECTED_ERROR_USER_MESSAGE, msg, e, sseNotify);
          }
        },
        executorService);
  }

  /**
   * Regenerates a proposal outline.
   *
   * <p>Rejects the request if the outline is locked by another user. An existing COMPLETED outline
   * is deleted first; any other existing outline is left to {@link #generateProposalOutline},
   * which rejects in-progress outlines and reuses FAILED ones.
   *
   * @param request GenerateProposalOutlineRequestDto containing ownerType, ownerId, and documentIds
   * @param workspaceId Workspace ID for multi-tenancy isolation
   * @param notify passed through to {@link #generateProposalOutline}
   * @return GenerateProposalOutlineResponseDto with new outlineId and status
   * @throws ProposalOutlineLockedException if the outline is locked by another user
   */
  @Transactional
  public GenerateProposalOutlineResponseDto regenerateProposalOutline(
      GenerateProposalOutlineRequestDto request,
      Integer workspaceId,
      java.util.function.BiConsumer<ProposalOutlineEventType, String> notify)
      throws SQLException, ProposalOutlineLockedException {
    // Same LLM-configuration gate as generate.
    requireAnalysisLlmConfigured();
    OutlineOwnerType ownerType = OutlineOwnerType.fromString(request.getOwnerType());
    OutlineOwner owner =
        ownerResolverRegistry.resolve(ownerType, request.getOwnerId(), workspaceId);
    log.info(
        "Regenerating proposal outline for ownerType={}, ownerId={}, workspaceId={}",
        owner.typeAsString(),
        owner.id(),
        workspaceId);
    // Checked before anything is deleted.
    requireNotLockedByAnotherUser(ownerType, owner.id(), getCurrentUsername(), workspaceId);
    // Only a COMPLETED outline is deleted. generateProposalOutline reuses a FAILED one and rejects
    // one still in progress.
    deleteCompletedOutlineForRegeneration(owner);

    // A direct call, so it runs inside this method's transaction and the delete and the new row
    // commit or roll back together. The LLM gate runs a second time.
    return generateProposalOutline(request, workspaceId, notify);
  }

  private void deleteCompletedOutlineForRegeneration(OutlineOwner owner) {
    Optional<ProposalOutline> existingOutline =
        outlineRepository.findByOwner(owner.typeAsString(), owner.id());
    if (existingOutline.isEmpty()) {
      return;
    }

    ProposalOutline existing = existingOutline.get();
    ProcessingStatus status = ProcessingStatus.fromString(existing.getProcessingStatus());
    if (status != ProcessingStatus.COMPLETED) {
      return;
    }

    // The replacement row gets a new id, so the old flow's messages are cleared here rather than
    // by the next run.
    String oldFlowId = PROPOSAL_OUTLINE_PREFIX + existing.getId();
    sseService.clearFlowMessages(oldFlowId);
    outlineRepository.deleteByOwner(owner.typeAsString(), owner.id());
    // Drops any classification cached under the deleted id.
    checkpointStore.clear(existing.getId());
    log.info("Deleted existing COMPLETED outline for ownerType={}, ownerId={}",
        owner.typeAsString(), owner.id());
  }

  @Transactional(readOnly = true)
  public void requireOutlineInWorkspace(Integer outlineId, Integer workspaceId) {
    outlineRepository
        .findById(outlineId, workspaceId)
        .orElseThrow(
            () ->
                new OutlineNotFoundException(
                    "No outline " + outlineId + " is visible in workspace " + workspaceId));
  }

  /**
   * Retrieves the proposal outline for the specified owner.
   *
   * @param ownerType The type of entity that owns the outline (owner registry key)
   * @param ownerId The ID of the entity that owns the outline
   * @param workspaceId The workspace ID for multi-tenancy isolation
   * @return ProposalOutlineResponseDto with the outline data, or empty outline if none exists
   */
  @Transactional(readOnly = true)
  public ProposalOutlineResponseDto getOutlineByOwner(
      OutlineOwnerType ownerType, Integer ownerId, Integer workspaceId) {
    OutlineOwner owner = ownerResolverRegistry.resolve(ownerType, ownerId, workspaceId);
    log.debug("Retrieving outline for ownerType={}, ownerId={}, workspaceId={}", ownerType, ownerId, workspaceId);
    Optional<ProposalOutline> entityOptional =
        outlineRepository.findByOwner(owner.typeAsString(), owner.id());
    ProposalOutlineResponseDto response;
    if (entityOptional.isPresent()) {
      response = mapEntityToResponse(entityOptional.get(), owner, workspaceId);
    } else {
      log.debug("No outline found for ownerType={}, ownerId={}", ownerType, ownerId);
      response =
          ProposalOutlineResponseDto.builder()
              .ownerType(owner.typeAsString())
              .ownerId(owner.id())
              .ownerName(owner.name())
              .workspaceId(workspaceId)
              .build();
    }
    // Lock state is attached even when no outline exists.
    TtlLockState lockState = lockService.getEffectiveLockState(ownerType, ownerId, workspaceId);
    response.setLocked(lockState.isLocked());
    response.setLockedBy(lockState.getLockedBy());
    response.setLockedAt(lockState.getLockedAt());
    String currentUsername = getCurrentUsername();
    // False whenever the username cannot be read from the context.
    response.setLockedByCurrentUser(
        lockState.isLocked() && currentUsername != null && currentUsername.equals(lockState.getLockedBy()));

    return response;
  }

  /** Gets the current username from the request context, or null if it is unavailable. */
  private String getCurrentUsername() {
    try {
      return ContextManager.getContext().getUsername();
    } catch (Exception e) {
      log.debug("Could not get current username from context: {}", e.getMessage());
      return null;
    }
  }

  @Transactional(readOnly = true)
  public List<ProposalOutlineResponseDto> listOutlinesByWorkspace(Integer workspaceId) {
    log.debug("Listing outlines for workspaceId={}", workspaceId);

    List<ProposalOutline> entities = outlineRepository.findByWorkspaceId(workspaceId);

    return entities.stream()
        .map(
            entity -> {
              // An outline whose owner no longer resolves is dropped from the list instead of
              // failing the whole call.
              try {
                OutlineOwnerType type = OutlineOwnerType.fromString(entity.getOwnerType());
                OutlineOwner owner = ownerResolverRegistry.resolve(type, entity.getOwnerId(), workspaceId);
                return mapEntityToResponse(entity, owner, workspaceId);
              } catch (Exception e) {
                log.warn("Could not resolve owner for outline id={}: {}", entity.getId(), e.getMessage());
                return null;
              }
            })
        .filter(Objects::nonNull)
        .toList();
  }

  /**
   * Lists all documents available for selection in outline generation.
   *
   * @param ownerType owner registry key
   * @param ownerId owner entity ID
   * @param workspaceId Workspace ID for multi-tenancy isolation
   * @return List of ProposalDocumentInfoDto with document metadata
   */
  public List<ProposalDocumentInfoDto> getDocumentsForOwner(
      OutlineOwnerType ownerType, Integer ownerId, Integer workspaceId) {
    // The result is discarded; the call validates owner and workspace before documents are listed.
    ownerResolverRegistry.resolve(ownerType, ownerId, workspaceId);
    return documentSourceRegistry.get(ownerType).findDocuments(ownerId, workspaceId);
  }

  public List<OutlineDocumentParagraphDto> getDocumentParagraphs(
      OutlineOwnerType ownerType, Integer ownerId, Integer documentId, Integer workspaceId) {
    OutlineOwner owner = ownerResolverRegistry.resolve(ownerType, ownerId, workspaceId);
    ProposalOutline outline =
        outlineRepository
            .findByOwner(owner.typeAsString(), owner.id())
            .orElseThrow(
                () ->
                    new OutlineNotFoundException(
                        OUTLINE_NOT_FOUND_MESSAGE + ownerType + " " + ownerId));

    // Only documents recorded as sources of this outline are readable. Any other id is reported as
    // not found, even if the document exists.
    boolean isSourceDocument =
        outlineDocumentRepository.findByOutlineId(outline.getId(), workspaceId).stream()
            .anyMatch(document -> Objects.equals(document.getNextgenDocumentId(), documentId));
    if (!isSourceDocument) {
      throw new OutlineNotFoundException(
          "Document " + documentId + " is not a source document of the outline for " + ownerType + " " + ownerId);
    }
    // try-with-resources closes the stream and its cursor even if mapping throws.
    try (var rows = paragraphRepository.streamParagraphIndexedStatsByDocumentId(documentId)) {
      // Paragraphs without metadata or with blank text are dropped, so returned indexes can have
      // gaps.
      return rows.map(this::toDocumentParagraph).filter(Objects::nonNull).toList();
    }
  }

  private OutlineDocumentParagraphDto toDocumentParagraph(
      NextgenDocumentParagraphRepository.IndexedParagraphStats row) {
    ParagraphMetadata metadata = streamingService.extractParagraphMetadata(row.stats(), row.index());
    if (metadata == null || StringUtils.isBlank(metadata.text())) {
      return null;
    }
    return new OutlineDocumentParagraphDto(
        metadata.index(),
        metadata.pageNumber(),
        metadata.text(),
        metadata.heading(),
        metadata.level(),
        metadata.sectionNumber());
  }

  /**
   * Deletes the proposal outline and all associated items for the specified owner.
   *
   * <p>When {@code request} is non-null, every document linked to the outline is released first,
   * using the per-document decision from {@code request.detachParams}.
   *
   * @param ownerType The type of entity that owned the outline
   * @param ownerId The ID of the entity that owned the outline
   * @param workspaceId The workspace ID for multi-tenancy isolation
   * @param request Optional deletion request carrying per-document decisions
   * @throws OutlineNotFoundException if no outline exists for the owner
   * @throws ProposalOutlineLockedException if the outline is locked by another user
   */
  @Transactional(rollbackFor = SQLException.class)
  public void deleteOutline(
      OutlineOwnerType ownerType,
      Integer ownerId,
      Integer workspaceId,
      DeleteOutlineRequestDto request)
      throws SQLException, ProposalOutlineLockedException {
    OutlineOwner owner = ownerResolverRegistry.resolve(ownerType, ownerId, workspaceId);
    log.info("Deleting outline for ownerType={}, ownerId={}, workspaceId={}", ownerType, ownerId, workspaceId);

    String currentUsernameForLock = getCurrentUsername();
    // The lock is checked before the outline lookup.
    requireNotLockedByAnotherUser(ownerType, owner.id(), currentUsernameForLock, workspaceId);

    ProposalOutline existing =
        outlineRepository
            .findByOwner(owner.typeAsString(), owner.id())
            .orElseThrow(
                () ->
                    new OutlineNotFoundException(
                        OUTLINE_NOT_FOUND_MESSAGE + ownerType + " " + ownerId));
    // Must run before the delete, because the linked document ids are read from the outline's
    // items.
    releaseLinkedDocuments(
        ownerType, owner.id(), existing.getId(), workspaceId, request, currentUsernameForLock);
    outlineRepository.deleteByOwner(owner.typeAsString(), owner.id());
    // Drops any classification cached under this id.
    checkpointStore.clear(existing.getId());
    log.info(
        "Successfully deleted outline for ownerType={}, ownerId={}",
        existing.getOwnerType(),
        existing.getOwnerId());
    String currentUsername = getCurrentUsername();
    intercomService.sendUserEvent(currentUsername, IntercomEvents.DELETED_PROPOSAL_OUTLINE.toString(), new Date());
    activityLogService.record(
        ActivityEvent.builder()
            .actor(currentUsername)
            .workspace(workspaceId)
            .area(Area.PROPOSALS)
            .subArea(SubArea.OUTLINE)
            .action(ActionType.DELETE)
            .entity(ActivityEntityType.OUTLINE, existing.getId())
            .owner(ActivityEntityType.PROPOSAL, owner.id())
            .describedAs(ActivityEventDescription.PROPOSALS_OUTLINE_DELETE, owner.name())
            .build());
  }

  /**
   * Releases every document linked to the outline before its rows are deleted. Each document is
   * passed its entry from {@code request.detachParams} (null when absent) together with the
   * request's delete-document flag. A null request means "delete the outline but touch no
   * documents".
   */
  private void releaseLinkedDocuments(
      OutlineOwnerType ownerType,
      Integer ownerId,
      Integer outlineId,
      Integer workspaceId,
      DeleteOutlineRequestDto request,
      String username)
      throws SQLException {
    if (request == null) {
      return;
    }
    // Keys of the order-index map are the ids of documents linked from the outline's items.
    Set<Integer> linkedDocumentIds =
        outlineItemRepository.findDocumentOrderIndexes(outlineId, workspaceId).keySet();
    if (linkedDocumentIds.isEmpty()) {
      return;
    }
    // A document with no entry gets null as its decision.
    Map<Integer, String> detachParams =
        request.getDetachParams() == null ? Map.of() : request.getDetachParams();
    for (Integer documentId : linkedDocumentIds) {
      outlineAutoLinkService.releaseDocumentForOutlineDelete(
          ownerType,
          ownerId,
          documentId,
          workspaceId,
          request.isDeleteDocument(),
          detachParams.get(documentId),
          username);
    }
  }

  /**
   * Updates the proposal outline structure for the specified owner.
   *
   * <p>This method implements smart merge logic:
   *
   * <ul>
   *   <li>Requires the outline to be COMPLETED and locked by the requesting user
   *   <li>Updates existing items that are present in the request
   *   <li>Inserts new items that don't exist in the database
   *   <li>Deletes items that are in the database but NOT in the request
   * </ul>
   *
   * @param ownerType The type of entity that owns the outline
   * @param ownerId The ID of the entity that owns the outline
   * @param newOutline The updated flattened outline structure
   * @param documentSync Optional outline-to-document changes to apply after the update
   * @param username The username of the user making the update
   * @param workspaceId The workspace ID for multi-tenancy isolation
   * @return ProposalOutlineResponseDto with the updated outline
   * @throws OutlineNotFoundException if no outline exists for the owner
   * @throws ProposalOutlineLockedException if the outline is not locked or locked by another user
   * @throws com.calvitra.proposaloutline.exception.OutlineValidationException if the outline
   *     structure is invalid
   */
  @Transactional
  public ProposalOutlineResponseDto updateOutline(
      OutlineOwnerType ownerType,
      Integer ownerId,
      FlatOutlineStructureDto newOutline,
      OutlineDocumentSyncDto documentSync,
      String username,
      Integer workspaceId)
      throws ProposalOutlineLockedException {
    OutlineOwner owner = ownerResolverRegistry.resolve(ownerType, ownerId, workspaceId);
    log.info(
        "Updating outline for ownerType={}, ownerId={}, username={}, workspaceId={}",
        ownerType,
        ownerId,
        username,
        workspaceId);

    // The row lock lasts for the transaction, so concurrent edits of one outline run one after
    // another and a generate for the owner waits too.
    ProposalOutline existing =
        outlineRepository
            .lockByOwner(owner.typeAsString(), owner.id(), workspaceId)
            .orElseThrow(
                () ->
                    new OutlineNotFoundException(
                        OUTLINE_NOT_FOUND_MESSAGE + ownerType + " " + ownerId));
    Integer outlineId = existing.getId();
    // Checked under the row lock, so a generation cannot start between this check and the merge.
    requireEditableStatus(existing, ownerType, ownerId);
    // Stricter than the delete path: the caller must hold the user lock, not merely avoid another
    // user's.
    validateLockOwnership(ownerType, ownerId, username, workspaceId);
    validateFlatOutlineStructure(newOutline);
    List<ProposalOutlineItem> existingItems =
        outlineItemRepository.findByProposalOutlineId(outlineId, workspaceId);
    Map<Integer, ProposalOutlineItem> existingItemsById =
        existingItems.stream()
            .collect(java.util.stream.Collectors.toMap(ProposalOutlineItem::getId, item -> item));
    // Must run before the merge rewrites the rows.
    Set<Integer> movedItemIds =
        outlineAutoLinkService.detectMovedItemIds(newOutline, existingItemsById);
    // Reads stored titles, order and notes before they are overwritten.
    Map<Integer, OutlineDocumentChangeSummary> documentChanges =
        detectDocumentChanges(newOutline, existingItems, existingItemsById);
    // Assignees must be looked up while the rows to be deleted still exist.
    Map<Integer, List<Integer>> assigneesForDeletedSections =
        collectAssigneesForDeletedSections(newOutline, existingItems, workspaceId);
    Set<Integer> newItemIds =
        mergeOutlineItems(outlineId, newOutline, existingItems, existingItemsById, workspaceId, username);
    // Only new or moved items are auto-linked; unchanged items keep their links.
    if (!newItemIds.isEmpty() || !movedItemIds.isEmpty()) {
      outlineAutoLinkService.autoLinkItemsToDocuments(
          outlineId, newItemIds, movedItemIds, workspaceId, username);
    }

    // Requirement links are rebuilt only when the outline has active requirements.
    if (!requirementRepository.findActiveByOutlineId(outlineId, workspaceId).isEmpty()) {
      outlineRequirementLinkService.rebuildLinks(outlineId, workspaceId);
    }
    // Uses the summaries computed before the merge.
    outlineDocumentChangeNotifier.notifyChanges(
        workspaceId, ownerType, ownerId, owner.name(), username, documentChanges,
        assigneesForDeletedSections);
    ProposalOutlineResponseDto response;
    // Stored outline_data, section mapping and risks are written back exactly as read, so this
    // call changes no content. Its job is the status guard: the last argument is the status the
    // row must still hold. A count of 0 throws below, and that rolls back every item change made
    // above. Readers rebuild the outline from the item rows; outline_data only feeds the coverage
    // overlay in mapEntityToResponse.
    int outlineUpdated =
        outlineRepository.updateOutlineData(
            outlineId,
            existing.getOutlineData(),
            existing.getSectionMapping(),
            existing.getRisksAndAmbiguities(),
            ProcessingStatus.COMPLETED.toDbString(),
            ProcessingStatus.COMPLETED.toDbString());
    if (outlineUpdated == 0) {
      // The row is no longer COMPLETED; fail rather than silently report success.
      throw new IllegalStateException(
          "Outline edit for outlineId="
              + outlineId
              + " could not be applied: outline is no longer COMPLETED "
              + "(likely disabled/swept or a generation is in progress)");
    }
    log.info("Successfully updated outline for ownerType={}, ownerId={}", ownerType, ownerId);
    activityLogService.record(
        ActivityEvent.builder()
            .actor(username)
            .workspace(workspaceId)
            .area(Area.PROPOSALS)
            .subArea(SubArea.OUTLINE)
            .action(ActionType.UPDATE)
            .entity(ActivityEntityType.OUTLINE, outlineId)
            .owner(ActivityEntityType.PROPOSAL, owner.id())
            .describedAs(ActivityEventDescription.PROPOSALS_OUTLINE_UPDATE, owner.name())
            .build());
    // Document sync runs only when requested, after the outline edit. Its result is attached to
    // the re-read response.
    DocumentSyncResultDto syncResult = null;
    if (documentSync != null) {
      log.info("Applying outline-to-document sync for ownerType={}, ownerId={}", ownerType, ownerId);
      syncResult = outlineDocumentSyncService.applyChanges(documentSync, username);
    }
    // Re-read inside the transaction, so the response reflects the merged rows and the current
    // lock state.
    response = getOutlineByOwner(ownerType, ownerId, workspaceId);
    if (syncResult != null) {
      response.setDocumentSyncResults(syncResult);
    }

    return response;
  }

  private void requireEditableStatus(
      ProposalOutline existing, OutlineOwnerType ownerType, Integer ownerId) {
    // Any status but COMPLETED, FAILED included, is reported as GENERATION_IN_PROGRESS.
    if (!ProcessingStatus.COMPLETED.toDbString().equals(existing.getProcessingStatus())) {
      log.warn(
          "Rejecting outline edit while status={} for ownerType={}, ownerId={}",
          existing.getProcessingStatus(),
          ownerType,
          ownerId);
      throw new OutlineConflictException(OutlineErrorCode.GENERATION_IN_PROGRESS);
    }
  }

  private void requireNotLockedByAnotherUser(
      OutlineOwnerType ownerType,
      Integer ownerId,
      String username,
      Integer workspaceId)
      throws ProposalOutlineLockedException {
    TtlLockState lockState = lockService.getEffectiveLockState(ownerType, ownerId, workspaceId);
    // Passes when the outline is unlocked or locked by username. username must be non-null
    // whenever the outline is locked.
    if (lockState.isLocked() && !username.equals(lockState.getLockedBy())) {
      log.warn(
          "Rejecting destructive outline operation while locked by another user: ownerType={}, ownerId={}, username={}, lockedBy={}",
          ownerType, ownerId, username, lockState.getLockedBy());
      throw new ProposalOutlineLockedException(
          "Outline is currently being edited by " + lockState.getLockedBy());
    }
  }

  private void validateLockOwnership(
      OutlineOwnerType ownerType,
      Integer ownerId,
      String username,
      Integer workspaceId)
      throws ProposalOutlineLockedException {
    TtlLockState lockState = lockService.getEffectiveLockState(ownerType, ownerId, workspaceId);
    // An unlocked outline is rejected here, unlike requireNotLockedByAnotherUser.
    if (!lockState.isLocked()) {
      log.warn(
          "Update attempt on unlocked outline: ownerType={}, ownerId={}, username={}",
          ownerType, ownerId, username);
      throw new ProposalOutlineLockedException(
          "Outline must be locked before editing. Please acquire a lock first.");
    }
    if (!username.equals(lockState.getLockedBy())) {
      log.warn(
          "Update attempt by non-owner: ownerType={}, ownerId={}, username={}, lockedBy={}",
          ownerType,
          ownerId,
          username,
          lockState.getLockedBy());
      throw new ProposalOutlineLockedException(
          "Outline is currently being edited by " + lockState.getLockedBy());
    }
  }

  private void validateFlatOutlineStructure(FlatOutlineStructureDto outline) {
    strategyFactory.getManualStrategy().validateFlatOutlineStructure(outline);
  }

  private Set<Integer> mergeOutlineItems(
      Integer outlineId,
      FlatOutlineStructureDto newOutline,
      List<ProposalOutlineItem> existingItems,
      Map<Integer, ProposalOutlineItem> existingItemsById,
      Integer workspaceId,
      String username) {
    Set<Integer> existingItemIds =
        existingItems.stream().map(ProposalOutlineItem::getId).collect(java.util.stream.Collectors.toSet());
    Set<Integer> requestItemIds = collectFlatItemIds(newOutline);
    // Request sections without an id, or with an id this outline does not hold, are never deletion
    // candidates. Every stored item absent from the request is deleted. Example: stored {1,2,3}
    // and request ids {2,3} plus a new section delete {1}.
    Set<Integer> idsToDelete = new HashSet<>(existingItemIds);
    idsToDelete.removeAll(requestItemIds);
    if (!idsToDelete.isEmpty()) {
      log.info("Deleting {} orphaned outline items for outlineId={}", idsToDelete.size(), outlineId);
      // Children are detached before their parents go. Parent ids are recomputed for the whole
      // outline afterwards.
      outlineItemRepository.detachChildrenOfDeletedItems(idsToDelete, outlineId, workspaceId);
      outlineItemRepository.batchDeleteByIds(idsToDelete, outlineId, workspaceId);
    }
    List<ProposalOutlineItem> insertedItems =
        mergeAndSaveFlatOutlineItems(outlineId, newOutline, existingItemIds, existingItemsById, username);
    // Runs after inserts and updates so the stack walk sees the final levels and order.
    updateParentIds(outlineId);
    Set<Integer> insertedIds =
        insertedItems.stream().map(ProposalOutlineItem::getId).collect(Collectors.toSet());
    // Only inserted ids get inheritance; updated items are not passed.
    outlineSectionInheritanceService.applyInheritance(outlineId, workspaceId, username, insertedIds);
    return insertedIds;
  }

  private Set<Integer> collectFlatItemIds(FlatOutlineStructureDto outline) {
    Set<Integer> ids = new HashSet<>();
    if (outline.getSections() == null) {
      return ids;
    }
    for (FlatOutlineSectionDto section : outline.getSections()) {
      if (section.getId() != null) {
        ids.add(section.getId());
      }
    }
    return ids;
  }

  /**
   * Section rows present on disk but absent from the incoming outline — i.e. the sections an edit
   * is about to delete.
   */
  private Set<Integer> deletedItemIds(
      FlatOutlineStructureDto newOutline, List<ProposalOutlineItem> existingItems) {
    Set<Integer> deletedIds =
        existingItems.stream()
            .map(ProposalOutlineItem::getId)
            .collect(java.util.stream.Collectors.toCollection(HashSet::new));
    deletedIds.removeAll(collectFlatItemIds(newOutline));
    return deletedIds;
  }

  /**
   * Resolves the assignees of sections an edit is about to delete, keyed by document id, before
   * the merge drops those rows. Best-effort: returns an empty map on failure so an assignment
   * lookup never blocks an edit.
   */
  private Map<Integer, List<Integer>> collectAssigneesForDeletedSections(
      FlatOutlineStructureDto newOutline,
      List<ProposalOutlineItem> existingItems,
      Integer workspaceId) {
    Set<Integer> deletedIds = deletedItemIds(newOutline, existingItems);
    if (deletedIds.isEmpty()) {
      return Map.of();
    }
    try {
      return outlineSectionAssigneeRepository.listAssigneesByDocumentForItems(
          workspaceId, deletedIds);
    } catch (Exception e) {
      log.warn(
          "Failed to resolve assignees for sections deleted in workspaceId={}", workspaceId, e);
      return Map.of();
    }
  }

  /**
   * Derives, per linked document, whether an edit renames the section, moves it (reorder / level
   * change), rewrites its content, or deletes it. Has no side effects.
   */
  private Map<Integer, OutlineDocumentChangeSummary> detectDocumentChanges(
      FlatOutlineStructureDto newOutline,
      List<ProposalOutlineItem> existingItems,
      Map<Integer, ProposalOutlineItem> existingItemsById) {
    // Linked-hash order keeps documents in first-seen order, deletions before edits, for the
    // notifier.
    Map<Integer, OutlineDocumentChangeSummary> changesByDocumentId = new LinkedHashMap<>();

    // Sections removed from the outline.
    Set<Integer> deletedIds = deletedItemIds(newOutline, existingItems);
    for (Integer deletedId : deletedIds) {
      ProposalOutlineItem deleted = existingItemsById.get(deletedId);
      recordDocumentChange(
          changesByDocumentId,
          deleted,
          OutlineDocumentChangeKind.DELETE,
          deleted == null ? null : deleted.getTitle());
    }

    // Sections carried into the edit (new sections have no stored row, so no event).
    if (newOutline.getSections() == null) {
      return changesByDocumentId;
    }
    // Sections without an id are new and produce no event.
    for (FlatOutlineSectionDto section : newOutline.getSections()) {
      if (section.getId() == null) {
        continue;
      }
      ProposalOutlineItem existing = existingItemsById.get(section.getId());
      if (existing == null || existing.getNextgenDocumentId() == null) {
        continue; // not linked to a document, so nothing to notify about
      }
      // One section can yield several kinds at once, for example both RENAME and MOVE.
      Set<OutlineDocumentChangeKind> kinds = detectSectionChangeKinds(existing, section);
      for (OutlineDocumentChangeKind kind : kinds) {
        recordDocumentChange(changesByDocumentId, existing, kind, existing.getTitle());
      }
    }
    return changesByDocumentId;
  }

  private Set<OutlineDocumentChangeKind> detectSectionChangeKinds(
      ProposalOutlineItem existing, FlatOutlineSectionDto section) {
    Set<OutlineDocumentChangeKind> kinds = EnumSet.noneOf(OutlineDocumentChangeKind.class);
    if (!Objects.equals(existing.getTitle(), section.getTitle())) {
      kinds.add(OutlineDocumentChangeKind.RENAME);
    }
    // A new order index or a new level alone is enough for MOVE.
    if (!Objects.equals(existing.getOrderIndex(), section.getOrderIndex())
        || !Objects.equals(existing.getLevel(), section.getLevel())) {
      kinds.add(OutlineDocumentChangeKind.MOVE);
    }
    if (isContentChanged(existing, section)) {
      kinds.add(OutlineDocumentChangeKind.CONTENT_EDIT);
    }
    return kinds;
  }

  private boolean isContentChanged(ProposalOutlineItem existing, FlatOutlineSectionDto section) {
    // Apply the same truncation the write path does so a longer-than-column value compares
    // equal to its persisted (truncated) snapshot and correctly registers as unchanged.
    String newPageLimit = OutlineFieldTruncator.truncateField("page_limit", section.getPageLimit(), MAX_PAGE_LIMIT_LENGTH);
    if (!Objects.equals(existing.getPageLimit(), newPageLimit)) {
      return true;
    }
    // An unreadable stored blob parses as empty, so any note text in the request then counts as a
    // content change.
    Map<String, String> existingNotes = parseNotesJsonb(existing.getNotes(), existing.getId());
    if (!Objects.equals(
        existingNotes.get(KEY_COMPLIANCE_NOTES), normalizeNoteText(section.getComplianceNotes()))) {
      return true;
    }
    if (section.getSowRequirements() != null && !Objects.equals(
        existingNotes.get(KEY_SOW_REQUIREMENTS), normalizeNoteText(section.getSowRequirements()))) {
      return true;
    }
    if (section.getEvaluationFactor() != null && !Objects.equals(
        existingNotes.get(KEY_EVALUATION_FACTOR), normalizeNoteText(section.getEvaluationFactor()))) {
      return true;
    }
    // coveredPointIds are persisted into the notes blob, so an edit to them is a content change.
    return section.getCoveredPointIds() != null && !Objects.equals(
        existingNotes.get(KEY_COVERED_POINT_IDS), joinCoveredPointIds(section.getCoveredPointIds()));
  }

  private String normalizeNoteText(String value) {
    return isUsableText(value) ? value : null;
  }

  private void recordDocumentChange(
      Map<Integer, OutlineDocumentChangeSummary> changesByDocumentId,
      ProposalOutlineItem item,
      OutlineDocumentChangeKind kind,
      String sectionTitle) {
    if (item == null || item.getNextgenDocumentId() == null) {
      return; // an unlinked section has no document to notify about
    }
    // One summary per document. The first section seen seeds it, every section adds its title, and
    // kinds accumulate across sections of the same document.
    OutlineDocumentChangeSummary summary =
        changesByDocumentId.computeIfAbsent(
            item.getNextgenDocumentId(), id -> new OutlineDocumentChangeSummary(sectionTitle));
    summary.addSectionTitle(sectionTitle);
    summary.getKinds().add(kind);
  }

  private List<ProposalOutlineItem> mergeAndSaveFlatOutlineItems(
      Integer outlineId,
      FlatOutlineStructureDto outline,
      Set<Integer> existingIds,
      Map<Integer, ProposalOutlineItem> existingItemsById,
      String username) {
    List<ProposalOutlineItem> itemsToInsert = new ArrayList<>();
    List<ProposalOutlineItem> itemsToUpdate = new ArrayList<>();
    for (FlatOutlineSectionDto section : outline.getSections()) {
      ProposalOutlineItem item =
          createOrUpdateFlatSectionItem(
              outlineId, section, existingIds, existingItemsById, username);
      // A request id this outline does not hold is not kept. The item is built without an id and
      // inserted as new.
      if (item.getId() != null && existingIds.contains(item.getId())) {
        itemsToUpdate.add(item);
      } else {
        itemsToInsert.add(item);
      }
    }
    if (!itemsToInsert.isEmpty()) {
      log.info("Inserting {} new outline items for outlineId={}", itemsToInsert.size(), outlineId);
      outlineItemRepository.batchInsert(itemsToInsert);
    }
    if (!itemsToUpdate.isEmpty()) {
      log.info("Updating {} existing outline items for outlineId={}", itemsToUpdate.size(), outlineId);
      outlineItemRepository.batchUpdateItems(itemsToUpdate);
    }
    // Only inserted items are returned; the caller reads their ids after batchInsert.
    return itemsToInsert;
  }

  private ProposalOutlineItem createOrUpdateFlatSectionItem(
      Integer outlineId,
      FlatOutlineSectionDto section,
      Set<Integer> existingIds,
      Map<Integer, ProposalOutlineItem> existingItemsById,
      String username) {
    boolean isExistingItem = section.getId() != null && existingIds.contains(section.getId());
    ProposalOutlineItem existing = isExistingItem ? existingItemsById.get(section.getId()) : null;
    ProposalOutlineItem item = new ProposalOutlineItem();
    item.setProposalOutlineId(outlineId);
    // Title is cut to 500 characters and page limit to 200, the same limits every write path uses
    // and isContentChanged mirrors.
    item.setTitle(OutlineFieldTruncator.truncateField(FIELD_TITLE, section.getTitle(), MAX_TITLE_LENGTH));
    item.setLevel(section.getLevel());
    item.setOrderIndex(section.getOrderIndex());
    item.setPageLimit(OutlineFieldTruncator.truncateField("page_limit", section.getPageLimit(), MAX_PAGE_LIMIT_LENGTH));
    item.setNotes(mergeNotesWithExisting(section, existing));
    // Existing items keep their document link and creation audit fields from the stored row; the
    // request cannot change them. New items start unlinked, with the editor as creator.
    if (isExistingItem) {
      item.setId(section.getId());
      if (existing != null) {
        item.setNextgenDocumentId(existing.getNextgenDocumentId());
        item.setCreatedDate(existing.getCreatedDate());
        item.setCreatedBy(existing.getCreatedBy());
      }
    } else {
      item.setCreatedBy(username);
    }
    return item;
  }

  /**
   * Builds the persisted notes blob for an edited section. Compliance notes always come from the
   * request; a null sowRequirements or evaluationFactor keeps the stored value. A null
   * coveredPointIds keeps the stored ids, an empty list clears them, and a non-empty list
   * overwrites them. Returns null (blob column cleared) when no notes remain.
   */
  private JSONB mergeNotesWithExisting(
      FlatOutlineSectionDto section, ProposalOutlineItem existing) {
    Map<String, String> storedNotes =
        existing == null ? Map.of() : parseNotesJsonb(existing.getNotes(), existing.getId());
    // Compliance notes have no fallback: null in the request removes them. Example: stored
    // sowRequirements "A" and coveredPointIds "p1,p2", with a request carrying a null
    // sowRequirements and an empty list, keeps "A" and clears the covered ids.
    Map<String, String> notesMap =
        buildNotesMap(
            section.getComplianceNotes(),
            section.getSowRequirements() != null
                ? section.getSowRequirements()
                : storedNotes.get(KEY_SOW_REQUIREMENTS),
            section.getEvaluationFactor() != null
                ? section.getEvaluationFactor()
                : storedNotes.get(KEY_EVALUATION_FACTOR));
    String coveredCsv =
        section.getCoveredPointIds() == null
            ? storedNotes.get(KEY_COVERED_POINT_IDS)
            : joinCoveredPointIds(section.getCoveredPointIds());
    if (coveredCsv != null) {
      notesMap.put(KEY_COVERED_POINT_IDS, coveredCsv);
    }
    // Null rather than an empty object when no notes remain, matching
    // parseAndSaveFlatOutlineItems.
    return notesMap.isEmpty() ? null : toJsonb(notesMap);
  }

  /**
   * Retrieves outline items in a hierarchical tree structure with assignees.
   *
   * <p>This method builds a tree from the flat list of outline items where each item has
   * - parentId: null for root items, or ID of parent item
   * - children: populated from items whose parentId matches this item's id
   * - assignees: batch-fetched for all items of the outline
   *
   * @param ownerType The type of entity that owns the outline
   * @param ownerId The ID of the entity that owns the outline
   * @param workspaceId The workspace ID for multi-tenancy isolation
   * @return ProposalOutlineItemsResponseDto with tree structure
   * @throws OutlineNotFoundException if no outline exists for the owner
   */
  @Transactional(readOnly = true)
  public ProposalOutlineItemsResponseDto getOutlineItemsTree(
      OutlineOwnerType ownerType, Integer ownerId, Integer workspaceId) throws SQLException {
    OutlineOwner owner = ownerResolverRegistry.resolve(ownerType, ownerId, workspaceId);
    log.debug("Building outline items tree for ownerType={}, ownerId={}, workspaceId={}", ownerType, ownerId, workspaceId);
    ProposalOutline outline =
        outlineRepository
            .findByOwner(owner.typeAsString(), owner.id())
            .orElseThrow(
                () ->
                    new OutlineNotFoundException(
                        OUTLINE_NOT_FOUND_MESSAGE + ownerType + " " + ownerId));
    Integer outlineId = outline.getId();
    List<ProposalOutlineItem> allItems =
        outlineItemRepository.findByProposalOutlineId(outlineId, workspaceId);
    if (allItems.isEmpty()) {
      log.info("No outline items found for ownerType={}, ownerId={}", ownerType, ownerId);
      return ProposalOutlineItemsResponseDto.builder()
          .proposalOutlineId(outlineId)
          .items(new ArrayList<>())
          .build();
    }
    List<ProposalOutlineItemTreeDto> rootItems = buildItemsTree(allItems);
    List<Integer> itemIds = allItems.stream().map(ProposalOutlineItem::getId).toList();
    // One batch call for all items instead of one per item.
    Map<Integer, List<AssigneeDTO>> assigneesByItemId =
        outlineItemOwnerRepository.getOwnersByEntityIds(itemIds);
    attachAssignees(rootItems, assigneesByItemId);
    List<Integer> documentIds =
        allItems.stream()
            .map(ProposalOutlineItem::getNextgenDocumentId)
            .filter(Objects::nonNull)
            .distinct()
            .toList();
    Map<Integer, LocalDateTime> docLastUpdatedMap =
        outlineItemRepository.findDocLastUpdatedByDocumentIds(documentIds);
    attachDocLastUpdated(rootItems, docLastUpdatedMap);
    log.debug("Built tree with {} root items for ownerType={}, ownerId={}", rootItems.size(), ownerType, ownerId);
    return ProposalOutlineItemsResponseDto.builder()
        .proposalOutlineId(outlineId)
        .items(rootItems)
        .build();
  }

  /**
   * Starts writing a section by creating a single document for the selected outline item (and,
   * optionally, its unlinked subsections) and linking those items to it. Returns the new document
   * id, title, and linked item ids.
   *
   * @param ownerType The type of entity that owns the outline
   * @param ownerId The ID of the entity that owns the outline
   * @param itemId The outline item to start writing
   * @param allSections If true, also include the item's unlinked subsections
   * @param workspaceId The workspace ID for multi-tenancy isolation
   * @param source The editor source of the new document
   * @return StartWritingResponseDto with document details and linked item ids
   */
  @Transactional
  public StartWritingResponseDto startWriting(
      OutlineOwnerType ownerType,
      Integer ownerId,
      Integer itemId,
      boolean allSections,
      Integer workspaceId,
      DocumentEditorSourceEnum source) {
    OutlineOwner owner = ownerResolverRegistry.resolve(ownerType, ownerId, workspaceId);
    log.info("Starting writing for ownerType={}, ownerId={}, itemId={}, allSections={}, workspaceId={}", ownerType, ownerId, itemId, allSections, workspaceId);
    ProposalOutline outline =
        outlineRepository
            .findByOwner(owner.typeAsString(), owner.id())
            .orElseThrow(
                () ->
                    new OutlineNotFoundException(
                        OUTLINE_NOT_FOUND_MESSAGE + ownerType + " " + ownerId));
    List<ProposalOutlineItem> allItems =
        outlineItemRepository.findByProposalOutlineId(outline.getId(), workspaceId);
    // The item must belong to this owner's outline; an id from another outline is not found.
    ProposalOutlineItem targetItem =
        allItems.stream()
            .filter(item -> item.getId().equals(itemId))
            .findFirst()
            .orElseThrow(() -> new IllegalArgumentException("Outline item not found: itemId=" + itemId));
    // An item links to at most one document.
    if (targetItem.getNextgenDocumentId() != null) {
      throw new IllegalStateException(
          "Outline item is already linked to document: " + targetItem.getNextgenDocumentId());
    }
    List<ProposalOutlineItem> itemsToInclude = new ArrayList<>();
    itemsToInclude.add(targetItem);
    // Walks the items in the order findByProposalOutlineId returns them and stops at the first
    // item at or above the target's level. Example: a level-2 target followed by levels 3, 4, 3, 2
    // considers the three deeper items and stops at the next level 2.
    if (allSections) {
      int targetIndex = allItems.indexOf(targetItem);
      int targetLevel = targetItem.getLevel();
      for (int i = targetIndex + 1; i < allItems.size(); i++) {
        ProposalOutlineItem candidate = allItems.get(i);
        if (candidate.getLevel() <= targetLevel) {
          break;
        }
        // Already linked subsections are skipped, but they do not end the walk.
        if (candidate.getNextgenDocumentId() == null) {
          itemsToInclude.add(candidate);
        }
      }
    }
    String htmlContent =
        structureConverter.buildStartWritingHtml(
            itemsToInclude, targetItem.getLevel(), this::parseNotesJsonb);
    String documentTitle = sanitizeTitleForDocument(targetItem.getTitle());
    try {
      DocumentEditor document =
          documentSourceRegistry
              .get(owner.type())
              .createWritingDocument(owner.id(), documentTitle, htmlContent, source);
      List<Integer> linkedItemIds =
          itemsToInclude.stream().map(ProposalOutlineItem::getId).toList();

      outlineItemRepository.batchLinkDocument(linkedItemIds, document.getId(), workspaceId);

      log.info("Created document id={} and linked {} outline items for ownerType={}, ownerId={}", document.getId(), linkedItemIds.size(), ownerType, ownerId);

      return StartWritingResponseDto.builder()
          .documentId(document.getId())
          .documentTitle(document.getTitle())
          .linkedItemIds(linkedItemIds)
          .build();

    } catch (IOException | SQLException | Docx4JException e) {
      log.error("Failed to create document for start writing: ownerType={}, ownerId={}, itemId={}", ownerType, ownerId, itemId, e);
      // Unchecked, so the method's transaction rolls back the item links.
      throw new IllegalStateException("Failed to create document for writing", e);
    }
  }

  /**
   * Combines all outline sections into a single document. Carries over existing section content
   * from the linked documents, links every item to the new document, and releases the superseded
   * documents (deleting or retaining them according to the requested action).
   *
   * @throws ProposalOutlineLockedException if the outline is locked by another user
   * @throws OutlineNotFoundException if no outline exists for the owner
   */
  @Transactional
  public CombineDocumentsResponseDto combineIntoOneDocument(CombineDocumentsCommand command)
      throws ProposalOutlineLockedException {
    OutlineOwnerType ownerType = command.ownerType();
    OutlineOwner owner =
        ownerResolverRegistry.resolve(ownerType, command.ownerId(), command.workspaceId());
    Integer workspaceId = command.workspaceId();
    log.debug("Combining outline into one document for ownerType={}, ownerId={}, action={}, workspaceId={}", ownerType, command.ownerId(), command.existingDocumentAction(), workspaceId);
    requireNotLockedByAnotherUser(ownerType, owner.id(), command.username(), workspaceId);

    ProposalOutline outline =
        outlineRepository
            .findByOwner(owner.typeAsString(), owner.id())
            .orElseThrow(
                () ->
                    new OutlineNotFoundException(
                        OUTLINE_NOT_FOUND_MESSAGE + ownerType + " " + command.ownerId()));
    List<ProposalOutlineItem> allItems =
        outlineItemRepository.findByProposalOutlineId(outline.getId(), workspaceId);
    if (allItems.isEmpty()) {
      throw new OutlineValidationException("Outline has no sections to combine");
    }

    // Built before any superseded document is released, so each one's latest content is read while
    // it still exists.
    OutlineStructureConverter.CombinedHtmlResult combined =
        structureConverter.buildCombinedOutlineHtml(
            allItems, this::readLatestDocumentHtml, this::parseNotesJsonb);
    String documentTitle = sanitizeTitleForDocument(owner.name());
    try {
      DocumentEditor document =
          documentSourceRegistry
              .get(owner.type())
              .createWritingDocument(owner.id(), documentTitle, combined.html(), command.source());
      // Each superseded document is released once, even when several sections shared it.
      List<Integer> supersededDocumentIds =
          allItems.stream()
              .map(ProposalOutlineItem::getNextgenDocumentId)
              .filter(Objects::nonNull)
              .distinct()
              .toList();
      List<Integer> deletedDocumentIds = new ArrayList<>();
      Map<Integer, String> renamedDocuments = new LinkedHashMap<>();
      for (Integer supersededId : supersededDocumentIds) {
        OutlineAutoLinkService.ReleasedDocument released =
            outlineAutoLinkService.releaseDocumentForCombine(
                ownerType,
                owner.id(),
                supersededId,
                workspaceId,
                command.existingDocumentAction(),
                command.username());
        // The requested action decides per document: deleted ones are reported by id, retained
        // ones with their new name.
        if (released.deleted()) {
          deletedDocumentIds.add(released.documentId());
        } else {
          renamedDocuments.put(released.documentId(), released.newName());
        }
      }
      List<Integer> linkedItemIds = allItems.stream().map(ProposalOutlineItem::getId).toList();
      // Every item, previously linked or not, now points to the combined document.
      outlineItemRepository.batchLinkDocument(linkedItemIds, document.getId(), workspaceId);

      log.debug(
          "Combined outline into document id={}: linked {} items, carried {} documents, deleted {}, retained {}",
          document.getId(),
          linkedItemIds.size(),
          combined.sectionsWithCarriedContent(),
          deletedDocumentIds.size(),
          renamedDocuments.size());

      return CombineDocumentsResponseDto.builder()
          .documentId(document.getId())
          .documentTitle(document.getTitle())
          .linkedItemIds(linkedItemIds)
          .sectionsWithCarriedContent(combined.sectionsWithCarriedContent())
          .deletedDocumentIds(deletedDocumentIds)
          .renamedDocuments(renamedDocuments)
          .build();
    } catch (IOException | SQLException | Docx4JException e) {
      log.error(
          "Failed to create combined document: ownerType={}, ownerId={}", ownerType, command.ownerId(), e);
      throw new IllegalStateException("Failed to create combined document", e);
    }
  }

  private Optional<String> readLatestDocumentHtml(Integer documentId) {
    return documentVersionRepository
        .getLatestDocumentVersion(documentId)
        .map(version -> version.version().getContent())
        .filter(content -> content != null && !content.isBlank());
  }

  private String sanitizeTitleForDocument(String title) {
    if (title == null || title.isBlank()) {
      return "Untitled Section";
    }
    // Keeps ASCII word characters, space, &, parentheses, +, - and . , the characters a document
    // title allows. Everything else is dropped and runs of whitespace collapse. Example: "Scope:
    // Phase/2  (Draft)" becomes "Scope Phase2 (Draft)".
    String sanitized = title.replaceAll("[^\\w &()+.-]", "").replaceAll("\\s+", " ").trim();
    // A title made only of dropped characters also falls back.
    return sanitized.isEmpty() ? "Untitled Section" : sanitized;
  }

  public List<LinkedOutlineItemDto> getLinkedItems(
      OutlineOwnerType ownerType, Integer ownerId, Integer documentId, Integer workspaceId) {
    ownerResolverRegistry.resolve(ownerType, ownerId, workspaceId);
    log.debug("Fetching linked outline items for ownerType={}, ownerId={}, documentId={}, workspaceId={}", ownerType, ownerId, documentId, workspaceId);
    List<ProposalOutlineItem> items =
        outlineItemRepository.findByNextgenDocumentId(documentId, workspaceId);
    return items.stream()
        .map(
            item ->
                LinkedOutlineItemDto.builder()
                    .id(item.getId())
                    .title(item.getTitle())
                    .level(item.getLevel())
                    .parentId(item.getParentId())
                    .build())
        .toList();
  }

  public Map<Integer, Integer> getDocumentOrderIndexes(
      OutlineOwnerType ownerType, Integer ownerId, Integer workspaceId) {
    // Resolve validates owner and workspace
    ownerResolverRegistry.resolve(ownerType, ownerId, workspaceId);
    log.debug(
        "Fetching document order indexes for ownerType={}, ownerId={}, workspaceId={}",
        ownerType,
        ownerId,
        workspaceId);
    // Empty map when the owner has no outline.
    return outlineRepository
        .findByOwner(ownerType.name(), ownerId)
        .map(
            outline ->
                outlineItemRepository.findDocumentOrderIndexes(outline.getId(), workspaceId))
        .orElseGet(Map::of);
  }

  /**
   * Batch updates item titles within the outline and notifies about renamed linked sections.
   *
   * @param ownerType The type of entity that owns the outline
   * @param ownerId The ID of the entity that owns the outline
   * @param updates Item id and new title for each item to rename
   * @param workspaceId The workspace ID for multi-tenancy isolation
   * @param username The user performing the rename
   * @return Number of items updated
   */
  @Transactional
  public int batchUpdateItemTitles(
      OutlineOwnerType ownerType,
      Integer ownerId,
      List<TitleUpdateEntry> updates,
      Integer workspaceId,
      String username) {
    OutlineOwner owner = ownerResolverRegistry.resolve(ownerType, ownerId, workspaceId);
    log.info("Batch updating {} outline item titles for ownerType={}, ownerId={}, workspaceId={}", updates.size(), ownerType, ownerId, workspaceId);
    // itemIds and titles are parallel lists: entry i renames item i. Titles are truncated before
    // both the events and the write, so notifications carry the stored value.
    List<Integer> itemIds = updates.stream().map(TitleUpdateEntry::getItemId).toList();
    List<String> titles =
        updates.stream()
            .map(u -> OutlineFieldTruncator.truncateField(FIELD_TITLE, u.getTitle(), MAX_TITLE_LENGTH))
            .toList();
    // Collect rename events before the titles are written.
    Map<Integer, OutlineDocumentChangeSummary> documentChanges =
        collectBulkRenameChanges(itemIds, titles, workspaceId);
    int updated = outlineItemRepository.batchUpdateTitles(itemIds, titles, workspaceId);
    outlineDocumentChangeNotifier.notifyChanges(
        workspaceId, ownerType, ownerId, owner.name(), username, documentChanges);
    return updated;
  }

  /** Derives rename events for linked sections about to be retitled by a bulk title update. */
  private Map<Integer, OutlineDocumentChangeSummary> collectBulkRenameChanges(
      List<Integer> itemIds, List<String> titles, Integer workspaceId) {
    // Ids not found are missing from the map, and recordDocumentChange skips them just as it skips
    // unlinked items.
    Map<Integer, ProposalOutlineItem> itemsById =
        outlineItemRepository.findByIds(itemIds, workspaceId).stream()
            .collect(Collectors.toMap(ProposalOutlineItem::getId, item -> item));
    Map<Integer, OutlineDocumentChangeSummary> changes = new LinkedHashMap<>();
    for (int i = 0; i < itemIds.size(); i++) {
      recordDocumentChange(
          changes, itemsById.get(itemIds.get(i)), OutlineDocumentChangeKind.RENAME, titles.get(i));
    }
    return changes;
  }

  @Transactional
  public void updateSectionStatus(
      OutlineOwnerType ownerType,
      Integer ownerId,
      Integer itemId,
      OutlineSectionStatus status,
      boolean cascadeToSubsections,
      Integer workspaceId) {
    ownerResolverRegistry.resolve(ownerType, ownerId, workspaceId);
    ProposalOutline outline =
        outlineRepository
            .findByOwner(ownerType.name(), ownerId)
            .orElseThrow(
                () ->
                    new OutlineNotFoundException(
                        OUTLINE_NOT_FOUND_MESSAGE + ownerType + " " + ownerId));
    // Scoped to this outline, so an item of another outline returns false.
    boolean updated =
        outlineItemRepository.updateSectionStatus(
            itemId, outline.getId(), status.toDbString(), workspaceId);
    if (!updated) {
      throw new OutlineNotFoundException("Outline item not found: " + itemId);
    }
    if (cascadeToSubsections) {
      cascadeSectionStatus(itemId, outline.getId(), status, workspaceId);
    }
  }

  private void cascadeSectionStatus(
      Integer itemId, Integer outlineId, OutlineSectionStatus status, Integer workspaceId) {
    List<Integer> descendantIds = outlineItemRepository.findDescendantIds(itemId, workspaceId);
    if (descendantIds.isEmpty()) {
      return;
    }
    int updated =
        outlineItemRepository.batchUpdateSectionStatus(
            descendantIds, outlineId, status.toDbString(), workspaceId);
    // All-or-nothing: a partial cascade throws, and the unchecked exception rolls back both
    // updates.
    if (updated != descendantIds.size()) {
      throw new OutlineNotFoundException(
          "Failed to cascade section status to all subsections of item " + itemId);
    }
  }

  /**
   * Syncs document headings with the outline items linked to the document.
   *
   * <ul>
   *   <li>Heading with outlineItemId: updates existing item's title, level, and orderIndex
   *   <li>Heading without outlineItemId: creates a new item linked to the document
   *   <li>Linked items with no matching heading are deleted
   * </ul>
   *
   * @param ownerType The type of entity that owns the outline
   * @param ownerId The ID of the entity that owns the outline
   * @param documentId The document being synced
   * @param headings List of headings from the document's current order
   * @param workspaceId The workspace ID for multi-tenancy isolation
   * @param username The user performing the sync
   * @return SyncHeadingsResponseDto with the ids of created items by heading index
   */
  @Transactional
  public SyncHeadingsResponseDto syncHeadings(
      OutlineOwnerType ownerType,
      Integer ownerId,
      Integer documentId,
      List<SyncHeadingsRequestDto.HeadingEntry> headings,
      Integer workspaceId,
      String username) {
    ownerResolverRegistry.resolve(ownerType, ownerId, workspaceId);
    log.info(
        "Syncing {} headings for ownerType={}, ownerId={}, documentId={}, workspaceId={}",
        headings.size(),
        ownerType,
        ownerId,
        documentId,
        workspaceId);

    List<ProposalOutlineItem> linkedItems =
        outlineItemRepository.findByNextgenDocumentId(documentId, workspaceId);
    // With no linked items the document has no position in any outline, so the sync creates
    // nothing.
    if (linkedItems.isEmpty()) {
      log.warn("No linked items found for documentId={}, skipping sync", documentId);
      return SyncHeadingsResponseDto.builder().createdItems(List.of()).build();
    }
    // The first linked item anchors the whole group. It supplies the outline id, the starting
    // order index and the parent that top-level headings hang from. Headings are then laid out
    // contiguously from that index.
    Integer outlineId = linkedItems.get(0).getProposalOutlineId();
    int baseOrderIndex = linkedItems.get(0).getOrderIndex();
    Integer rootParentId = linkedItems.get(0).getParentId();
    // Makes room, or closes the gap, after the group before any write. Example: 3 linked items at
    // orders 10–12 and 5 headings give a shift of +2 past index 12, so the headings occupy 10–14.
    // With 2 headings the shift is −1.
    shiftOrderIndexesIfNeeded(outlineId, baseOrderIndex, linkedItems.size(), headings.size(), workspaceId);
    Set<Integer> requestIds =
        headings.stream()
            .map(SyncHeadingsRequestDto.HeadingEntry::getOutlineItemId)
            .filter(Objects::nonNull)
            .collect(java.util.stream.Collectors.toSet());
    // Linked items whose ids no heading carries are removed, their children detached first. The
    // count only feeds the log.
    int deletedCount =
        deleteOrphanedLinkedItems(linkedItems, requestIds, outlineId, workspaceId);
    Map<Integer, ProposalOutlineItem> linkedItemsById =
        linkedItems.stream()
            .collect(java.util.stream.Collectors.toMap(ProposalOutlineItem::getId, item -> item));
    // Heading i always receives order index base + i, whether it updates an item, inserts one, or
    // is skipped.
    HeadingSyncResult syncResult =
        classifyHeadingEntries(
            headings, linkedItemsById, outlineId, baseOrderIndex, documentId, username);
    // After this, inserted items carry their ids and each created mapping holds the id of its new
    // item.
    persistHeadingSyncChanges(syncResult, documentId);
    List<ProposalOutlineItem> allGroupItems = new ArrayList<>();
    allGroupItems.addAll(syncResult.itemsToUpdate());
    allGroupItems.addAll(syncResult.itemsToInsert());
    // Parent fixing walks the group in document order, so updates and inserts are merged and
    // sorted by their new order indexes first.
    allGroupItems.sort(Comparator.comparingInt(ProposalOutlineItem::getOrderIndex));
    fixParentIdsForLinkedGroup(allGroupItems, rootParentId);
    // Only the ids of newly created items are passed for inheritance.
    outlineSectionInheritanceService.applyInheritance(
        outlineId, workspaceId, username, insertedItemIds(syncResult));
    log.info(
        "Heading sync completed for documentId={}: {} updated, {} created, {} deleted",
        documentId,
        syncResult.itemsToUpdate().size(),
        syncResult.itemsToInsert().size(),
        deletedCount);

    // Notify that the document changed within the outline.
    outlineDocumentChangeNotifier.notifyDocumentChanged(
        workspaceId, ownerType, ownerId, username, documentId, linkedItems.get(0).getTitle());

    return SyncHeadingsResponseDto.builder().createdItems(syncResult.createdMappings()).build();
  }

  /**
   * Resolves the outline item a heading insert anchors itself after. Throws {@link
   * IllegalArgumentException} when the item is absent or belongs to another outline.
   */
  ProposalOutlineItem findAnchorItem(
      ProposalOutline outline, Integer atOutlineItemId, Integer workspaceId) {
    // The outline check rejects an item from another outline even within the same workspace.
    return outlineItemRepository
        .findById(atOutlineItemId, workspaceId)
        .filter(item -> outline.getId().equals(item.getProposalOutlineId()))
        .orElseThrow(
            () ->
                new IllegalArgumentException(
                    "Anchor outline item not found in outline: atOutlineItemId="
                        + atOutlineItemId));
  }

  /**
   * Inserts headings as new outline items directly after an anchor item, under the anchor's
   * parent. Shifts the order indexes after the anchor to make room, creates the items, and fixes
   * the parent ids within the inserted group.
   */
  HeadingInsertResult insertHeadingsAfterAnchor(
      ProposalOutline outline,
      ProposalOutlineItem anchor,
      List<SyncHeadingsRequestDto.HeadingEntry> headings,
      Integer documentId,
      String username,
      Integer workspaceId) {
    Integer outlineId = outline.getId();
    // New items start right after the anchor. With originalSize 0, shiftOrderIndexes gets the
    // anchor's own index as the last kept one. For an anchor at 7 and 3 headings it gets 7 and a
    // shift of 3, and the new items take 8, 9 and 10.
    int baseOrderIndex = anchor.getOrderIndex() + 1;
    // Top-level inserted headings become siblings of the anchor.
    Integer rootParentId = anchor.getParentId();
    shiftOrderIndexesIfNeeded(outlineId, baseOrderIndex, 0, headings.size(), workspaceId);
    // No existing items are passed, so every heading becomes an insert. An outlineItemId on a
    // heading is logged and skipped.
    HeadingSyncResult syncResult =
        classifyHeadingEntries(
            headings, Map.of(), outlineId, baseOrderIndex, documentId, username);
    persistHeadingSyncChanges(syncResult, documentId);
    List<ProposalOutlineItem> insertedItems = new ArrayList<>(syncResult.itemsToInsert());
    insertedItems.sort(Comparator.comparingInt(ProposalOutlineItem::getOrderIndex));
    fixParentIdsForLinkedGroup(insertedItems, rootParentId);
    // The anchor id is passed along with the new ids.
    outlineSectionInheritanceService.applyInheritance(
        outlineId, workspaceId, username, insertedItemIds(syncResult), anchor.getId());
    return new HeadingInsertResult(insertedItems, syncResult.createdMappings());
  }

  /** Result of a bulk heading insert: the inserted section rows and their id mappings. */
  record HeadingInsertResult(
      List<ProposalOutlineItem> insertedItems,
      List<SyncHeadingsResponseDto.CreatedHeadingMapping> createdMappings) {}

  /**
   * Converts an uploaded DOCX file to HTML, extracts its headings and hands the prepared
   * attachment to {@link OutlineDocumentAttachmentService} for persistence.
   */
  public AttachDocumentResponseDto attachDocumentFromDocx(
      AttachDocumentCommand command, MultipartFile file) {
    log.info(
        "Attaching DOCX document for ownerType={}, ownerId={}, atOutlineItemId={}, workspaceId={}",
        command.ownerType(),
        command.ownerId(),
        command.atOutlineItemId(),
        command.workspaceId());
    String html = convertUploadedDocxToHtml(file, command.workspaceId(), command.username());
    List<DocumentEditorUtil.ExtractedHeading> extracted =
        DocumentEditorUtil.extractHeadings(html);
    // An explicit title wins. Otherwise the filename without ".docx" is used, then "Untitled
    // Document".
    String documentTitle = resolveDocumentTitle(command.title(), file);
    byte[] docxBytes = readDocxBytes(file);
    PreparedDocxAttachment prepared =
        new PreparedDocxAttachment(html, extracted, documentTitle, docxBytes);
    return outlineDocumentAttachmentService.persistAttachedDocument(command, prepared);
  }

  private byte[] readDocxBytes(MultipartFile file) {
    try {
      return file.getBytes();
    } catch (IOException e) {
      throw new IllegalStateException("Failed to read uploaded DOCX bytes", e);
    }
  }

  private String convertUploadedDocxToHtml(
      MultipartFile file, int workspaceId, String username) {
    try (InputStream inputStream = file.getInputStream()) {
      return DocumentEditorUtil.convertDocxToHtml(
          inputStream,
          new DocxImageImportHandler(
              documentEditorImageService, null, workspaceId, username));
    } catch (IOException | Docx4JException e) {
      throw new IllegalStateException("Failed to convert uploaded DOCX to HTML", e);
    }
  }

  private String resolveDocumentTitle(String title, MultipartFile file) {
    if (title != null && !title.isBlank()) {
      return title;
    }
    String filename = file.getOriginalFilename();
    if (filename != null && !filename.isBlank()) {
      // Case-insensitive and only at the end: "Plan.DOCX" becomes "Plan", while "a.docx.bak" stays
      // unchanged.
      return filename.replaceAll("(?i)\\.docx$", "");
    }
    return "Untitled Document";
  }

  private void shiftOrderIndexesIfNeeded(
      Integer outlineId, int baseOrderIndex, int originalSize, int newSize, Integer workspaceId) {
    // Positive grows the group, negative shrinks it, and zero skips the write.
    int shiftAmount = newSize - originalSize;
    if (shiftAmount != 0) {
      // Index of the last item in the existing group; with originalSize 0 it is baseOrderIndex −
      // 1.
      int lastOriginalOrderIndex = baseOrderIndex + originalSize - 1;
      outlineItemRepository.shiftOrderIndexes(
          outlineId, lastOriginalOrderIndex, shiftAmount, workspaceId);
    }
  }

  /**
   * Splits headings by whether they carry an outline item id. Created mappings are appended one
   * per insert, in the same order as itemsToInsert; persistHeadingSyncChanges pairs them by
   * position. Example: headings [A(id 5), B, C] with base 10 update item 5 to order 10, insert B
   * at 11 and C at 12, and record mappings for indexes 1 and 2.
   */
  private HeadingSyncResult classifyHeadingEntries(
      List<SyncHeadingsRequestDto.HeadingEntry> headings,
      Map<Integer, ProposalOutlineItem> linkedItemsById,
      Integer outlineId,
      int baseOrderIndex,
      Integer documentId,
      String username) {
    List<ProposalOutlineItem> itemsToUpdate = new ArrayList<>();
    List<ProposalOutlineItem> itemsToInsert = new ArrayList<>();
    List<SyncHeadingsResponseDto.CreatedHeadingMapping> createdMappings = new ArrayList<>();
    for (int i = 0; i < headings.size(); i++) {
      SyncHeadingsRequestDto.HeadingEntry heading = headings.get(i);
      // Level is taken from the heading as sent; order index comes from its position in the list.
      int computedLevel = heading.getHeadingLevel();
      int computedOrderIndex = baseOrderIndex + i;
      if (heading.getOutlineItemId() != null) {
        ProposalOutlineItem existing = linkedItemsById.get(heading.getOutlineItemId());
        if (existing == null) {
          log.warn("Heading references unknown outlineItemId={}, skipping", heading.getOutlineItemId());
        } else {
          existing.setTitle(
              OutlineFieldTruncator.truncateField(FIELD_TITLE, heading.getTitle(), MAX_TITLE_LENGTH));
          existing.setLevel(computedLevel);
          existing.setOrderIndex(computedOrderIndex);
          itemsToUpdate.add(existing);
        }
      } else {
        ProposalOutlineItem newItem = new ProposalOutlineItem();
        newItem.setProposalOutlineId(outlineId);
        newItem.setTitle(
            OutlineFieldTruncator.truncateField(FIELD_TITLE, heading.getTitle(), MAX_TITLE_LENGTH));
        newItem.setLevel(computedLevel);
        newItem.setOrderIndex(computedOrderIndex);
        newItem.setNextgenDocumentId(documentId);
        newItem.setCreatedBy(username);
        itemsToInsert.add(newItem);
        createdMappings.add(
            SyncHeadingsResponseDto.CreatedHeadingMapping.builder().index(i).build());
      }
    }
    return new HeadingSyncResult(itemsToUpdate, itemsToInsert, createdMappings);
  }

  private Set<Integer> insertedItemIds(HeadingSyncResult syncResult) {
    return syncResult.itemsToInsert().stream()
        .map(ProposalOutlineItem::getId)
        .filter(Objects::nonNull)
        .collect(Collectors.toSet());
  }

  private void persistHeadingSyncChanges(HeadingSyncResult syncResult, Integer documentId) {
    if (!syncResult.itemsToInsert().isEmpty()) {
      log.info("Creating {} new outline items from document headings for documentId={}", syncResult.itemsToInsert().size(), documentId);
      outlineItemRepository.batchInsert(syncResult.itemsToInsert());
      // Pairs mapping j with inserted item j, reading each id after batchInsert.
      for (int j = 0; j < syncResult.itemsToInsert().size(); j++) {
        syncResult
            .createdMappings()
            .get(j)
            .setOutlineItemId(syncResult.itemsToInsert().get(j).getId());
      }
    }
    if (!syncResult.itemsToUpdate().isEmpty()) {
      outlineItemRepository.batchUpdateItems(syncResult.itemsToUpdate());
    }
  }

  private int deleteOrphanedLinkedItems(
      List<ProposalOutlineItem> linkedItems, Set<Integer> requestIds, Integer outlineId, Integer workspaceId) {
    Set<Integer> idsToDelete =
        linkedItems.stream()
            .map(ProposalOutlineItem::getId)
            .filter(id -> !requestIds.contains(id))
            .collect(Collectors.toSet());
    if (!idsToDelete.isEmpty()) {
      log.info("Deleting {} outline items removed from document headings", idsToDelete.size());
      outlineItemRepository.detachChildrenOfDeletedItems(idsToDelete, outlineId, workspaceId);
      outlineItemRepository.batchDeleteByIds(idsToDelete, outlineId, workspaceId);
    }
    return idsToDelete.size();
  }

  /**
   * Fixes parent IDs for document-linked items using a simple forward-pass tracking the last item
   * at each level. Operates on the newly created/updated group only — no full recomputation.
   */
  private void fixParentIdsForLinkedGroup(List<ProposalOutlineItem> items, Integer rootParentId) {
    // Every item in the group is written back, changed or not.
    if (items == null || items.isEmpty()) {
      return;
    }
    Map<Integer, ProposalOutlineItem> lastItemAtLevel = new HashMap<>();
    List<ProposalOutlineItem> itemsWithNewParents = new ArrayList<>();
    for (int i = 0; i < items.size(); i++) {
      ProposalOutlineItem item = items.get(i);
      int level = item.getLevel();
      // The first item, and any item no deeper than the first, attaches to rootParentId. Example:
      // levels [2,3,4,2,3] get parents root, item 1, item 2, root, item 4.
      if (i == 0) {
        item.setParentId(rootParentId);
      } else if (level > items.get(0).getLevel()) {
        // With no earlier item one level up, the item falls back to rootParentId.
        ProposalOutlineItem parent = lastItemAtLevel.get(level - 1);
        item.setParentId(parent != null ? parent.getId() : rootParentId);
      } else {
        item.setParentId(rootParentId);
      }
      itemsWithNewParents.add(item);
      lastItemAtLevel.put(level, item);
    }
    if (!itemsWithNewParents.isEmpty()) {
      outlineItemRepository.batchUpdateParentIds(itemsWithNewParents);
    }
  }

  /**
   * Derives parent ids from item levels, in place. Iterates the items in outline order and walks
   * an ancestor stack: for the next item of level L, any ancestor at level &gt;= L is popped, so
   * the new top is its parent (or {@code baseParentId} when the stack is empty). Then pushes the
   * item for its children. Returns only the items whose {@code parentId} value actually changed.
   */
  private List<ProposalOutlineItem> deriveParentIds(
      List<ProposalOutlineItem> items, Integer baseParentId) {
    Deque<ProposalOutlineItem> ancestors = new ArrayDeque<>(); // stack, top is the last ancestor
    List<ProposalOutlineItem> reparented = new ArrayList<>();
    for (ProposalOutlineItem item : items) {
      // Example: levels [1,2,3,2,1] for items a–e give a→base, b→a, c→b, d→a, e→base. A jump from
      // level 1 to 3 still attaches to the nearest shallower item.
      while (!ancestors.isEmpty() && ancestors.peek().getLevel() >= item.getLevel()) {
        ancestors.pop();
      }
      Integer parentId = ancestors.isEmpty() ? baseParentId : ancestors.peek().getId();
      // Only changed rows are returned, so an unchanged outline writes nothing.
      if (!Objects.equals(item.getParentId(), parentId)) {
        item.setParentId(parentId);
        reparented.add(item);
      }
      ancestors.push(item);
    }
    return reparented;
  }

  /**
   * Processes outline generation asynchronously.
   *
   * <p>This method runs the actual LLM processing work in a background thread pool:
   *
   * <ul>
   *   <li>Limits concurrent large requests (&gt;1000 paragraphs) with a semaphore
   *   <li>Claims the outline by moving it from PENDING to IN_PROGRESS
   *   <li>Runs the dynamic pipeline, which persists the outline on completion
   *   <li>Records failures and broadcasts SSE events for them
   * </ul>
   */
  private void processOutlineAsync(
      Integer outlineId,
      OutlineOwner owner,
      List<Integer> documentIds,
      Integer workspaceId,
      java.util.function.BiConsumer<ProposalOutlineEventType, String> notify) {

    CompletableFuture.runAsync(
        () -> {
          // Runs before the claim, so the row can stay PENDING for the whole SSE timeout plus the
          // 1000 ms margin when no subscriber connects.
          waitForSseConnection(outlineId);

          // Counted across all requested documents; only a total above 1000 counts as large.
          // Example: two documents of 600 paragraphs each total 1200 and need a permit, while
          // exactly 1000 does not.
          int totalParagraphs;
          try {
            totalParagraphs = paragraphRepository.countParagraphsByDocumentIds(documentIds);
          } catch (Exception e) {
            String msg = e.getMessage() != null ? e.getMessage() : "Unexpected error";
            handleExceptionWithNonActionableCheck(
                outlineId, owner, UNEXPECTED_ERROR_USER_MESSAGE, msg, e, notify);
            return;
          }
          boolean isLargeRequest = totalParagraphs > LARGE_DOCUMENT_PARAGRAPH_THRESHOLD;

          log.debug(
              "Document request has {} paragraphs (threshold: {}), isLarge: {}",
              totalParagraphs,
              LARGE_DOCUMENT_PARAGRAPH_THRESHOLD,
              isLargeRequest);

          // Set only after acquire() returns, so the finally block never releases a permit that
          // was not taken.
          boolean semaphoreAcquired = false;

          try {
            if (isLargeRequest) {
              log.debug(
                  "Large document request ({} paragraphs), acquiring semaphore permit", totalParagraphs);
              // Blocks this worker with no timeout until a permit is free. An interrupt lands in
              // the InterruptedException handler below.
              largeDocumentSemaphore.acquire();
              semaphoreAcquired = true;
            }

            try {
              log.info("Starting async outline processing for outlineId={}", outlineId);
              // Compare-and-set on status: only a row still PENDING moves to IN_PROGRESS. A row
              // that was deleted, reset or moved on while this task sat in the queue or waited for
              // SSE yields 0. The task then leaves it alone.
              int claimed =
                  outlineRepository.updateStatusIfCurrent(
                      outlineId,
                      ProcessingStatus.PENDING.toDbString(),
                      ProcessingStatus.IN_PROGRESS.toDbString());
              if (claimed == 0) {
                log.warn(
                    "outline {} no longer PENDING (reaped or superseded) — skipping stale queued task",
                    outlineId);
                return;
              }
              notify.accept(ProposalOutlineEventType.STARTED, "Outline generation started");
              // An empty answer list marks the first pass. The halt result is not checked here
              // because runDynamicPipeline schedules flow cleanup itself when the gate fires.
              runDynamicPipeline(outlineId, owner, documentIds, workspaceId, List.of(), notify);
            } catch (OutlineParsingException | OutlineValidationException e) {
              String msg = e.getMessage() != null ? e.getMessage() : "Unknown validation error";
              handleExceptionWithNonActionableCheck(
                  outlineId, owner, "Parsing/Validation error: " + msg, msg, e, notify);
            } catch (Exception e) {
              // Any other failure is recorded and reported so the client is not left waiting.
              String msg = e.getMessage() != null ? e.getMessage() : "Unexpected error";
              handleExceptionWithNonActionableCheck(
                  outlineId, owner, UNEXPECTED_ERROR_USER_MESSAGE, msg, e, notify);
            }
          } catch (InterruptedException e) {
            // Restore the interrupt flag
            Thread.currentThread().interrupt();
            String msg = "Outline generation interrupted while waiting for semaphore";
            handleExceptionWithNonActionableCheck(outlineId, owner, msg, msg, e, notify);
          } finally {
            // Release the permit even when an Error escapes the catch blocks above.
            if (semaphoreAcquired) {
              // Paired with semaphoreAcquired, so each successful acquire is released exactly
              // once, including when the task returns early on a lost claim.
              largeDocumentSemaphore.release();
              log.debug("Released semaphore permit for large document request");
            }
          }
        },
        executorService);
  }

  /**
   * Touches the outline's modified_date on each progress event so a generation that is still
   * running is not treated as stale. Best-effort: a failure here must never break the running job.
   */
  private void heartbeat(Integer outlineId) {
    try {
      outlineRepository.touchModifiedDate(outlineId);
    } catch (Exception e) {
      log.debug("Heartbeat touch failed for outlineId={}: {}", outlineId, e.getMessage(), e);
    }
  }

  /** Rejects with {@link GenAiDisabledException} when analysis AI has been turned off. */
  void requireAnalysisAiStillEnabled() {
    if (!aiFeatureToggleService.isAnalysisAiEnabled()) {
      throw new GenAiDisabledException();
    }
  }

  /**
   * Rejects generation, regeneration and resume with {@link OutlineNotConfiguredException} when no
   * LLM provider is configured, before any LLM work starts.
   */
  private void requireAnalysisLlmConfigured() {
    if (!configuredLlmProviderResolver.isConfigured()) {
      throw new OutlineNotConfiguredException();
    }
  }

  /**
   * Drives one pass of the dynamic classify → gate → generate outline pipeline.
   *
   * <p>Either the clarification gate fires, in which case flow cleanup is scheduled and {@code
   * true} is returned (pipeline halted); or it resolves the frame, runs generation, persists the
   * composed outline, emits COMPLETED, and returns {@code false}.
   *
   * @param outlineId proposal_outline id, used for persistence and SSE channel scoping
   * @param owner resolved owner context
   * @param documentIds document ids analyzed in this pass
   * @param workspaceId workspace id
   * @param accumulatedAnswers clarification answers given across the resume session (empty on the
   *     first pass)
   * @param notify SSE event broadcaster
   * @return {@code true} if the pipeline halted at the clarification gate
   */
  boolean runDynamicPipeline(
      Integer outlineId,
      OutlineOwner owner,
      List<Integer> documentIds,
      Integer workspaceId,
      List<OutlineClarificationAnswer> accumulatedAnswers,
      java.util.function.BiConsumer<ProposalOutlineEventType, String> notify) {
    log.info(
        "Running dynamic outline pipeline for outlineId={}, workspaceId={}", outlineId, workspaceId);

    // Resolve the active system AI settings before any LLM call.
    SystemAiSettingsResolvedDto aiSettings = configuredLlmProviderResolver.resolve();

    // A re-assess request among the answers drops the cached classification and triples the sample
    // budget (multiplier 3 instead of 1). Classification is then rerun on the wider sample.
    boolean reAssess = DynamicGateHelper.hasReAssessRequest(accumulatedAnswers);
    if (reAssess) {
      // A re-assess must not reuse the cached classification.
      checkpointStore.clear(outlineId);
    }

    // A re-assess widens the classification sample budget.
    int budgetMultiplier = reAssess ? RE_ASSESS_BUDGET_MULTIPLIER : 1;
    String sample = streamingService.buildClassificationSample(documentIds, budgetMultiplier);

    // Reuse a checkpointed classification for the same document set when available.
    DocumentClassification classification = classifyOrReuse(outlineId, documentIds, sample, aiSettings);

    // Clarification decision; applyGate halts the pipeline when clarification is needed.
    ClarificationDecision decision =
        clarifierService.evaluate(
            outlineId, classification, sample, accumulatedAnswers, aiSettings);
    // When the gate fires, nothing is marked COMPLETED and the checkpoint is kept. A later resume
    // with the same document set reuses the classification.
    if (DynamicGateHelper.applyGate(
        outlineId, decision, classification, outlineRepository, notify, objectMapper)) {
      // Gate fired: pipeline halted.
      scheduleFlowCleanup(outlineId);
      return true;
    }

    // Answers can override the detected document type. The chosen type selects the frame that
    // shapes generation.
    OutlineDocumentType chosenType =
        DynamicGateHelper.resolveChosenType(classification, accumulatedAnswers);
    DynamicGateHelper.emitClassificationDetected(notify, chosenType, classification, objectMapper);

    DocumentFrame frame = frameRegistry.resolve(chosenType);

    ProposalOutlineCreationStrategy.CreateOutlineContext context =
        ProposalOutlineCreationStrategy.CreateOutlineContext.forDynamic(
            outlineId, owner, documentIds, frame, classification, accumulatedAnswers, null);

    GenerationResult result = strategyFactory.getDynamicStrategy().createOutline(context, notify);

    // Re-check before persisting so an outline is never marked COMPLETED after analysis AI was
    // turned off mid-run.
    requireAnalysisAiStillEnabled();
    // Persists the result, clears the checkpoint and emits COMPLETED. Any exception thrown before
    // this point, including GenAiDisabledException, propagates to the caller's handler, which
    // records the failure.
    persistAndCompleteOutline(outlineId, result, owner, notify);
    return false;
  }

  /**
   * Notifies connected workspace users that an outline has been generated.
   *
   * <p>Best-effort: a failure is logged and never fails the generation that produced the outline.
   */
  private void notifyOutlineGenerated(OutlineOwner owner, Integer outlineId) {
    // EntityType.valueOf requires the owner type string to match an EntityType constant. Otherwise
    // the IllegalArgumentException is caught and logged like any other failure.
    try {
      // Load the outline row to pass its creator to the notifier; a missing row skips the
      // notification.
      outlineRepository
          .findById(outlineId, owner.workspaceId())
          .ifPresent(
              outline ->
                  outlineGeneratedNotifier.notifyOutlineGenerated(
                      owner.workspaceId(),
                      EntityType.valueOf(owner.typeAsString()),
                      owner.id(),
                      outline.getCreatedBy()));
    } catch (Exception e) {
      log.warn("Failed to notify connected users that outlineId={} was generated", outlineId, e);
    }
  }

  /**
   * Reuses a checkpointed classification when one exists for <em>this same document set</em>;
   * otherwise runs classification and checkpoints the result. Keyed by document set so a re-assess
   * with new documents re-classifies rather than reusing a stale result.
   */
  private DocumentClassification classifyOrReuse(
      Integer outlineId,
      List<Integer> documentIds,
      String sample,
      SystemAiSettingsResolvedDto aiSettings) {
    Optional<OutlineGenerationCheckpointStore.Checkpoint> checkpoint =
        checkpointStore.find(outlineId, documentIds);
    // Keyed by outline id and the exact document set. A checkpoint without a classification counts
    // as absent.
    if (checkpoint.isPresent() && checkpoint.get().classification() != null) {
      DocumentClassification cached = checkpoint.get().classification();
      log.info("Reusing checkpointed classification for outlineId={}", outlineId);
      return cached;
    }
    DocumentClassification classification = classifierService.classify(outlineId, sample, aiSettings);
    // Saved before the clarification gate, so a halted run can resume without reclassifying.
    checkpointStore.saveClassification(outlineId, documentIds, classification);
    return classification;
  }

  /**
   * Persists a composed {@link GenerationResult}, marks the outline COMPLETED, emits the COMPLETED
   * SSE event, and schedules flow cleanup.
   */
  void persistAndCompleteOutline(
      Integer outlineId,
      GenerationResult result,
      OutlineOwner owner,
      java.util.function.BiConsumer<ProposalOutlineEventType, String> notify) {
    FlatOutlineStructureDto parsedOutline = result.outlineStructure();
    Map<Integer, Set<String>> documentMapping = result.documentMapping();
    List<RiskAmbiguityDto> risks = result.risksAndAmbiguities();

    log.info(
        "Strategy complete. Sections: {}, Risks: {}",
        parsedOutline.getSections().size(),
        risks.size());

    // Serialised before the transaction opens, so a serialisation failure (IllegalStateException
    // from toJsonb) leaves the row untouched.
    JSONB outlineDataJsonb = toJsonb(parsedOutline);
    JSONB sectionMappingJsonb = toJsonb(documentMapping);
    JSONB risksJsonb = toJsonb(risks);
    // On a pool worker there is no surrounding transaction, so the template opens one. The
    // COMPLETED status and the replaced item rows commit together or not at all.
    transactionTemplate.executeWithoutResult(
        tx -> {
          updateOutlineWithResults(
              outlineId,
              outlineDataJsonb,
              sectionMappingJsonb,
              risksJsonb,
              ProcessingStatus.COMPLETED.toDbString());
          // Generated items have no creator (createdBy null); manual outlines pass the username.
          parseAndSaveFlatOutlineItems(outlineId, parsedOutline, null);
        });
    // Cleared only after the commit, so a failed persist keeps the cached classification for a
    // later attempt.
    checkpointStore.clear(outlineId);
    // Sent after commit, so a client reacting to COMPLETED reads committed items.
    notify.accept(ProposalOutlineEventType.COMPLETED, "Outline generation completed successfully");
    log.info("Successfully completed outline generation for outlineId={}", outlineId);
    notifyOutlineGenerated(owner, outlineId);
    // Scheduled last, after the COMPLETED event and the generated notification have gone out.
    scheduleFlowCleanup(outlineId);
  }

  private void handleAsyncError(
      Integer outlineId,
      String errorMessage,
      Exception exception,
      java.util.function.BiConsumer<ProposalOutlineEventType, String> notify) {

    // The classifier decides the stored error code. The user-facing message is passed in
    // separately and can differ from the exception text.
    OutlineErrorCode errorCode = OutlineFailureClassifier.classify(exception).errorCode();
    log.error(
        "Outline generation failed for outlineId={} classified as {}: {}",
        outlineId,
        errorCode,
        errorMessage,
        exception);
    // The FAILED event and flow cleanup run only once updateFailure has succeeded.
    try {
      // errorCode classifies the failure for the client; errorMessage is the user-facing copy. No
      // failed stage is recorded for these failures.
      outlineRepository.updateFailure(outlineId, errorCode.name(), null, errorMessage);
      notify.accept(ProposalOutlineEventType.FAILED, errorMessage);
      scheduleFlowCleanup(outlineId);
    } catch (Exception updateException) {
      log.error("Failed to update outline status to FAILED for outlineId={}", outlineId, updateException);
    }
  }

  /**
   * Handles an async exception with a non-actionable data check.
   *
   * <p>An {@link OutlineLlmFailureException} in the cause chain marks the outline FAILED with its
   * user message. Otherwise, if a {@link NonActionableReason} is found (typed or derived from the
   * message), the outline is deleted and the client is notified with a user-friendly message; if
   * not, the outline is marked FAILED with the fallback message.
   */
  void handleExceptionWithNonActionableCheck(
      Integer outlineId,
      OutlineOwner owner,
      String fallbackErrorMessage,
      String exceptionMessage,
      Exception exception,
      java.util.function.BiConsumer<ProposalOutlineEventType, String> notify) {

    // Order of precedence: an OutlineLlmFailureException anywhere in the cause chain wins. Next
    // comes a typed NonActionableReason, then one derived from the message text. Otherwise the
    // outline is marked FAILED with the fallback message.
    var llmFailure = findInCauseChain(exception, OutlineLlmFailureException.class);
    if (llmFailure.isPresent()) {
      // An LLM-call failure is reported with its own user message and is never treated as a
      // non-actionable data issue.
      handleAsyncError(
          outlineId, llmFailure.get().getUserMessage(), exception, notify);
      return;
    }

    Optional<NonActionableReason> typedReason = findTypedNonActionableReason(exception);
    // The message text is consulted only when no typed reason exists, so a typed reason on any
    // cause overrides the message.
    Optional<NonActionableReason> nonActionableReason = typedReason.isPresent()
        ? typedReason
        : NonActionableReason.fromMessage(exceptionMessage);
    if (nonActionableReason.isEmpty()) {
      handleAsyncError(outlineId, fallbackErrorMessage, exception, notify);
      return;
    }

    // A non-actionable data issue deletes the outline instead of marking it FAILED. The owner then
    // has no outline row, and the next generate inserts a fresh one.
    deleteNonActionableOutline(
        outlineId,
        owner,
        fallbackErrorMessage,
        exceptionMessage,
        exception,
        nonActionableReason.get(),
        notify);
  }

  /**
   * Deletes the outline, clears checkpoints, and emits a user-friendly FAILED event when a
   * non-actionable data issue is detected. Falls back to {@link #handleAsyncError} if the cleanup
   * itself fails.
   */
  private void deleteNonActionableOutline(
      Integer outlineId,
      OutlineOwner owner,
      String fallbackErrorMessage,
      String exceptionMessage,
      Exception exception,
      NonActionableReason reason,
      java.util.function.BiConsumer<ProposalOutlineEventType, String> notify) {
    log.warn(
        "Non-actionable data issue detected for outlineId={}: {} ({}). Deleting outline and notifying client.",
        outlineId,
        reason.name(),
        exceptionMessage);
    try {
      // Deletes by owner, not by id. The FAILED event carries the reason's user message rather
      // than the fallback text.
      outlineRepository.deleteByOwner(owner.typeAsString(), owner.id());
      checkpointStore.clear(outlineId);
      String userMessage = reason.getUserMessage();
      notify.accept(ProposalOutlineEventType.FAILED, userMessage);
      scheduleFlowCleanup(outlineId);
    } catch (Exception deleteEx) {
      log.error("Failed to delete outline after data issue for outlineId={}", outlineId, deleteEx);
      // If the delete or the notification throws, the outline is recorded as FAILED with the
      // fallback message instead.
      handleAsyncError(outlineId, fallbackErrorMessage, exception, notify);
    }
  }

  /** Returns the typed NonActionableReason from validation/content exceptions in the cause chain. */
  private Optional<NonActionableReason> findTypedNonActionableReason(Throwable exception) {
    for (Throwable current = exception; current != null; current = current.getCause()) {
      // At each link a validation reason is checked before a content reason. The first link
      // carrying either wins.
      if (current instanceof OutlineValidationException validationException
          && validationException.getNonActionableReason().isPresent()) {
        return validationException.getNonActionableReason();
      }
      if (current instanceof OutlineContentException contentException
          && contentException.getNonActionableReason().isPresent()) {
        return contentException.getNonActionableReason();
      }
    }
    return Optional.empty();
  }

  /** Walks the exception cause chain, returning the first instance of {@code type}, if any. */
  private <T extends Throwable> Optional<T> findInCauseChain(
      Throwable exception, Class<T> type) {
    // Checks the exception itself first, so the outermost match is returned.
    for (Throwable current = exception; current != null; current = current.getCause()) {
      if (type.isInstance(current)) {
        return Optional.of(type.cast(current));
      }
    }
    return Optional.empty();
  }

  /**
   * Schedules cleanup of the outline's SSE flow after a terminal state is reached.
   *
   * @param outlineId The outline ID whose SSE emitters should be scheduled for cleanup
   */
  private void scheduleFlowCleanup(Integer outlineId) {
    if (outlineId == null) {
      log.warn("Cannot schedule SSE cleanup: outlineId is null");
      return;
    }
    String flowId = PROPOSAL_OUTLINE_PREFIX + outlineId;
    sseService.scheduleFlowCleanup(flowId);
  }

  /**
   * Blocks the calling thread until an SSE subscriber is connected to the outline's flow or the
   * timeout elapses.
   *
   * <p>This keeps async processing from emitting events before the client has connected. If no
   * connection is established within the timeout, processing continues anyway with a warning
   * logged.
   *
   * @param outlineId The ID of the outline to wait for SSE connection
   */
  private void waitForSseConnection(Integer outlineId) {
    String flowId = PROPOSAL_OUTLINE_PREFIX + outlineId;
    long timeoutMs =
        sseConnectionTimeoutMs != null ? sseConnectionTimeoutMs : DEFAULT_SSE_CONNECTION_TIMEOUT_MS;

    log.debug(
        "Waiting up to {}ms for SSE connections to establish for flowId={}, outlineId={}",
        timeoutMs,
        flowId,
        outlineId);

    try {
      CompletableFuture<Boolean> connectionFuture =
          enhancedSseService.waitForFlowConnection(flowId, timeoutMs);

      // The extra 1000 ms gives waitForFlowConnection, which gets the same timeout, room to finish
      // first. If get() itself times out, the TimeoutException is caught below and only logged.
      // With the 5000 ms default the wait is bounded at about 6000 ms.
      boolean connected = connectionFuture.get(timeoutMs + 1000, TimeUnit.MILLISECONDS);

      if (connected) {
        log.info("SSE connection established for flowId={}, outlineId={}", flowId, outlineId);
      } else {
        log.warn(
            "No SSE connection established within {}ms for flowId={}, outlineId={}. Events may be missed if client connects late.",
            timeoutMs,
            flowId,
            outlineId);
      }
    } catch (InterruptedException e) {
      // Restores the flag and returns normally. In processOutlineAsync a large request's acquire()
      // then throws InterruptedException at once, so the job is reported as interrupted.
      Thread.currentThread().interrupt();
      log.warn("SSE connection wait interrupted for flowId={}, outlineId={}", flowId, outlineId);
    } catch (Exception e) {
      log.warn("Error waiting for SSE connection for flowId={}, outlineId={}: {}", flowId, outlineId, e.getMessage());
    }
  }

  /**
   * Creates, reuses, or rejects an outline row for the given owner.
   *
   * <p>Locks the existing row (if any) for the rest of the enclosing transaction so concurrent
   * requests cannot race on the check-then-create sequence.
   *
   * <ul>
   *   <li>PENDING / IN_PROGRESS / AWAITING_CLARIFICATION / CLASSIFYING / AWAITING_TYPE_REVIEW /
   *       EXTRACTING / AWAITING_REQ_REVIEW / GENERATING → reject with GENERATION_IN_PROGRESS
   *   <li>COMPLETED + {@code rejectCompleted=true} → reject with OUTLINE_EXISTS
   *   <li>FAILED → reuse row (reset to PENDING so the new generation can proceed)
   *   <li>(none, or any other status) → insert fresh row
   * </ul>
   */
  private ProposalOutline createOrReuseOutlineForOwner(
      OutlineOwner owner, Integer workspaceId, String currentUsername, boolean rejectCompleted) {
    // The row lock lasts until the enclosing transaction ends. A second request for the same owner
    // waits here, then sees the first request's status.
    Optional<ProposalOutline> lockedOutline =
        outlineRepository.lockByOwner(owner.typeAsString(), owner.id(), workspaceId);

    if (lockedOutline.isEmpty()) {
      return insertNewOutline(owner, workspaceId, currentUsername);
    }

    ProposalOutline existing = lockedOutline.get();
    ProcessingStatus status = ProcessingStatus.fromString(existing.getProcessingStatus());

    // Every in-flight status, including the staged-pipeline ones, counts as in progress. Any
    // status not listed here, other than COMPLETED and FAILED, falls through to a fresh insert.
    if (status == ProcessingStatus.PENDING
        || status == ProcessingStatus.IN_PROGRESS
        || status == ProcessingStatus.AWAITING_CLARIFICATION
        || status == ProcessingStatus.CLASSIFYING
        || status == ProcessingStatus.AWAITING_TYPE_REVIEW
        || status == ProcessingStatus.EXTRACTING
        || status == ProcessingStatus.AWAITING_REQ_REVIEW
        || status == ProcessingStatus.GENERATING) {
      throw new OutlineConflictException(OutlineErrorCode.GENERATION_IN_PROGRESS);
    }

    // Both callers in this class pass true, so a COMPLETED outline is never reused here.
    // Regeneration deletes it first.
    if (rejectCompleted && status == ProcessingStatus.COMPLETED) {
      throw new OutlineConflictException(OutlineErrorCode.OUTLINE_EXISTS);
    }

    if (status == ProcessingStatus.FAILED) {
      log.info(
          "Reusing FAILED outline id={} for ownerType={}, ownerId={}",
          existing.getId(),
          owner.typeAsString(),
          owner.id());
      // The FAILED row keeps its id, so its SSE flow id and checkpoint key carry over. A
      // classification checkpointed for the same document set may be reused, and
      // generateProposalOutline clears the flow messages.
      return outlineRepository.resetFailedOutlineForRetry(
          existing.getId(), ProcessingStatus.PENDING.toDbString(), currentUsername, workspaceId);
    }

    // Any other status — insert a fresh row
    return insertNewOutline(owner, workspaceId, currentUsername);
  }

  private ProposalOutline insertNewOutline(
      OutlineOwner owner, Integer workspaceId, String currentUsername) {
    ProposalOutline outlineEntity = new ProposalOutline();
    outlineEntity.setOwnerType(owner.typeAsString());
    outlineEntity.setOwnerId(owner.id());
    outlineEntity.setWorkspaceId(workspaceId);
    outlineEntity.setProcessingStatus(ProcessingStatus.PENDING.toDbString());
    // Creation time comes from the JVM clock in its default offset.
    outlineEntity.setCreatedDate(OffsetDateTime.now());
    outlineEntity.setCreatedBy(currentUsername);
    return outlineRepository.create(outlineEntity);
  }

  /**
   * Validates that all requested document IDs are among the owner's documents in the workspace.
   *
   * @param owner The resolved outline owner
   * @param requestedDocumentIds List of document IDs to validate
   * @param workspaceId The workspace ID for multi-tenancy isolation
   * @throws OutlineContentException if any document IDs are invalid
   */
  private void validateDocuments(OutlineOwner owner, List<Integer> requestedDocumentIds, Integer workspaceId) {
    // The owner's full document list from its document source is the allow-list.
    List<ProposalDocumentInfoDto> validDocs =
        documentSourceRegistry.get(owner.type()).findDocuments(owner.id(), workspaceId);
    Set<Integer> validIdSet = new HashSet<>();
    for (ProposalDocumentInfoDto doc : validDocs) {
      validIdSet.add(doc.getId());
    }
    // An empty request passes. Duplicate ids pass as long as each belongs to the owner.
    List<Integer> invalidIds =
        requestedDocumentIds.stream().filter(id -> !validIdSet.contains(id)).toList();
    // One foreign id rejects the whole request. The offending ids go to the log only, not into the
    // error.
    if (!invalidIds.isEmpty()) {
      log.warn("Invalid document IDs for owner={}: {}", owner, invalidIds);
      throw new OutlineContentException(OutlineErrorCode.INVALID_DOCUMENTS);
    }
    log.debug("Validated {} documents for owner={}", requestedDocumentIds.size(), owner);
  }

  private void updateOutlineWithResults(
      Integer outlineId, JSONB outlineData, JSONB sectionMapping, JSONB risksAndAmbiguities, String status) {
    outlineRepository.updateOutlineData(
        outlineId, outlineData, sectionMapping, risksAndAmbiguities, status);
  }

  private ProposalOutlineResponseDto mapEntityToResponse(
      ProposalOutline entity, OutlineOwner owner, Integer workspaceId) {
    // Sections come from the item rows, not from outline_data.
    FlatOutlineStructureDto flatOutlineStructure =
        buildOutlineStructureFromItems(entity.getId(), workspaceId);
    if (flatOutlineStructure != null && flatOutlineStructure.getSections() != null) {
      attachAssigneesToFlatSections(flatOutlineStructure.getSections());
    }
    // Only coverage metadata (required points, classification) comes from the snapshot. A snapshot
    // that no longer parses just skips the overlay.
    if (flatOutlineStructure != null && entity.getOutlineData() != null) {
      try {
        FlatOutlineStructureDto snapshot =
            objectMapper.readValue(entity.getOutlineData().data(), FlatOutlineStructureDto.class);
        overlayCoverageMetadata(flatOutlineStructure, snapshot);
      } catch (Exception e) {
        log.warn("Skipping coverage metadata overlay for outlineId={}: legacy or malformed JSONB", entity.getId(), e);
      }
    }
    List<RiskAmbiguityDto> risks = null;
    String risksData =
        entity.getRisksAndAmbiguities() != null ? entity.getRisksAndAmbiguities().data() : null;
    // Blank or "{}" means no risks; "{}" is the value stored for manual outlines.
    if (risksData != null && !risksData.isBlank() && !"{}".equals(risksData.strip())) {
      try {
        risks =
            objectMapper.readValue(
                risksData,
                objectMapper
                    .getTypeFactory()
                    .constructCollectionType(List.class, RiskAmbiguityDto.class));
      } catch (Exception e) {
        // Unreadable risks leave the list null while the outline is still returned.
        log.error("Failed to deserialize risks_and_ambiguities for outlineId={}", entity.getId(), e);
      }
    }
    ProposalOutlineResponseDto.ProposalOutlineResponseDtoBuilder builder =
        ProposalOutlineResponseDto.builder()
            .id(entity.getId())
            .ownerType(entity.getOwnerType())
            .ownerId(entity.getOwnerId())
            .ownerName(owner.name())
            .processingStatus(entity.getProcessingStatus())
            .createdBy(entity.getCreatedBy())
            .createdDate(entity.getCreatedDate())
            .modifiedDate(entity.getModifiedDate())
            .outlineData(flatOutlineStructure)
            .risksAndAmbiguities(risks)
            .errorMessage(entity.getErrorMessage())
            .errorCode(entity.getErrorCode())
            .failedStage(entity.getFailedStage())
            .retryable(resolveRetryable(entity, workspaceId));
    stagedOutlineResponseEnricher.enrich(
        builder, entity.getId(), entity.getProcessingStatus(), workspaceId);
    return builder.build();
  }

  /**
   * Whether a FAILED outline can be retried in place. {@code null} for any non-FAILED status; for
   * FAILED it delegates to {@link StagedOutlinePipelineService#resolveRetryStage}, guarded so a
   * failure to evaluate never breaks the status fetch (reported as not-retryable instead).
   */
  private Boolean resolveRetryable(ProposalOutline entity, Integer workspaceId) {
    if (!ProcessingStatus.FAILED.toDbString().equals(entity.getProcessingStatus())) {
      return null;
    }
    try {
      return stagedOutlinePipelineService.resolveRetryStage(entity, workspaceId).isPresent();
    } catch (Exception e) {
      log.warn(
          "Could not resolve retryability for outlineId={}: {}", entity.getId(), e.getMessage());
      return false;
    }
  }

  private FlatOutlineStructureDto buildOutlineStructureFromItems(Integer outlineId, Integer workspaceId) {
    List<org.jooq.Record> records =
        outlineItemRepository.findByProposalOutlineIdWithDocumentNames(outlineId, workspaceId);
    // Returns null, not an empty structure, when there are no items; callers check for null.
    if (records.isEmpty()) {
      return null;
    }
    List<FlatOutlineSectionDto> sections =
        records.stream().map(this::convertRecordToFlatSection).toList();
    return FlatOutlineStructureDto.builder().sections(applyDocumentThemes(outlineId, sections)).build();
  }

  private List<FlatOutlineSectionDto> applyDocumentThemes(
      Integer outlineId, List<FlatOutlineSectionDto> sections) {
    Set<Integer> linkedDocumentIds =
        sections.stream()
            .map(FlatOutlineSectionDto::getNextgenDocumentId)
            .filter(Objects::nonNull)
            .collect(Collectors.toSet());
    if (linkedDocumentIds.isEmpty()) {
      return sections;
    }
    Map<Integer, OutlineDocumentTheme> themesByDocumentId =
        outlineDocumentThemeRepository.findThemes(outlineId, linkedDocumentIds);
    return sections.stream().map(section -> withDocumentTheme(section, themesByDocumentId)).toList();
  }

  private FlatOutlineSectionDto withDocumentTheme(
      FlatOutlineSectionDto section, Map<Integer, OutlineDocumentTheme> themesByDocumentId) {
    if (section.getNextgenDocumentId() == null) {
      return section;
    }
    OutlineDocumentTheme theme = themesByDocumentId.get(section.getNextgenDocumentId());
    return theme == null ? section : section.toBuilder().documentTheme(theme.name()).build();
  }

  private FlatOutlineSectionDto convertRecordToFlatSection(org.jooq.Record outlineRecord) {
    ProposalOutlineItem item = outlineRecord.into(ProposalOutlineItem.class);
    // Columns from the document join; null for unlinked items.
    String documentFileName = outlineRecord.get("document_file_name", String.class);
    LocalDateTime docLastUpdated = outlineRecord.get("doc_last_updated", LocalDateTime.class);
    FlatOutlineSectionDto.FlatOutlineSectionDtoBuilder builder =
        FlatOutlineSectionDto.builder()
            .id(item.getId())
            .title(item.getTitle())
            .level(item.getLevel())
            .orderIndex(item.getOrderIndex())
            .pageLimit(item.getPageLimit())
            .nextgenDocumentId(item.getNextgenDocumentId())
            .nextgenFileName(documentFileName)
            .docLastUpdated(toIsoInstant(docLastUpdated))
            .sectionStatus(item.getSectionStatus());
    Map<String, String> notesMap = parseNotesJsonb(item.getNotes(), item.getId());
    if (!notesMap.isEmpty()) {
      builder.evaluationFactor(notesMap.get(KEY_EVALUATION_FACTOR));
      builder.sowRequirements(notesMap.get(KEY_SOW_REQUIREMENTS));
      builder.complianceNotes(notesMap.get(KEY_COMPLIANCE_NOTES));
      // Stored as one comma string and returned as a list: "p1, p2" becomes ["p1","p2"].
      builder.coveredPointIds(splitCoveredPointIds(notesMap.get(KEY_COVERED_POINT_IDS)));
    }
    return builder.build();
  }

  // Converts a UTC wall-clock LocalDateTime to an ISO instant string.
  private static String toIsoInstant(LocalDateTime ldt) {
    // Read as UTC wall time, so the resulting string ends in "Z".
    return ldt == null ? null : ldt.toInstant(ZoneOffset.UTC).toString();
  }

  private JSONB toJsonb(Object object) {
    try {
      String json = objectMapper.writeValueAsString(object);
      return JSONB.valueOf(json);
    } catch (JsonProcessingException e) {
      throw new IllegalStateException("Failed to serialize object to JSONB", e);
    }
  }

  private void parseAndSaveFlatOutlineItems(
      Integer proposalOutlineId, FlatOutlineStructureDto flatOutlineStructure, String createdBy) {
    log.info("Parsing and saving flat outline items for proposalOutlineId={}", proposalOutlineId);
    // A null structure leaves existing items untouched.
    if (flatOutlineStructure == null || flatOutlineStructure.getSections() == null) {
      log.warn("No flat outline structure to parse for proposalOutlineId={}", proposalOutlineId);
      return;
    }
    List<ProposalOutlineItem> items = new ArrayList<>();
    for (FlatOutlineSectionDto section : flatOutlineStructure.getSections()) {
      Map<String, String> notesMap =
          buildNotesMap(
              section.getComplianceNotes(), section.getSowRequirements(), section.getEvaluationFactor());
      String coveredCsv = joinCoveredPointIds(section.getCoveredPointIds());
      if (coveredCsv != null) {
        notesMap.put(KEY_COVERED_POINT_IDS, coveredCsv);
      }
      ProposalOutlineItem item =
          createOutlineItem(
              proposalOutlineId,
              null,
              section.getTitle(),
              section.getLevel(),
              section.getOrderIndex(),
              section.getPageLimit(),
              notesMap.isEmpty() ? null : toJsonb(notesMap),
              createdBy);
      items.add(item);
    }
    // Replaces the outline's items wholesale, so earlier rows and their document links are
    // removed. New rows go in with null parents and parent ids are recomputed afterwards.
    outlineItemRepository.deleteAllByProposalOutlineId(proposalOutlineId);
    if (!items.isEmpty()) {
      outlineItemRepository.batchInsert(items);
      log.info("Saved {} flat outline items for proposalOutlineId={}", items.size(), proposalOutlineId);
      updateParentIds(proposalOutlineId);
    }
  }

  /** Recomputes parent ids via the stack walk over the whole outline order. */
  private void updateParentIds(Integer proposalOutlineId) {
    // The stack walk depends on outline order, hence the ordered query. A base parent of null
    // makes top-level items roots.
    List<ProposalOutlineItem> allItems =
        outlineItemRepository.findByProposalOutlineIdInOutlineOrder(proposalOutlineId);
    if (allItems.isEmpty()) {
      return;
    }
    List<ProposalOutlineItem> reparented = deriveParentIds(allItems, null);
    if (!reparented.isEmpty()) {
      outlineItemRepository.batchUpdateParentIds(reparented);
      log.info(
          "Recomputed parent IDs for {} of {} items in proposalOutlineId={}",
          reparented.size(),
          allItems.size(),
          proposalOutlineId);
    }
  }

  private ProposalOutlineItem createOutlineItem(
      Integer proposalOutlineId,
      Integer parentId,
      String title,
      int level,
      int orderIndex,
      String pageLimit,
      JSONB notes,
      String createdBy) {
    ProposalOutlineItem item = new ProposalOutlineItem();
    item.setProposalOutlineId(proposalOutlineId);
    item.setParentId(parentId);
    item.setTitle(OutlineFieldTruncator.truncateField(FIELD_TITLE, title, MAX_TITLE_LENGTH));
    item.setLevel(level);
    item.setOrderIndex(orderIndex);
    item.setPageLimit(OutlineFieldTruncator.truncateField("page_limit", pageLimit, MAX_PAGE_LIMIT_LENGTH));
    item.setNotes(notes);
    item.setCreatedBy(createdBy);
    return item;
  }

  private Map<String, String> parseNotesJsonb(JSONB notes, Integer itemId) {
    if (notes == null) {
      return Map.of();
    }
    try {
      // Malformed JSON yields an empty map, so callers see no notes rather than an error.
      return objectMapper.readValue(
          notes.data(),
          objectMapper.getTypeFactory().constructMapType(HashMap.class, String.class, String.class));
    } catch (Exception e) {
      log.warn("Failed to parse notes JSONB for itemId={}", itemId, e);
      return Map.of();
    }
  }

  private Map<String, String> buildNotesMap(String complianceNotes, String sowRequirements, String evaluationFactor) {
    Map<String, String> notes = new HashMap<>();
    if (isUsableText(complianceNotes)) {
      notes.put(KEY_COMPLIANCE_NOTES, complianceNotes);
    }
    if (isUsableText(sowRequirements)) {
      notes.put(KEY_SOW_REQUIREMENTS, sowRequirements);
    }
    if (isUsableText(evaluationFactor)) {
      notes.put(KEY_EVALUATION_FACTOR, evaluationFactor);
    }
    return notes;
  }

  private boolean isUsableText(String value) {
    // The literal text "null" counts as absent, as do null and blank values.
    return value != null && !value.isBlank() && !"null".equals(value);
  }

  /**
   * ["p1","p2"] becomes "p1,p2". Null or empty gives null, so the key is left out of the notes.
   */
  static String joinCoveredPointIds(List<String> ids) {
    if (ids == null || ids.isEmpty()) {
      return null;
    }
    return String.join(",", ids);
  }

  /**
   * " p1, ,p2 " becomes ["p1","p2"]. The result is always a new mutable list.
   */
  static List<String> splitCoveredPointIds(String csv) {
    if (csv == null || csv.isBlank()) {
      return new ArrayList<>();
    }
    List<String> result = new ArrayList<>();
    for (String part : csv.split(",")) {
      String trimmed = part.trim();
      if (!trimmed.isEmpty()) {
        result.add(trimmed);
      }
    }
    return result;
  }

  /**
   * Fills rebuilt's missing coverage metadata (required points, classification) from the
   * snapshot. Null-safe: a null {@code rebuilt} or {@code snapshot} is a no-op rather than
   * throwing.
   */
  static void overlayCoverageMetadata(
      FlatOutlineStructureDto rebuilt, FlatOutlineStructureDto snapshot) {
    if (rebuilt == null || snapshot == null) {
      return;
    }
    if (rebuilt.getRequiredPoints() == null && snapshot.getRequiredPoints() != null) {
      rebuilt.setRequiredPoints(snapshot.getRequiredPoints());
    }
    if (rebuilt.getClassification() == null && snapshot.getClassification() != null) {
      rebuilt.setClassification(snapshot.getClassification());
    }
  }

  /**
   * Builds a hierarchical tree structure from a flat list of ProposalOutlineItem entities.
   *
   * <p>Algorithm:
   *
   * <ol>
   *   <li>Create DTOs for all items
   *   <li>Build a map of itemId → DTO for quick lookup
   *   <li>For each item, add it as a child of its parent (or to root list if no parent)
   *   <li>Sort items at each level by orderIndex
   * </ol>
   *
   * @param allItems Flat list of items from database
   * @return List of root items (items with no parent)
   */
  private List<ProposalOutlineItemTreeDto> buildItemsTree(List<ProposalOutlineItem> allItems) {
    Map<Integer, ProposalOutlineItemTreeDto> itemMap = new HashMap<>();
    List<ProposalOutlineItemTreeDto> rootItems = new ArrayList<>();

    for (ProposalOutlineItem item : allItems) {
      ProposalOutlineItemTreeDto dto = convertItemToTreeDto(item);
      itemMap.put(item.getId(), dto);
    }

    for (ProposalOutlineItem item : allItems) {
      ProposalOutlineItemTreeDto dto = itemMap.get(item.getId());

      if (item.getParentId() == null) {
        rootItems.add(dto);
      } else {
        ProposalOutlineItemTreeDto parent = itemMap.get(item.getParentId());
        if (parent != null) {
          parent.getChildren().add(dto);
        } else {
          // An item whose parent is missing is shown at the root rather than dropped.
          log.warn(
              "Parent item not found for itemId={}, parentId={}. Treating as root item.",
              item.getId(),
              item.getParentId());
          rootItems.add(dto);
        }
      }
    }
    // Sorted recursively only after all children are attached.
    sortItemsByOrderIndex(rootItems);
    return rootItems;
  }

  /**
   * Recursively attaches assignees to tree items from a pre-fetched assignee map.
   *
   * <p>The assignee map should be fetched in a single query before tree attachment to avoid N+1
   * queries when building trees with many items.
   */
  private void attachAssignees(
      List<ProposalOutlineItemTreeDto> items, Map<Integer, List<AssigneeDTO>> assigneesByItemId) {
    for (ProposalOutlineItemTreeDto item : items) {
      item.setAssignees(assigneesByItemId.getOrDefault(item.getId(), List.of()));

      if (item.getChildren() != null && !item.getChildren().isEmpty()) {
        attachAssignees(item.getChildren(), assigneesByItemId);
      }
    }
  }

  /**
   * Recursively attaches docLastUpdated to tree items using a pre-fetched lookup map.
   *
   * <p>The map should be built from a batch query before tree attachment to avoid N+1 queries.
   */
  private void attachDocLastUpdated(
      List<ProposalOutlineItemTreeDto> items, Map<Integer, LocalDateTime> docLastUpdatedMap) {
    for (ProposalOutlineItemTreeDto item : items) {
      if (item.getNextgenDocumentId() != null) {
        LocalDateTime lastUpdated = docLastUpdatedMap.get(item.getNextgenDocumentId());
        item.setDocLastUpdated(toIsoInstant(lastUpdated));
      }

      if (item.getChildren() != null && !item.getChildren().isEmpty()) {
        attachDocLastUpdated(item.getChildren(), docLastUpdatedMap);
      }
    }
  }

  /**
   * Loads assignees in bulk for the sections of a flat outline.
   */
  private void attachAssigneesToFlatSections(List<FlatOutlineSectionDto> sections) {
    List<Integer> itemIds =
        sections.stream().map(FlatOutlineSectionDto::getId).filter(Objects::nonNull).toList();

    if (itemIds.isEmpty()) {
      return;
    }

    try {
      Map<Integer, List<AssigneeDTO>> assigneesByItemId =
          outlineItemOwnerRepository.getOwnersByEntityIds(itemIds);
      for (FlatOutlineSectionDto section : sections) {
        if (section.getId() != null) {
          section.setAssignees(assigneesByItemId.getOrDefault(section.getId(), List.of()));
        }
      }
    } catch (java.sql.SQLException e) {
      log.error("Error loading section assignees: {}", e.getMessage());
      // The SQLException becomes unchecked and fails the whole read.
      throw new RuntimeException("Error loading section assignees", e);
    }
  }

  /**
   * Converts a ProposalOutlineItem entity to ProposalOutlineItemTreeDto.
   *
   * @param item The entity to convert
   * @return ProposalOutlineItemTreeDto with all fields mapped
   */
  private ProposalOutlineItemTreeDto convertItemToTreeDto(ProposalOutlineItem item) {
    // Tree notes carry only the three text notes; covered point ids are left out of this view.
    Map<String, String> notesMap = parseNotesJsonb(item.getNotes(), item.getId());
    OutlineItemNotesDto notesDto =
        notesMap.isEmpty()
            ? null
            : OutlineItemNotesDto.builder()
                .complianceNotes(notesMap.get(KEY_COMPLIANCE_NOTES))
                .sowRequirements(notesMap.get(KEY_SOW_REQUIREMENTS))
                .evaluationFactor(notesMap.get(KEY_EVALUATION_FACTOR))
                .build();
    return ProposalOutlineItemTreeDto.builder()
        .id(item.getId())
        .title(item.getTitle())
        .level(item.getLevel())
        .orderIndex(item.getOrderIndex())
        .pageLimit(item.getPageLimit())
        .notes(notesDto)
        .nextgenDocumentId(item.getNextgenDocumentId())
        .sectionStatus(item.getSectionStatus())
        .children(new ArrayList<>())
        .build();
  }

  /**
   * Recursively sorts items at each level by their orderIndex.
   *
   * @param items List of items to sort
   */
  private void sortItemsByOrderIndex(List<ProposalOutlineItemTreeDto> items) {
    if (items == null || items.isEmpty()) {
      return;
    }

    items.sort(Comparator.comparing(ProposalOutlineItemTreeDto::getOrderIndex));

    for (ProposalOutlineItemTreeDto item : items) {
      if (item.getChildren() != null && !item.getChildren().isEmpty()) {
        sortItemsByOrderIndex(item.getChildren());
      }
    }
  }

  /** Headings split into items to update and items to insert, with mappings for created items. */
  private record HeadingSyncResult(
      List<ProposalOutlineItem> itemsToUpdate,
      List<ProposalOutlineItem> itemsToInsert,
      List<SyncHeadingsResponseDto.CreatedHeadingMapping> createdMappings) {}
}
