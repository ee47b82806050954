/*
 * Base data access for one kind of Kanban board per workspace: each subclass fixes the board type
 * through getBoardType, and every shared query filters boards by workspace plus that type's name.
 * Column reads first find the board and then go by its id, while item placement (highest position,
 * shifting, removing, adding) is left abstract for each subclass to implement for its own item
 * table.
 */
package com.calvitra.nextgen.kanban.repository;

import com.calvitra.documentstore.db.Tables;
import com.calvitra.documentstore.db.tables.pojos.KanbanBoards;
import com.calvitra.documentstore.db.tables.pojos.KanbanColumns;
import com.calvitra.nextgen.enums.BoardType;
import com.calvitra.nextgen.enums.GateMode;
import com.calvitra.nextgen.util.EnumParseUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

import org.jooq.DSLContext;

@AllArgsConstructor(access = AccessLevel.PROTECTED)
public abstract class KanbanRepository {

    protected final DSLContext dslContext;

    /**
     * Queries compare BOARD_TYPE against name(), so the returned constant must match the stored
     * text exactly.
     */
    public abstract BoardType getBoardType();

    /**
     * Returns the first fetched board's columns sorted by POSITION; when the workspace has no
     * board of this type, an empty mutable list comes back instead of running the column query.
     */
    public List<KanbanColumns> getKanbanColumnsByWorkspaceId(int workspaceId) {
        List<KanbanBoards> boards = dslContext.selectFrom(Tables.KANBAN_BOARDS)
                .where(Tables.KANBAN_BOARDS.WORKSPACE_ID.eq(workspaceId))
                .and(Tables.KANBAN_BOARDS.BOARD_TYPE.eq(getBoardType().name()))
                .fetchInto(KanbanBoards.class);
        if (boards.isEmpty()) {
            return new ArrayList<>();
        }
        return dslContext.selectFrom(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS)
                .where(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.BOARD_ID.eq(boards.get(0).getId()))
                .orderBy(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.POSITION)
                .fetchInto(KanbanColumns.class);
    }

    /**
     * fetchOneInto yields null when no board row exists and throws jOOQ's TooManyRowsException if
     * several match; when parsing yields no GateMode, SOFT_GATE is returned.
     */
    public GateMode getGateMode(int workspaceId) {
        String mode = dslContext.select(Tables.KANBAN_BOARDS.GATE_MODE)
                .from(Tables.KANBAN_BOARDS)
                .where(Tables.KANBAN_BOARDS.WORKSPACE_ID.eq(workspaceId))
                .and(Tables.KANBAN_BOARDS.BOARD_TYPE.eq(getBoardType().name()))
                .fetchOneInto(String.class);
        return EnumParseUtils.parse(GateMode.class, mode).orElse(GateMode.SOFT_GATE);
    }

    /**
     * Returns null rather than throwing when the workspace has no board of this type.
     */
    public Integer getBoardId(int workspaceId) {
        return dslContext.select(Tables.KANBAN_BOARDS.ID)
                .from(Tables.KANBAN_BOARDS)
                .where(Tables.KANBAN_BOARDS.WORKSPACE_ID.eq(workspaceId))
                .and(Tables.KANBAN_BOARDS.BOARD_TYPE.eq(getBoardType().name()))
                .fetchOneInto(Integer.class);
    }

    /**
     * Maps each column id of the workspace's board of this type to who last changed its questions
     * and when, one join query covering all columns; columns never updated carry null values.
     */
    public Map<Integer, ColumnQuestionMeta> getColumnQuestionMeta(int workspaceId) {
        return dslContext.select(
                        com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.ID,
                        com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.QUESTIONS_UPDATED_BY,
                        com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.QUESTIONS_UPDATED_AT)
                .from(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS)
                .join(Tables.KANBAN_BOARDS)
                .on(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.BOARD_ID.eq(Tables.KANBAN_BOARDS.ID))
                .where(Tables.KANBAN_BOARDS.WORKSPACE_ID.eq(workspaceId))
                .and(Tables.KANBAN_BOARDS.BOARD_TYPE.eq(getBoardType().name()))
                .fetchMap(
                        record -> record.get(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.ID),
                        record -> new ColumnQuestionMeta(
                                record.get(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.QUESTIONS_UPDATED_BY),
                                record.get(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.QUESTIONS_UPDATED_AT))
                );
    }

    public abstract int getHighestPositionInColumn(int columnId);

    public abstract void shiftPositionsInColumnRange(int columnId, int fromPosition, int toPosition, int positionDelta);

    public abstract Map<String, Object> getPosition(int itemId);

    public abstract void removeFromColumn(int itemId);

    public abstract void addToColumn(int itemId, int targetColumnId, int targetPosition);

    /**
     * Audit pair read straight from a column row; either value may be null.
     */
    public record ColumnQuestionMeta(
            String updatedBy,
            LocalDateTime updatedAt
    ) {
    }
}
