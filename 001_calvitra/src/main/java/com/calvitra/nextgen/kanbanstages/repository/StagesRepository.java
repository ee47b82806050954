package com.calvitra.nextgen.kanbanstages.repository;

import static com.calvitra.documentstore.db.tables.KanbanBoards.KANBAN_BOARDS;
import static com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS;

import com.calvitra.nextgen.enums.BoardType;
import com.calvitra.nextgen.enums.GateMode;
import com.calvitra.nextgen.exception.StagesException;
import com.calvitra.nextgen.kanbanstages.dto.StageDTO;
import com.calvitra.nextgen.kanbanstages.mapper.StageMapper;
import com.calvitra.nextgen.util.EnumParseUtils;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.impl.DSL;

/**
 * Shared data access logic for kanban stages. Each concrete repository pins the
 * board type and supplies the entity-specific counting and moving logic; this
 * base class provides everything shared.
 */
@Slf4j
public abstract class StagesRepository<D extends StageDTO> {

    // Referenced by name rather than through the generated table class.
    protected static final Field<String> CREATED_BY = DSL.field("created_by", String.class);
    protected static final Field<String> UPDATED_BY = DSL.field("updated_by", String.class);
    protected static final Field<Boolean> LOCKED = DSL.field("locked", Boolean.class);

    protected final DSLContext dslContext;

    protected StagesRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /**
     * @return the BoardType this repository manages.
     */
    public abstract BoardType getBoardType();

    /**
     * Factory for a new, empty DTO of this board type.
     *
     * @return new DTO instance to be populated by mappers.
     */
    protected abstract D newStage();

    /**
     * Returns the count of entities currently in each column, keyed by column ID.
     * Used by getStages and getOneStage.
     *
     * @param boardId the board's ID.
     * @return map of columnId to entity count.
     */
    protected abstract Map<Integer, Integer> getCountsByColumn(int boardId);

    /**
     * Returns the count of entities currently in a specific column.
     *
     * @param boardId  the board's ID.
     * @param columnId the column's ID.
     * @return number of entities in that column.
     */
    public abstract int getCountForStage(int boardId, int columnId);

    /**
     * Moves all entities from one column to another within a board.
     *
     * @param boardId      the board's ID.
     * @param fromColumnId source column.
     * @param toColumnId   destination column.
     */
    public abstract void moveEntitiesToColumn(int boardId, int fromColumnId, int toColumnId);

    /**
     * Returns IDs of all entities currently in the given column.
     *
     * @param boardId  the board's ID.
     * @param columnId the column's ID.
     * @return list of entity IDs.
     */
    public abstract List<Long> getEntityIdsInColumn(int boardId, int columnId);

    /**
     * Returns the board's gate mode, or SOFT_GATE if none is set or it is not recognised.
     */
    public GateMode getGateMode(int boardId) {
        String value = dslContext.select(KANBAN_BOARDS.GATE_MODE)
            .from(KANBAN_BOARDS)
            .where(KANBAN_BOARDS.ID.eq(boardId))
            .fetchOneInto(String.class);
        // A null value covers two cases: no board with this ID, or a board whose gate mode is
        // unset. Both fall back to SOFT_GATE, as does a stored name that no longer matches a
        // GateMode constant.
        return EnumParseUtils.parse(GateMode.class, value).orElse(GateMode.SOFT_GATE);
    }

    /**
     * Sets the board's gate mode.
     */
    public void updateGateMode(int boardId, GateMode mode) {
        // Stores the constant's name(), which is the form getGateMode parses back. If no board has
        // this ID, nothing is updated and no error is raised.
        dslContext.update(KANBAN_BOARDS)
            .set(KANBAN_BOARDS.GATE_MODE, mode.name())
            .where(KANBAN_BOARDS.ID.eq(boardId))
            .execute();
    }

    /**
     * Looks up the board ID for a given workspace and this repository's board type.
     *
     * @return the board ID, or empty if the workspace has no board of that type.
     */
    public Optional<Integer> getBoardIdByWorkspace(int workspaceId) {
        // fetchOneInto returns null when no row matches, and throws if more than one board of this
        // type exists for the workspace.
        Integer boardId = dslContext.select(KANBAN_BOARDS.ID)
            .from(KANBAN_BOARDS)
            .where(KANBAN_BOARDS.WORKSPACE_ID.eq(workspaceId))
            .and(KANBAN_BOARDS.BOARD_TYPE.eq(getBoardType().name()))
            .fetchOneInto(Integer.class);
        return Optional.ofNullable(boardId);
    }

    /**
     * Returns all stages for the workspace's board, ordered by position.
     */
    public List<D> getStages(int workspaceId) {
        Optional<Integer> boardIdOpt = getBoardIdByWorkspace(workspaceId);
        if (boardIdOpt.isEmpty()) {
            return List.of();
        }
        var boardId = boardIdOpt.get();
        // Counts are fetched once per board. Columns with no entities are absent from the map and
        // default to 0 below.
        var counts = getCountsByColumn(boardId);

        return dslContext.select(
                KANBAN_COLUMNS.ID,
                KANBAN_COLUMNS.NAME,
                KANBAN_COLUMNS.POSITION,
                KANBAN_COLUMNS.COLOR,
                KANBAN_COLUMNS.UPDATED_AT,
                KANBAN_COLUMNS.QUESTIONS_UPDATED_BY,
                KANBAN_COLUMNS.QUESTIONS_UPDATED_AT,
                CREATED_BY,
                UPDATED_BY,
                LOCKED
            )
            .from(KANBAN_COLUMNS)
            .where(KANBAN_COLUMNS.BOARD_ID.eq(boardId))
            .orderBy(KANBAN_COLUMNS.POSITION)
            .fetch()
            .stream()
            .map(r -> StageMapper.asStage(r, counts.getOrDefault(r.get(KANBAN_COLUMNS.ID), 0), this::newStage))
            .toList();
    }

    /**
     * Returns a single stage by ID, verifying it belongs to the given workspace.
     */
    public D getOneStage(int id, int workspaceId) throws StagesException {
        Optional<Integer> boardIdOpt = getBoardIdByWorkspace(workspaceId);
        if (boardIdOpt.isEmpty()) {
            throw new StagesException("No kanban board found for workspace " + workspaceId);
        }
        var boardId = boardIdOpt.get();
        var r = dslContext.select(
                KANBAN_COLUMNS.ID,
                KANBAN_COLUMNS.NAME,
                KANBAN_COLUMNS.POSITION,
                KANBAN_COLUMNS.COLOR,
                KANBAN_COLUMNS.UPDATED_AT,
                KANBAN_COLUMNS.QUESTIONS_UPDATED_BY,
                KANBAN_COLUMNS.QUESTIONS_UPDATED_AT,
                CREATED_BY,
                UPDATED_BY,
                LOCKED
            )
            .from(KANBAN_COLUMNS)
            .where(KANBAN_COLUMNS.ID.eq(id))
            .and(KANBAN_COLUMNS.BOARD_ID.eq(boardId))
            .fetchOne();

        // A stage that does not exist and a stage on another workspace's board both end up here
        // with the same error.
        if (r == null) {
            throw new StagesException("Stage id " + id + " does not belong to workspace " + workspaceId);
        }
        var counts = getCountsByColumn(boardId);
        // Counts are computed for the whole board, and only this column's entry is used.
        return StageMapper.asStage(r, counts.getOrDefault(id, 0), this::newStage);
    }

    /**
     * Inserts a new stage into the given board and returns the generated column ID.
     * Throws IllegalStateException if the insert fails to return a generated ID.
     */
    public Integer insertStage(int boardId, D stage, String username) {
        // CREATED_AT and UPDATED_AT come from two separate now() calls, so they can differ
        // slightly. New stages always start unlocked.
        return dslContext.insertInto(KANBAN_COLUMNS)
            .set(KANBAN_COLUMNS.BOARD_ID, boardId)
            .set(KANBAN_COLUMNS.NAME, stage.getName())
            .set(KANBAN_COLUMNS.POSITION, stage.getPosition())
            .set(KANBAN_COLUMNS.COLOR, stage.getColor())
            .set(KANBAN_COLUMNS.CREATED_AT, LocalDateTime.now())
            .set(KANBAN_COLUMNS.UPDATED_AT, LocalDateTime.now())
            .set(CREATED_BY, username)
            .set(UPDATED_BY, username)
            .set(LOCKED, false)
            .returning(KANBAN_COLUMNS.ID)
            .fetchOptional()
            .map(rec -> rec.get(KANBAN_COLUMNS.ID))
            .orElseThrow(() -> new IllegalStateException(
                "Insert of kanban stage returned no id for board " + boardId));
    }

    /**
     * Updates a stage's name and color without changing its position.
     */
    public void updateStageWithoutPosition(int boardId, D stage, String username) {
        // Because the update is scoped to the board, a stage ID from another board matches no row
        // and nothing changes, without any error.
        dslContext.update(KANBAN_COLUMNS)
            .set(KANBAN_COLUMNS.NAME, stage.getName())
            .set(KANBAN_COLUMNS.COLOR, stage.getColor())
            .set(KANBAN_COLUMNS.UPDATED_AT, LocalDateTime.now())
            .set(UPDATED_BY, username)
            .where(KANBAN_COLUMNS.ID.eq(stage.getId()))
            .and(KANBAN_COLUMNS.BOARD_ID.eq(boardId))
            .execute();
    }

    /**
     * Moves every column of the board to a temporary negative position
     * (-1, -2, ...), ordered by column ID.
     */
    public void setTemporaryPositions(int boardId) {
        // Each column gets a distinct negative position (-1, -2, ...), so none of them can clash
        // with any non-negative position assigned afterwards. Example: column IDs 7, 3, 9 are read
        // in ID order as 3, 7, 9 and get -1, -2, -3. Timestamps and UPDATED_BY are left unchanged
        // here.
        var ids = dslContext.select(KANBAN_COLUMNS.ID)
            .from(KANBAN_COLUMNS)
            .where(KANBAN_COLUMNS.BOARD_ID.eq(boardId))
            .orderBy(KANBAN_COLUMNS.ID)
            .fetchInto(Integer.class);
        // One UPDATE per column. The write is scoped by column ID alone, which is enough because
        // the IDs were read for this board only.
        for (int i = 0; i < ids.size(); i++) {
            dslContext.update(KANBAN_COLUMNS)
                .set(KANBAN_COLUMNS.POSITION, -(i + 1))
                .where(KANBAN_COLUMNS.ID.eq(ids.get(i)))
                .execute();
        }
    }

    /**
     * Sets a stage's position, scoped to the given board.
     */
    public void updateStagePosition(int boardId, int stageId, int position, String username) {
        // The position is written as given, with no check against other columns' positions.
        dslContext.update(KANBAN_COLUMNS)
            .set(KANBAN_COLUMNS.POSITION, position)
            .set(KANBAN_COLUMNS.UPDATED_AT, LocalDateTime.now())
            .set(UPDATED_BY, username)
            .where(KANBAN_COLUMNS.ID.eq(stageId))
            .and(KANBAN_COLUMNS.BOARD_ID.eq(boardId))
            .execute();
    }

    /**
     * Sets or clears the locked flag on a stage. Verifies the stage belongs to
     * the workspace's board first.
     */
    public void updateLockForStage(int workspaceId, int id, boolean newLockValue, String username) throws StagesException {
        // Verify ownership before writing
        getOneStage(id, workspaceId);
        // The board is resolved a second time because getOneStage returns only the stage, not its
        // board ID.
        int boardId = getBoardIdByWorkspace(workspaceId)
            .orElseThrow(() -> new StagesException("No kanban board found for workspace " + workspaceId));
        // Locking writes UPDATED_BY but leaves UPDATED_AT alone. unlockAllForUser finds a lock's
        // holder through UPDATED_BY, so any later write of UPDATED_BY by another user changes
        // whose lock this appears to be.
        dslContext.update(KANBAN_COLUMNS)
            .set(LOCKED, newLockValue)
            .set(UPDATED_BY, username)
            .where(KANBAN_COLUMNS.ID.eq(id))
            .and(KANBAN_COLUMNS.BOARD_ID.eq(boardId))
            .execute();
    }

    /**
     * Releases all stage locks held by the given user.
     *
     * @param username the user whose locks should be released.
     */
    public void unlockAllForUser(String username) {
        // Not scoped to a board or workspace. It clears matching locks across every board of every
        // type.
        dslContext.update(KANBAN_COLUMNS)
            .set(LOCKED, false)
            .where(LOCKED.isTrue())
            .and(UPDATED_BY.eq(username))
            .execute();
    }

    /**
     * Clears all locks on every stage.
     */
    public void resetAllStageLocks() {
        // Clears locks on every column of every board, not just boards of this repository's type.
        dslContext.update(KANBAN_COLUMNS)
            .set(LOCKED, false)
            .where(LOCKED.isTrue())
            .execute();
    }

    /**
     * Deletes a stage by its ID, scoped to the given board.
     */
    public void deleteStage(int boardId, int id) {
        // Only the column row is deleted. Entities still assigned to it are not touched here.
        dslContext.deleteFrom(KANBAN_COLUMNS)
            .where(KANBAN_COLUMNS.ID.eq(id))
            .and(KANBAN_COLUMNS.BOARD_ID.eq(boardId))
            .execute();
    }

    /**
     * Finds the adjacent stage ID to the given stage, either the previous or
     * next one in position order. Returns empty if no adjacent stage exists.
     *
     * @param stageId     the column ID to find the neighbor of.
     * @param workspaceId the workspace ID (used to resolve the board).
     * @param getPrevious true for the previous stage, false for the next.
     * @return the adjacent column ID, or empty.
     */
    public Optional<Integer> getAdjacentStageId(int stageId, int workspaceId, boolean getPrevious) {
        Optional<Integer> boardIdOpt = getBoardIdByWorkspace(workspaceId);
        if (boardIdOpt.isEmpty()) {
            return Optional.empty();
        }
        var boardId = boardIdOpt.get();

        // Null both when the stage does not exist and when it belongs to another board.
        var currentPosition = dslContext.select(KANBAN_COLUMNS.POSITION)
            .from(KANBAN_COLUMNS)
            .where(KANBAN_COLUMNS.ID.eq(stageId))
            .and(KANBAN_COLUMNS.BOARD_ID.eq(boardId))
            .fetchOneInto(Integer.class);

        if (currentPosition == null) {
            return Optional.empty();
        }

        Integer adjacentId;
        // Strict lt/gt comparisons mean a column sharing the current position is never returned as
        // adjacent. While temporary negative positions are in place, adjacency follows that
        // temporary order.
        if (getPrevious) {
            // Find the closest previous stage (highest position lower than current)
            adjacentId = dslContext.select(KANBAN_COLUMNS.ID)
                .from(KANBAN_COLUMNS)
                .where(KANBAN_COLUMNS.BOARD_ID.eq(boardId))
                .and(KANBAN_COLUMNS.POSITION.lt(currentPosition))
                .orderBy(KANBAN_COLUMNS.POSITION.desc())
                .limit(1)
                .fetchOneInto(Integer.class);
        } else {
            // Find the closest next stage (lowest position higher than current)
            adjacentId = dslContext.select(KANBAN_COLUMNS.ID)
                .from(KANBAN_COLUMNS)
                .where(KANBAN_COLUMNS.BOARD_ID.eq(boardId))
                .and(KANBAN_COLUMNS.POSITION.gt(currentPosition))
                .orderBy(KANBAN_COLUMNS.POSITION.asc())
                .limit(1)
                .fetchOneInto(Integer.class);
        }

        return Optional.ofNullable(adjacentId);
    }
}
