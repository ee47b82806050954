package com.calvitra.nextgen.kanban.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.dto.ActivityGateMetadata;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.util.ActivityGateMetadataUtils;
import com.calvitra.common.ContextManagerService;
import com.calvitra.documentstore.db.tables.pojos.KanbanColumns;
import com.calvitra.nextgen.dto.GateSubmission;
import com.calvitra.nextgen.dto.KanbanBoardResponse;
import com.calvitra.nextgen.dto.KanbanColumn;
import com.calvitra.nextgen.enums.GateMode;
import com.calvitra.nextgen.enums.MoveDirection;
import com.calvitra.nextgen.kanban.dto.CrossedGate;
import com.calvitra.nextgen.kanban.repository.KanbanRepository;
import com.calvitra.nextgen.kanbanstages.dto.StageQuestion;
import com.calvitra.nextgen.kanbanstages.repository.StageQuestionsRepository;
import com.calvitra.nextgen.kanbanstages.service.StageMoveAuditService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Shared Kanban service providing common board behavior — assembling a board's columns with their
 * cards, applying gate questions, validating and recording gated moves, and repositioning cards —
 * for a specific board type. Uses the Template Method pattern: subclasses supply their
 * entity-specific kanban and stage-questions repositories and implement the template methods.
 *
 * @param <T> the card type for this board
 * @param <E> the exception type thrown by entity validation
 */
public abstract class KanbanService<T, E extends Exception> {

    @Autowired protected ContextManagerService contextManagerService;
    @Autowired protected GateValidator gateValidator;
    @Autowired protected StageMoveAuditService stageMoveAuditService;

    // ==================== Template Methods ====================

    protected abstract KanbanRepository getKanbanRepository();

    /** Per-board seam: the stage-questions repository for this board. */
    protected abstract StageQuestionsRepository getStageQuestionsRepository();

    /** Cards grouped by column ID. */
    protected abstract Map<Integer, List<T>> fetchCardsByColumn(List<Integer> columnIds, int workspaceId);

    /** Find the column name by column ID. */
    protected String findColumnName(List<KanbanColumns> columns, int columnId) {
        // Returns null when no column has the id.
        return columns.stream()
                .filter(c -> c.getId() == columnId)
                .findFirst()
                .map(KanbanColumns::getName)
                .orElse(null);
    }

    protected String currentUsername() {
        return contextManagerService.getContext().getUsername();
    }

    protected abstract void validateEntityAccess(int entityId) throws E;

    protected abstract E notFoundException(String message);

    /**
     * Validates an entity exists and the move target column (if given) is on this workspace's own
     * board. Entity is validated first so non-existent/foreign entities fail before column checks.
     */
    protected void validateMoveTarget(int workspaceId, int entityId, Integer targetColumnId) throws E {
        validateEntityAccess(entityId);
        if (targetColumnId != null) {
            // Checks the target against the columns of this workspace's board only, so a column id
            // from another workspace is reported as not found.
            boolean columnOnOwnBoard = getKanbanRepository().getKanbanColumnsByWorkspaceId(workspaceId).stream()
                    .anyMatch(column -> column.getId().equals(targetColumnId));
            if (!columnOnOwnBoard) {
                throw notFoundException("Column not found on this workspace's board");
            }
        }
    }

    // ==================== Shared Operations ====================

    public KanbanBoardResponse<T> getBoard(int workspaceId) {
        List<KanbanColumn<T>> columns = getKanbanColumnsWithItems(workspaceId);
        applyGateData(workspaceId, columns);
        GateMode gateMode = getKanbanRepository().getGateMode(workspaceId);
        return new KanbanBoardResponse<>(gateMode, columns);
    }

    /**
     * Questions are per column, defaulting to an empty list. With no board id, no column gets
     * questions.
     */
    private void applyGateData(int workspaceId, List<KanbanColumn<T>> columns) {
        if (columns.isEmpty()) {
            return;
        }
        Integer boardId = getKanbanRepository().getBoardId(workspaceId);
        Map<Integer, List<StageQuestion>> questionsByColumn =
                boardId == null ? Map.of() : getStageQuestionsRepository().findByBoardId(boardId, workspaceId);
        Map<Integer, KanbanRepository.ColumnQuestionMeta> meta =
                getKanbanRepository().getColumnQuestionMeta(workspaceId);
        // Every column at the highest position is marked terminal, so two columns tied at the top
        // are both terminal.
        int maxPosition = columns.stream().mapToInt(KanbanColumn::getPosition).max().orElse(0);
        for (KanbanColumn<T> column : columns) {
            column.setQuestions(questionsByColumn.getOrDefault(column.getId(), List.of()));
            var m = meta.get(column.getId());
            if (m != null) {
                column.setQuestionsUpdatedBy(m.updatedBy());
                column.setQuestionsUpdatedAt(m.updatedAt());
            }
            column.setTerminal(column.getPosition() == maxPosition);
        }
    }

    /**
     * Empty when the workspace has no columns, so fetchCardsByColumn is never called with an empty
     * id list.
     */
    public List<KanbanColumn<T>> getKanbanColumnsWithItems(int workspaceId) {
        List<KanbanColumns> columns = getKanbanRepository().getKanbanColumnsByWorkspaceId(workspaceId);

        if (columns.isEmpty()) {
            return Collections.emptyList();
        }

        List<Integer> columnIds = columns.stream().map(KanbanColumns::getId).toList();
        Map<Integer, List<T>> itemsByColumn = fetchCardsByColumn(columnIds, workspaceId);

        return columns.stream()
                .map(column -> KanbanColumn.<T>builder()
                        .id(column.getId())
                        .title(column.getName())
                        .position(column.getPosition())
                        .color(column.getColor())
                        .items(itemsByColumn.getOrDefault(column.getId(), new ArrayList<>()))
                        .build())
                .toList();
    }

    /**
     * Validates the answers for every gate crossed between the card's current column and the target,
     * then records the move (responses nested per crossed gate). Throws on incomplete/invalid answers
     * before the move is recorded.
     */
    protected StageMoveAuditService.RecordedMove applyGate(int workspaceId, long entityId,
            int currentColumnId, int targetColumnId, GateSubmission gate) {
        // Columns are sorted by position here because crossing order and direction depend on it.
        List<KanbanColumn<T>> ordered = getBoard(workspaceId).columns().stream()
                .sorted(Comparator.comparingInt(KanbanColumn::getPosition))
                .toList();
        int currentIndex = indexOfColumn(ordered, currentColumnId);
        int targetIndex = indexOfColumn(ordered, targetColumnId);
        // Equal indexes, as in a reorder within a column, count as BACKWARD and cross no gates, so
        // validation passes.
        MoveDirection direction = targetIndex > currentIndex ? MoveDirection.FORWARD : MoveDirection.BACKWARD;
        // Backward moves still produce crossed gates, listed low to high, and they are passed to
        // recordMove even though validation skips them.
        List<CrossedGate> crossed = resolveCrossedGates(ordered, currentIndex, targetIndex);

        GateMode mode = getKanbanRepository().getGateMode(workspaceId);
        gateValidator.validate(mode, direction, crossed, gate);

        return stageMoveAuditService.recordMove(new StageMoveAuditService.MoveContext(
                workspaceId, getKanbanRepository().getBoardType(), entityId,
                currentUsername(), direction, mode, crossed, gate));
    }

    /**
     * Applies the stage_change description + metadata to a move event when the move crossed at
     * least one gate (i.e. a real stage change), otherwise a reorder description.
     */
    protected static void applyStageChangeDescription(ActivityEvent.Builder eventBuilder,
            StageMoveAuditService.RecordedMove recorded, String entityTitle,
            ActivityEventDescription stageChange, ActivityEventDescription reorder) {
        // A null or gate-less recording is treated as a reorder, not a stage change.
        if (recorded == null || recorded.gates().isEmpty()) {
            eventBuilder.describedAs(reorder, entityTitle);
            return;
        }
        String description = stageChange.format(
                recorded.overallFromStage(), recorded.overallToStage());
        eventBuilder
                .description(description)
                .metadata(ActivityGateMetadataUtils.of(
                        description, entityTitle, recorded.moveGroupId(), toMetadataGates(recorded)));
    }

    private static List<ActivityGateMetadata.Gate> toMetadataGates(StageMoveAuditService.RecordedMove recorded) {
        return recorded.gates().stream()
                .map(gate -> new ActivityGateMetadata.Gate(
                        gate.fromStage(), gate.toStage(), gate.outcome().name(), gate.skipNote(),
                        gate.responses().stream()
                                .map(response -> new ActivityGateMetadata.Response(
                                        response.questionText(), response.answer()))
                                .toList()))
                .toList();
    }

    private int indexOfColumn(List<KanbanColumn<T>> ordered, int columnId) {
        for (int i = 0; i < ordered.size(); i++) {
            if (ordered.get(i).getId() == columnId) {
                return i;
            }
        }
        // Reached when the card's current or target column is not on this workspace's board.
        throw new IllegalStateException("Column " + columnId + " not found on this workspace's board");
    }

    /** The gates crossed by a move between two adjacent-or-not positions, snapshot with the from-column's questions. */
    private List<CrossedGate> resolveCrossedGates(List<KanbanColumn<T>> ordered, int currentIndex, int targetIndex) {
        int lo = Math.min(currentIndex, targetIndex);
        int hi = Math.max(currentIndex, targetIndex);
        List<CrossedGate> gates = new ArrayList<>();
        for (int i = lo; i < hi; i++) {
            KanbanColumn<T> from = ordered.get(i);
            KanbanColumn<T> to = ordered.get(i + 1);
            gates.add(new CrossedGate(from.getId(), from.getTitle(), to.getTitle(), from.getQuestions()));
        }
        return gates;
    }

    /**
     * For example, with target positions 0..3 and targetPosition 2, cards 2..3 move to 3..4 and
     * the card is inserted at 2. A null targetPosition appends at highest + 1.
     */
    protected void moveToNewColumn(int entityId, int currentColumnId, int currentPosition, int targetColumnId, Integer targetPosition) {
        KanbanRepository repo = getKanbanRepository();

        // Determine actual target position
        int actualTargetPosition = determineTargetPosition(targetColumnId, targetPosition);

        // Get highest position in target column BEFORE any moves to avoid conflicts
        int highestInTarget = repo.getHighestPositionInColumn(targetColumnId);

        // Remove entity from current column
        repo.removeFromColumn(entityId);

        // Collapse the gap in the current column and add to target column
        repo.shiftPositionsInColumnRange(currentColumnId, currentPosition + 1, repo.getHighestPositionInColumn(currentColumnId) + 1, -1);
        // Skipped when appending, because nothing sits at or after the new position.
        if (highestInTarget >= actualTargetPosition) {
            repo.shiftPositionsInColumnRange(targetColumnId, actualTargetPosition, highestInTarget, 1);
        }
        repo.addToColumn(entityId, targetColumnId, actualTargetPosition);
    }

    /**
     * Null means append after the current highest position, or 0 for an empty column.
     */
    protected int determineTargetPosition(int columnId, Integer targetPosition) {
        if (targetPosition == null) {
            return getKanbanRepository().getHighestPositionInColumn(columnId) + 1;
        }
        return targetPosition;
    }

    /**
     * The card's row is removed first so the range shift never moves it. Moving 4 -> 1 shifts 1..3
     * to 2..4, and moving 1 -> 4 shifts 2..4 to 1..3. Equal positions give an empty range and just
     * re-insert the card.
     */
    protected void moveWithinColumn(int entityId, int columnId, int currentPosition, int targetPosition) {
        KanbanRepository repo = getKanbanRepository();

        repo.removeFromColumn(entityId);
        if (targetPosition < currentPosition) {
            repo.shiftPositionsInColumnRange(columnId, targetPosition, currentPosition - 1, 1);
        } else {
            repo.shiftPositionsInColumnRange(columnId, currentPosition + 1, targetPosition, -1);
        }
        repo.addToColumn(entityId, columnId, targetPosition);
    }
}
