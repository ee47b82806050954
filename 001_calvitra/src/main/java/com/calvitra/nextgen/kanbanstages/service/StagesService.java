/*
 * Manages the configurable stages of one kanban board per workspace, with subclasses supplying the
 * repository and wrapping a stage list in their response type. getStages reads the stages,
 * attaches each stage's gate questions and a terminal flag, and copies the board's gate mode onto
 * the response. updateStages validates the submitted gate config and names, then diffs the
 * submission against the stored stages. It runs deletions, field and position updates, insertions,
 * the gate-mode write and question replacement in that order, and finishes by re-reading through
 * getStages. Deleting a stage that still holds items first relocates them to an adjacent stage and
 * records each relocation as an audited, notified stage move.
 */
package com.calvitra.nextgen.kanbanstages.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.entityassignment.EntityType;
import com.calvitra.exception.LockingException;
import com.calvitra.nextgen.enums.BoardType;
import com.calvitra.nextgen.enums.GateMode;
import com.calvitra.nextgen.enums.QuestionType;
import com.calvitra.nextgen.exception.StagesException;
import com.calvitra.nextgen.kanban.service.KanbanStageMoveNotifier;
import com.calvitra.nextgen.kanbanstages.dto.BaseStagesResponse;
import com.calvitra.nextgen.kanbanstages.dto.StageDTO;
import com.calvitra.nextgen.kanbanstages.dto.StageQuestion;
import com.calvitra.nextgen.kanbanstages.exception.StageDuplicateNameException;
import com.calvitra.nextgen.kanbanstages.repository.StageQuestionsRepository;
import com.calvitra.nextgen.kanbanstages.repository.StagesRepository;
import com.calvitra.settings.service.SettingsService;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.transaction.annotation.Transactional;

/**
 * Abstract base service for managing configurable stages for kanban boards.
 * These stages apply to both opportunities and proposals.
 * Workspace ID is passed as a parameter.
 *
 * @param <D> the stage DTO type
 * @param <R> the stage response type
 */
@Slf4j
public abstract class StagesService<D extends StageDTO, R extends BaseStagesResponse> extends SettingsService {

    // Minimum options a multiple-choice question needs to be a meaningful choice.
    private static final int MIN_CHOICE_OPTIONS = 2;

    /**
     * Read when building stages, and written to replace a column's questions after an update.
     */
    private final StageQuestionsRepository stageQuestionsRepository;

    /**
     * Together with kanbanStageMoveNotifier, this service receives one call per item that a stage
     * deletion relocates.
     */
    private final StageMoveAuditService stageMoveAuditService;

    private final KanbanStageMoveNotifier kanbanStageMoveNotifier;

    protected StagesService(ContextManagerService contextManagerService,
                            StageQuestionsRepository stageQuestionsRepository,
                            StageMoveAuditService stageMoveAuditService,
                            KanbanStageMoveNotifier kanbanStageMoveNotifier) {
        super(contextManagerService);
        this.stageQuestionsRepository = stageQuestionsRepository;
        this.stageMoveAuditService = stageMoveAuditService;
        this.kanbanStageMoveNotifier = kanbanStageMoveNotifier;
    }

    /**
     * Every read and write of stage rows, board id, board type, gate mode and locks goes through
     * this repository.
     */
    protected abstract StagesRepository<D> getRepository();

    /**
     * Called by getStages after enrichment, so the response sees the questions and terminal flags.
     */
    protected abstract R buildResponse(List<D> stages);

    /**
     * Gets all stages for the given workspace.
     *
     * @param workspaceId the workspace identifier
     * @return the stages response
     */
    public R getStages(int workspaceId) {
        List<D> stages = getRepository().getStages(workspaceId);
        enrichWithGateData(workspaceId, stages);
        R response = buildResponse(stages);
        // Gate mode is applied after buildResponse because it is set on the response object, not
        // on individual stages.
        applyGateMode(workspaceId, response);
        return response;
    }

    // Reads the board's gate mode onto the response.
    private void applyGateMode(int workspaceId, R response) {
        // If the workspace has no board, the response's gate mode is left as buildResponse set it.
        getRepository().getBoardIdByWorkspace(workspaceId).ifPresent(boardId ->
                response.setGateMode(getRepository().getGateMode(boardId)));
    }

    // Populates each stage with its configured gate questions and flags the
    // highest-positioned stage as terminal.
    private void enrichWithGateData(int workspaceId, List<D> stages) {
        // With no stages, or no board to load questions for, the stages are returned without
        // questions or terminal flags being set.
        if (stages.isEmpty()) {
            return;
        }
        Optional<Integer> boardId = getRepository().getBoardIdByWorkspace(workspaceId);
        if (boardId.isEmpty()) {
            return;
        }
        Map<Integer, List<StageQuestion>> questionsByColumn = stageQuestionsRepository
                .findByBoardId(boardId.get(), workspaceId);
        // The highest non-null position picks the terminal stage, and -1 is used only when every
        // position is null, in which case no stage is marked terminal. Example: positions 0, 1 and
        // 2 give maxPosition 2, so only the stage at 2 is terminal, and two stages both at 2 would
        // both be terminal.
        int maxPosition = stages.stream()
                .map(StageDTO::getPosition)
                .filter(Objects::nonNull)
                .mapToInt(Integer::intValue)
                .max()
                .orElse(-1);
        for (D stage : stages) {
            // A stage whose id has no entry gets an empty question list rather than keeping what
            // it held before.
            stage.setQuestions(questionsByColumn.getOrDefault(stage.getId(), List.of()));
            stage.setTerminal(stage.getPosition() != null && stage.getPosition() == maxPosition);
        }
    }

    /**
     * Updates the stages for the given workspace.
     *
     * @param workspaceId     the workspace identifier
     * @param username        the username performing the operation
     * @param gateMode        the gate mode for this board
     * @param submittedStages the stages to update
     * @return the updated stages response
     * @throws StagesException
     */
    @Transactional(rollbackFor = Exception.class)
    public R updateStages(int workspaceId, String username, GateMode gateMode,
                          List<D> submittedStages) throws StagesException {
        // Both validations run before any repository call, so a bad question or name rejects the
        // request without touching stored stages.
        validateGateConfig(gateMode, submittedStages);
        normaliseAndValidateNames(submittedStages);
        Map<Integer, D> existingStagesById = fetchExistingStagesById(workspaceId);
        List<D> toInsert = extractNewItems(submittedStages);
        List<D> toUpdate = extractExistingItems(submittedStages);
        // Any stored stage whose id is absent from the submission is deleted, and submitted stages
        // without an id are inserts.
        List<Integer> toDeleteIds = computeIdsToDelete(existingStagesById.keySet(), toUpdate);
        // This check must come before performUpdates, which looks up each submitted id in
        // existingStagesById and compares fields of the stage it finds.
        validateAllExistForWorkspace(workspaceId, toUpdate, existingStagesById);

        // Example: 3 stored stages and a submission holding one new stage only gives 3 - 3 + 1 =
        // 1, which is allowed. An empty submission gives 0 and is rejected before anything is
        // deleted.
        int remainingCount = existingStagesById.size() - toDeleteIds.size() + toInsert.size();
        if (remainingCount < 1) {
            throw new StagesException("Cannot delete all stages. At least one stage must remain.");
        }

        // Because of @Transactional(rollbackFor = Exception.class), a StagesException from a later
        // step, such as a missing adjacent stage, rolls back the work already done when the call
        // goes through the Spring proxy.
        handleDeletions(workspaceId, username, toDeleteIds, existingStagesById);
        performUpdates(workspaceId, username, toUpdate, existingStagesById);
        // Insertions must precede applyQuestionChanges, which skips stages whose id is null and so
        // relies on the ids that performInsertions writes back.
        performInsertions(workspaceId, username, toInsert);
        int boardId = resolveBoardId(workspaceId);
        getRepository().updateGateMode(boardId, gateMode);
        applyQuestionChanges(boardId, workspaceId, username, submittedStages);
        // Returns a fresh read, so the caller sees generated ids, recomputed terminal flags and
        // stored questions instead of the submitted objects.
        return getStages(workspaceId);
    }

    // Rejects an unusable gate config up front: a gate mode is required, and each
    // question must have a type, non-blank text and valid options.
    private void validateGateConfig(GateMode gateMode, List<D> stages) throws StagesException {
        if (gateMode == null) {
            throw new StagesException("Gate mode is required");
        }
        for (D stage : stages) {
            // A stage with a null question list is skipped here and is also left untouched by
            // applyQuestionChanges.
            if (stage.getQuestions() == null) {
                continue;
            }
            for (StageQuestion question : stage.getQuestions()) {
                validateQuestion(question);
            }
        }
    }

    private void validateQuestion(StageQuestion question) throws StagesException {
        if (question.getType() == null) {
            throw new StagesException("Question type is required");
        }
        if (question.getText() == null || question.getText().isBlank()) {
            throw new StagesException("Question text must not be blank");
        }
        // Example: a multiple-choice question with options "Yes" and " " fails because one option
        // is blank. Any other type with an empty but non-null options list also fails, since only
        // null options are accepted there.
        if (question.getType() == QuestionType.MULTIPLE_CHOICE) {
            List<String> options = question.getOptions();
            boolean valid = options != null && options.size() >= MIN_CHOICE_OPTIONS && options.stream()
                    .noneMatch(option -> option == null || option.isBlank());
            if (!valid) {
                throw new StagesException("Multiple choice questions need at least two non-blank options");
            }
        } else if (question.getOptions() != null) {
            throw new StagesException("Only multiple choice questions may have options");
        }
    }

    // Persists question-set changes per stage, replacing a stage's questions only
    // when the set actually changed.
    private void applyQuestionChanges(int boardId, int workspaceId, String username,
                                      List<D> submittedStages) {
        // Stored questions are re-read after all stage writes, so they reflect the stages as they
        // now stand.
        Map<Integer, List<StageQuestion>> currentByColumn =
                stageQuestionsRepository.findByBoardId(boardId, workspaceId);
        for (D submitted : submittedStages) {
            if (submitted.getId() == null || submitted.getQuestions() == null) {
                continue;
            }
            // A stage with no stored questions is compared against an empty list, so submitting an
            // empty list for it causes no write.
            List<StageQuestion> current = currentByColumn.getOrDefault(submitted.getId(), List.of());
            List<StageQuestion> desired = submitted.getQuestions();
            if (questionSetChanged(current, desired)) {
                stageQuestionsRepository.replaceForColumn(submitted.getId(), desired, username, workspaceId);
            }
        }
    }

    // Order-sensitive comparison of type, text and options.
    private boolean questionSetChanged(List<StageQuestion> current, List<StageQuestion> desired) {
        // The same questions in a different order count as a change and trigger a full
        // replacement. Fields other than type, text and options are not compared.
        if (current.size() != desired.size()) {
            return true;
        }
        for (int i = 0; i < current.size(); i++) {
            StageQuestion a = current.get(i);
            StageQuestion b = desired.get(i);
            if (a.getType() != b.getType()
                    || !Objects.equals(a.getText(), b.getText())
                    || !sameOptions(a.getOptions(), b.getOptions())) {
                return true;
            }
        }
        return false;
    }

    private boolean sameOptions(List<String> a, List<String> b) {
        // Null and empty option lists are treated as equal, so a round trip that turns one into
        // the other is not a change.
        List<String> normalisedA = a == null ? List.of() : a;
        List<String> normalisedB = b == null ? List.of() : b;
        return normalisedA.equals(normalisedB);
    }

    /**
     * Releases lock on all stages for the user.
     */
    public void releaseAllLocksForUser(String username) {
        // Clears this user's locks through the repository, and no workspace is passed.
        getRepository().unlockAllForUser(username);
    }

    /**
     * Updates lock for a stage.
     *
     * @param workspaceId the workspace identifier
     * @param username    the username
     * @param id          the stage ID (null for all)
     * @param lock        lock status
     */
    public void updateLock(int workspaceId, String username, Integer id, boolean lock)
            throws LockingException, StagesException {
        // A null id locks or unlocks every stage of the workspace, each subject to the same
        // canUpdateLock check.
        if (id == null) {
            for (D stage : getRepository().getStages(workspaceId)) {
                updateLockForItem(stage, workspaceId, username, stage.getId(), lock);
            }
        } else {
            D stage = getRepository().getOneStage(id, workspaceId);
            updateLockForItem(stage, workspaceId, username, id, lock);
        }
    }

    // Private helper methods for updateStages

    private void handleDeletions(int workspaceId, String username, List<Integer> toDeleteIds,
                                 Map<Integer, D> existingStagesById) throws StagesException {
        if (toDeleteIds == null || toDeleteIds.isEmpty()) {
            return;
        }
        // The board id is resolved once for the batch, so a workspace without a board fails here
        // before any deletion.
        int boardId = resolveBoardId(workspaceId);
        for (Integer id : toDeleteIds) {
            // Only a stage that still holds items needs a target, and an empty stage is deleted
            // directly.
            int count = getRepository().getCountForStage(boardId, id);
            if (count > 0) {
                // The adjacent stage is looked up with the flag true first and false second. If
                // neither lookup yields a stage, the deletion is refused.
                Optional<Integer> targetColumnId = getRepository().getAdjacentStageId(id, workspaceId, true);
                if (targetColumnId.isEmpty()) {
                    targetColumnId = getRepository().getAdjacentStageId(id, workspaceId, false);
                }
                if (targetColumnId.isEmpty()) {
                    throw new StagesException("Cannot delete stage: no adjacent stage to move items to");
                }
                log.info("Moving {} items from stage {} to stage {}", count, id, targetColumnId.get());
                // The audit must run before moveEntitiesToColumn because it reads the entity ids
                // still sitting in the deleted column.
                recordDeletionMigration(workspaceId, username, id, targetColumnId.get(), existingStagesById);
                getRepository().moveEntitiesToColumn(boardId, id, targetColumnId.get());
            }
            getRepository().deleteStage(boardId, id);
        }
    }

    // Deleting a stage relocates its items to an adjacent column, so each relocated
    // item is audited and notified as a stage move.
    private void recordDeletionMigration(int workspaceId, String username, int deletedStageId,
                                         int targetStageId, Map<Integer, D> existingStagesById) {
        List<Long> entityIds = getRepository().getEntityIdsInColumn(deletedStageId, workspaceId);
        if (entityIds.isEmpty()) {
            return;
        }
        BoardType boardType = getRepository().getBoardType();
        EntityType entityType = toEntityType(boardType);
        // Names come from existingStagesById, which was read before any deletion, so the deleted
        // stage's name is still available.
        String fromStageName = stageName(existingStagesById, deletedStageId);
        String toStageName = stageName(existingStagesById, targetStageId);
        for (Long entityId : entityIds) {
            stageMoveAuditService.recordStageDeletionMigration(
                    workspaceId, boardType, entityId, username, fromStageName, toStageName);
            kanbanStageMoveNotifier.notifyStageMove(workspaceId, entityType, entityId.intValue(),
                    null, fromStageName, toStageName, username);
        }
    }

    // Opportunities and proposals share the same stage machinery, so anything that
    // is not the opportunity board is treated as a proposal.
    private EntityType toEntityType(BoardType boardType) {
        return boardType == BoardType.OPPORTUNITY ? EntityType.OPPORTUNITY : EntityType.PROPOSAL;
    }

    private String stageName(Map<Integer, D> stagesById, int stageId) {
        D stage = stagesById.get(stageId);
        // Returns null when the id is not among the stages read at the start of updateStages.
        return stage == null ? null : stage.getName();
    }

    private int resolveBoardId(int workspaceId) throws StagesException {
        return getRepository().getBoardIdByWorkspace(workspaceId)
                .orElseThrow(() -> new StagesException(
                        "No kanban board found for workspace " + workspaceId));
    }

    // Trims names and rejects blank or case-insensitively duplicated names
    // before any DB work.
    private void normaliseAndValidateNames(List<D> submittedStages) throws StagesException {
        // Example: submitted names " Won " and "won" are trimmed to "Won" and "won", both lower to
        // "won", and the second raises StageDuplicateNameException. The trimmed name is written
        // back onto the DTO, so later steps store the trimmed form.
        Set<String> seenNames = new HashSet<>();
        for (D stage : submittedStages) {
            String trimmedName = stage.getName() == null ? "" : stage.getName().trim();
            if (trimmedName.isEmpty()) {
                throw new StagesException("Stage name cannot be blank");
            }
            stage.setName(trimmedName);
            // toLowerCase() uses the JVM's default locale.
            String lowered = trimmedName.toLowerCase();
            if (!seenNames.add(lowered)) {
                throw new StageDuplicateNameException(trimmedName);
            }
        }
    }

    private Map<Integer, D> fetchExistingStagesById(int workspaceId) {
        // Stored stages without an id are dropped, and Collectors.toMap throws
        // IllegalStateException if two stages share an id.
        return getRepository().getStages(workspaceId).stream()
                .filter(stage -> stage.getId() != null)
                .collect(Collectors.toMap(StageDTO::getId, stage -> stage));
    }

    private List<D> extractNewItems(List<D> submittedStages) {
        return submittedStages.stream()
                .filter(stage -> stage.getId() == null)
                .toList();
    }

    private List<D> extractExistingItems(List<D> submittedStages) {
        return submittedStages.stream()
                .filter(stage -> stage.getId() != null)
                .toList();
    }

    /**
     * Submitted ids that are not stored are ignored here, and validateAllExistForWorkspace rejects
     * them afterwards.
     */
    private List<Integer> computeIdsToDelete(Set<Integer> existingIds, List<D> toUpdate) {
        Set<Integer> submittedIds = toUpdate.stream()
                .map(StageDTO::getId)
                .collect(Collectors.toSet());
        return existingIds.stream()
                .filter(id -> !submittedIds.contains(id))
                .toList();
    }

    private void performUpdates(int workspaceId, String username, List<D> toUpdate,
                                Map<Integer, D> existingStagesById) throws StagesException {
        if (toUpdate == null || toUpdate.isEmpty()) {
            return;
        }
        // A stage can appear in both lists when its name or color and its position all changed,
        // and each list is handled separately.
        List<D> itemsWithNonPositionChanges = filterNonPositionChangedItems(toUpdate, existingStagesById);
        List<D> itemsWithPositionChanges = filterPositionChangedItems(toUpdate, existingStagesById);

        if (itemsWithNonPositionChanges.isEmpty() && itemsWithPositionChanges.isEmpty()) {
            return;
        }
        int boardId = resolveBoardId(workspaceId);
        for (D stage : itemsWithNonPositionChanges) {
            getRepository().updateStageWithoutPosition(boardId, stage, username);
        }
        if (!itemsWithPositionChanges.isEmpty()) {
            // Once any position differs, setTemporaryPositions runs. After it, every submitted
            // existing stage has its position written, not only the changed ones, so stages whose
            // position stayed the same are also written back.
            getRepository().setTemporaryPositions(boardId);
            for (D stage : toUpdate) {
                getRepository().updateStagePosition(boardId, stage.getId(), stage.getPosition(), username);
            }
        }
    }

    private List<D> filterNonPositionChangedItems(List<D> items, Map<Integer, D> existingStagesById) {
        return items.stream()
                .filter(item -> hasNonPositionChanges(item, existingStagesById.get(item.getId())))
                .toList();
    }

    private List<D> filterPositionChangedItems(List<D> items, Map<Integer, D> existingStagesById) {
        return items.stream()
                .filter(item -> hasPositionChanges(item, existingStagesById.get(item.getId())))
                .toList();
    }

    /**
     * Only name and color count here. For example, renaming "Lead" to "Qualified" with the same
     * color and position triggers updateStageWithoutPosition and no position step.
     */
    private boolean hasNonPositionChanges(D updated, D existing) {
        if (!safeEquals(updated.getName(), existing.getName())) {
            return true;
        }
        return !safeEquals(updated.getColor(), existing.getColor());
    }

    private boolean hasPositionChanges(D updated, D existing) {
        return !safeEquals(updated.getPosition(), existing.getPosition());
    }

    private void validateAllExistForWorkspace(int workspaceId, List<D> items,
                                              Map<Integer, D> existingStagesById) throws StagesException {
        for (D item : items) {
            if (!existingStagesById.containsKey(item.getId())) {
                throw new StagesException("Stage id " + item.getId()
                        + " does not belong to workspace " + workspaceId);
            }
        }
    }

    /**
     * Gives the same result as Objects.equals: two nulls are equal, and one null is not.
     */
    private boolean safeEquals(Object a, Object b) {
        if (a == null && b == null) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.equals(b);
    }

    private void performInsertions(int workspaceId, String username, List<D> newItems) throws StagesException {
        if (newItems == null || newItems.isEmpty()) {
            return;
        }
        int boardId = resolveBoardId(workspaceId);
        for (D stage : newItems) {
            // The generated id is written onto the submitted DTO, so the same object is recognised
            // as an existing stage by the question step.
            Integer newStageId = getRepository().insertStage(boardId, stage, username);
            stage.setId(newStageId);
        }
    }

    private void updateLockForItem(D stage, int workspaceId, String username, Integer id, boolean lock)
            throws LockingException, StagesException {
        // A null locked flag counts as unlocked. The inherited canUpdateLock, given the stage's
        // last updater, decides whether the change is written.
        boolean locked = stage.getLocked() != null && stage.getLocked();
        if (canUpdateLock(locked, lock, stage.getUpdatedBy())) {
            getRepository().updateLockForStage(workspaceId, id, lock, username);
        }
    }
}
