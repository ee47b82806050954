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
import com.calvitra.user.service.ActorEnricher;
import com.calvitra.user.service.ActorField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Shared business logic for the kanban-board payload and kanban-card moves — column items,
 * gate-ordered column metadata, the gate flow, and the placement strategies. Each board
 * subclasses it rather than reimplementing it.
 *
 * <p>Each subclass supplies only where it differs: its access check, its not-found error, its
 * entity loading, and the repositories for its board context.
 *
 * @param <T> the card DTO the board mappers produce
 * @param <E> the checked exception each path throws
 */
public abstract class KanbanService<T, E extends Exception> {

    @Autowired
    protected ContextManagerService contextManagerService;

    @Autowired
    protected GateValidator gateValidator;

    @Autowired
    protected StageMoveAuditService stageMoveAuditService;

    @Autowired
    protected ActorEnricher actorEnricher;

    /**
     * The actor fields to enrich on this board's cards; none by default, overridden per board.
     */
    protected List<ActorField<T>> actorFields() {
        return List.of();
    }

    /** The repository matching this board context. */
    protected abstract KanbanRepository getKanbanRepository();

    /** The stage-questions repository matching this board context. */
    protected abstract StageQuestionsRepository getStageQuestionsRepository();

    // -- Board read ------------------------------------------------------------------------
    /** Build the board's cards (column → cards) for this context. */
    protected abstract Map<Integer, List<T>> fetchCardsByColumn(List<Integer> columnIds,
        int workspaceId);

    /** The name of the board column with the given id, or null. */
    protected String findColumnName(List<KanbanColumns> columns, int columnId) {
        return columns.stream().filter(c -> c.getId() == columnId).findFirst()
            .map(KanbanColumns::getName).orElse(null);
    }

    /** The acting user's username from the current context. */
    protected String currentUsername() {
        return contextManagerService.getContext().getUsername();
    }

    // -- Single-card move -----------------------------------------------------------------
    /** Confirm this entity belongs to the board, throwing the context's not-found exception when
     *  it doesn't. */
    protected abstract void validateEntityAccess(int entityId) throws E;

    /** The context's not-found exception with {@code message}. */
    protected abstract E notFoundException(String message);

    /**
     * Confirm this entity belongs to the board and {@code targetColumnId} (when moving to a new
     * column) is a column of this board, throwing the context's not-found exception when either
     * fails — so a move cannot reference another board's column or an entity off the board. A null
     * target column is a within-column reorder and only the entity-access check runs.
     */
    protected void validateMoveTarget(int workspaceId, int entityId, Integer targetColumnId)
        throws E {
        // The entity check always runs first, so an entity off the board fails even when the
        // target column would pass.
        validateEntityAccess(entityId);
        if (targetColumnId != null) {
            // Only columns of this workspace's own board count, so a column id belonging to
            // another board is reported as not found.
            boolean columnOnOwnBoard = getKanbanRepository()
                .getKanbanColumnsByWorkspaceId(workspaceId).stream()
                .anyMatch(column -> column.getId().equals(targetColumnId));
            if (!columnOnOwnBoard) {
                throw notFoundException("Column not found on this workspace's board");
            }
        }
    }

    // -- Board payload --------------------------------------------------------------------
    /**
     * Returns the board for {@code workspaceId}: the configured gate mode and every column, each
     * with its cards plus its questions and modification metadata. A column with no questions
     * gets an empty list.
     */
    public KanbanBoardResponse<T> getBoard(int workspaceId) {
        List<KanbanColumn<T>> columns = getKanbanColumnsWithItems(workspaceId);
        applyGateData(workspaceId, columns);
        GateMode gateMode = getKanbanRepository().getGateMode(workspaceId);
        return new KanbanBoardResponse<>(gateMode, columns);
    }

    /**
     * Fills the gate metadata on an already-built column list: each column's questions, who
     * last edited them and when, and whether it is the terminal column. No-op for an empty list.
     */
    private void applyGateData(int workspaceId, List<KanbanColumn<T>> columns) {
        if (columns.isEmpty()) {
            return;
        }
        Integer boardId = getKanbanRepository().getBoardId(workspaceId);
        // A workspace without a board id gets no questions, so every column ends up with an empty
        // question list.
        Map<Integer, List<StageQuestion>> questionsByColumn = boardId == null
                ? Map.of()
                : getStageQuestionsRepository().findByBoardId(boardId, workspaceId);
        Map<Integer, KanbanRepository.ColumnQuestionMeta> meta = getKanbanRepository()
                .getColumnQuestionMeta(workspaceId);
        // The terminal column is the one with the highest position in the set.
        int maxPosition = columns.stream().mapToInt(KanbanColumn::getPosition).max().orElse(0);
        for (KanbanColumn<T> column : columns) {
            column.setQuestions(questionsByColumn.getOrDefault(column.getId(), List.of()));
            KanbanRepository.ColumnQuestionMeta m = meta.get(column.getId());
            // A column with no metadata row keeps its questionsUpdatedBy and questionsUpdatedAt
            // unset.
            if (m != null) {
                column.setQuestionsUpdatedBy(m.updatedBy());
                column.setQuestionsUpdatedAt(m.updatedAt());
            }
            column.setTerminal(column.getPosition() == maxPosition);
        }
    }

    /**
     * Returns all kanban columns with their items — without the gate mode or per-column
     * questions/metadata (that is {@link #getBoard}). Empty when there are no columns yet.
     */
    public List<KanbanColumn<T>> getKanbanColumnsWithItems(int workspaceId) {
        List<KanbanColumns> columns = getKanbanRepository()
            .getKanbanColumnsByWorkspaceId(workspaceId);

        // Returning here skips the card fetch and the actor enrichment when the board has no
        // columns.
        if (columns.isEmpty()) {
            return Collections.emptyList();
        }

        List<Integer> columnIds = columns.stream().map(KanbanColumns::getId).toList();
        Map<Integer, List<T>> itemsByColumn = fetchCardsByColumn(columnIds, workspaceId);
        // One bulk people lookup for every card on the board.
        actorEnricher.enrich(itemsByColumn.values().stream().flatMap(Collection::stream).toList(),
            actorFields());
        return toColumns(columns, itemsByColumn);
    }

    /** The board's columns in walk order (by position) with their questions — the gate's view. */
    private List<KanbanColumn<T>> orderedGateColumns(int workspaceId) {
        // Passing an empty card map means no cards are fetched or enriched for the gate view, and
        // each column gets an empty item list.
        List<KanbanColumn<T>> columns = toColumns(
            getKanbanRepository().getKanbanColumnsByWorkspaceId(workspaceId), Map.of());
        applyGateData(workspaceId, columns);
        // The walk order comes from this sort, not from the repository's order. Terminal flags
        // were already set by position, so they do not depend on the sort.
        return columns.stream().sorted(Comparator.comparingInt(KanbanColumn::getPosition)).toList();
    }

    private List<KanbanColumn<T>> toColumns(List<KanbanColumns> columns,
        Map<Integer, List<T>> itemsByColumn) {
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

    // -- Move gate flow --------------------------------------------------------------------
    /**
     * The move gate's flow: resolve the crossed gates from the current board shape, let the
     * {@link GateValidator} police the submitted {@link GateSubmission} under the configured
     * mode, then record the move through {@link StageMoveAuditService} and return it.
     */
    protected StageMoveAuditService.RecordedMove applyGate(int workspaceId, long entityId,
        int currentColumnId, int targetColumnId, GateSubmission gate) {
        List<KanbanColumn<T>> ordered = orderedGateColumns(workspaceId);
        int currentIndex = indexOfColumn(ordered, currentColumnId);
        int targetIndex = indexOfColumn(ordered, targetColumnId);
        // Equal indexes count as BACKWARD. In that case resolveCrossedGates returns no gates.
        MoveDirection direction = targetIndex > currentIndex
            ? MoveDirection.FORWARD
            : MoveDirection.BACKWARD;
        List<CrossedGate> crossed = resolveCrossedGates(ordered, currentIndex, targetIndex);

        // The move is recorded only after validate returns. A submission the validator rejects by
        // throwing is therefore never recorded.
        GateMode mode = getKanbanRepository().getGateMode(workspaceId);
        gateValidator.validate(mode, direction, crossed, gate);

        return stageMoveAuditService.recordMove(new StageMoveAuditService.MoveContext(workspaceId,
            getKanbanRepository().getBoardType(), entityId, currentUsername(), direction,
            mode, crossed, gate));
    }

    /**
     * The board position an entity occupies as it moves — its current column and in-column
     * position, and whether the target column/position equal them ({@code sameColumn}/
     * {@code samePosition}). {@link #unchanged()} flags a move that changes nothing.
     */
    protected record BoardPosition(Integer currentColumnId, Integer currentPosition,
        boolean sameColumn, boolean samePosition) {
        boolean unchanged() {
            return sameColumn && samePosition;
        }
    }

    /**
     * Resolves an entity's current board position and which target components change, from the
     * position lookup. A null target component means "don't change that component".
     */
    protected static BoardPosition resolveBoardPosition(Map<String, Object> positionData,
        Integer targetColumnId, Integer targetPosition) {
        // Both keys must be present and numeric. A missing key throws NullPointerException on
        // intValue(). Going through Number accepts whatever numeric type the lookup returns.
        Integer currentColumnId = ((Number) positionData.get("column_id")).intValue();
        Integer currentPosition = ((Number) positionData.get("position")).intValue();
        // A null target component counts as unchanged, so a move with both targets null is
        // unchanged().
        boolean sameColumn = targetColumnId == null
            || targetColumnId.intValue() == currentColumnId.intValue();
        boolean samePosition = targetPosition == null
            || targetPosition.intValue() == currentPosition.intValue();
        return new BoardPosition(currentColumnId, currentPosition, sameColumn, samePosition);
    }

    /**
     * Applies the stage-change description and whole-gate metadata to an activity-event
     * {@code builder}, or — when no gates were recorded — falls back to {@code reorder} with the
     * entity title.
     */
    protected static void applyStageChangeDescription(ActivityEvent.Builder eventBuilder,
        StageMoveAuditService.RecordedMove recorded, String entityTitle,
        ActivityEventDescription stageChange, ActivityEventDescription reorder) {
        // A null recording and a recording with no gates are both described as a reorder.
        if (recorded != null && !recorded.gates().isEmpty()) {
            String description = stageChange.format(recorded.overallFromStage(),
                recorded.overallToStage());
            eventBuilder.description(description)
                .metadata(ActivityGateMetadataUtils.of(description, entityTitle,
                    recorded.moveGroupId(), toMetadataGates(recorded)));
        } else {
            eventBuilder.describedAs(reorder, entityTitle);
        }
    }

    /** Maps the recorded gates to the activity metadata shape. */
    private static List<ActivityGateMetadata.Gate> toMetadataGates(
        StageMoveAuditService.RecordedMove recorded) {
        return recorded.gates().stream()
            .map(gate -> new ActivityGateMetadata.Gate(gate.fromStage(), gate.toStage(),
                gate.outcome().name(), gate.skipNote(),
                gate.responses().stream()
                    .map(response -> new ActivityGateMetadata.Response(response.questionText(),
                        response.answer()))
                    .toList()))
            .toList();
    }

    private int indexOfColumn(List<KanbanColumn<T>> ordered, int columnId) {
        for (int i = 0; i < ordered.size(); i++) {
            if (ordered.get(i).getId() == columnId) {
                return i;
            }
        }
        // A column id missing from the ordered list throws IllegalStateException, not the
        // context's not-found exception.
        throw new IllegalStateException("Column " + columnId
            + " not found on this workspace's board");
    }

    private List<CrossedGate> resolveCrossedGates(List<KanbanColumn<T>> ordered, int currentIndex,
        int targetIndex) {
        int lo = Math.min(currentIndex, targetIndex);
        int hi = Math.max(currentIndex, targetIndex);
        List<CrossedGate> gates = new ArrayList<>();
        // There is one gate per adjacent column pair between lo and hi, always in ascending walk
        // order, even for a backward move. Each gate carries the questions of its lower column.
        // For example, moving from index 3 to index 1 yields gates 1→2 and 2→3.
        for (int i = lo; i < hi; i++) {
            KanbanColumn<T> from = ordered.get(i);
            KanbanColumn<T> to = ordered.get(i + 1);
            gates.add(new CrossedGate(from.getId(), from.getTitle(), to.getTitle(),
                from.getQuestions()));
        }
        return gates;
    }

    // -- Placement strategies (called by each mutation) ----------------------------------------
    /** Move an entity to a new column: resolve the target position, remove it from its old column
     *  (compacting the source), shift the target's later entries up to make room (when any sit at
     *  or past the target position), then place it. */
    protected void moveToNewColumn(int entityId, int currentColumnId, int currentPosition,
        int targetColumnId, Integer targetPosition) {
        KanbanRepository repo = getKanbanRepository();
        // When no position is given, the target is the append slot, read before anything moves.
        // This method is for a column change; the same-column case goes through moveWithinColumn.
        int actualTargetPosition = determineTargetPosition(targetColumnId, targetPosition);
        // The target's highest position is read before the source is compacted.
        int highestInTarget = repo.getHighestPositionInColumn(targetColumnId);
        repo.removeFromColumn(entityId);
        // The source column is compacted by shifting every entry after the vacated slot down one.
        // For example, with positions 0–4 and the entity removed from 2, entries 3 and 4 become 2
        // and 3.
        repo.shiftPositionsInColumnRange(currentColumnId, currentPosition + 1,
            repo.getHighestPositionInColumn(currentColumnId) + 1, -1);
        // Appending past the highest position needs no shift. Inserting at 1 into a column holding
        // 0–3 moves entries 1–3 to 2–4.
        if (highestInTarget >= actualTargetPosition) {
            repo.shiftPositionsInColumnRange(targetColumnId, actualTargetPosition, highestInTarget,
                1);
        }
        repo.addToColumn(entityId, targetColumnId, actualTargetPosition);
    }

    /** The append slot (highest position + 1) when no position is given, else the position verbatim. */
    protected int determineTargetPosition(int columnId, Integer targetPosition) {
        return targetPosition == null
            ? getKanbanRepository().getHighestPositionInColumn(columnId) + 1
            : targetPosition;
    }

    /** Reorder an entity within its current column: remove it, shift the span between the old and
     *  new position, then place it at the new position. */
    protected void moveWithinColumn(int entityId, int columnId, int currentPosition,
        int targetPosition) {
        KanbanRepository repo = getKanbanRepository();
        // The entity is removed first so it is not caught in its own shift range.
        repo.removeFromColumn(entityId);
        // Moving up from 4 to 1 shifts entries 1–3 to 2–4. Moving down from 1 to 4 shifts entries
        // 2–4 to 1–3. Either way, the target slot is free when addToColumn runs.
        if (targetPosition < currentPosition) {
            repo.shiftPositionsInColumnRange(columnId, targetPosition, currentPosition - 1, 1);
        } else {
            repo.shiftPositionsInColumnRange(columnId, currentPosition + 1, targetPosition, -1);
        }
        repo.addToColumn(entityId, columnId, targetPosition);
    }
}
