/*
 * Opportunity-board implementation of the generic stage repository. It supplies the board type,
 * the DTO factory, and the queries that read and rewrite opportunity placements in the position
 * table. Each query joins placements to kanban columns, so results are limited to one board, or to
 * one workspace through the board when listing entities. Moving a column's contents first reads
 * the target column's highest position. It then reads the source column's opportunity ids in
 * position order and updates each one, appending it after the target's existing items.
 */
package com.calvitra.nextgen.kanbanstages.repository;

import static com.calvitra.documentstore.db.tables.KanbanBoards.KANBAN_BOARDS;
import static com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS;
import static com.calvitra.documentstore.db.tables.OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION;

import com.calvitra.nextgen.enums.BoardType;
import com.calvitra.nextgen.kanbanstages.dto.OpportunityStage;

import java.util.List;
import java.util.Map;

import org.jooq.DSLContext;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

@Repository
public class OpportunityStagesRepository extends StagesRepository<OpportunityStage> {

    public OpportunityStagesRepository(DSLContext dslContext) {
        super(dslContext);
    }

    @Override
    public BoardType getBoardType() {
        return BoardType.OPPORTUNITY;
    }

    @Override
    public List<Long> getEntityIdsInColumn(int columnId, int workspaceId) {
        // Ids come back in ascending position order. A column whose board belongs to a different
        // workspace yields an empty list because of the workspace filter on the joined board.
        return dslContext.select(OPPORTUNITY_KANBAN_POSITION.OPPORTUNITY_ID)
            .from(OPPORTUNITY_KANBAN_POSITION)
            .join(KANBAN_COLUMNS).on(KANBAN_COLUMNS.ID.eq(OPPORTUNITY_KANBAN_POSITION.COLUMN_ID))
            .join(KANBAN_BOARDS).on(KANBAN_BOARDS.ID.eq(KANBAN_COLUMNS.BOARD_ID))
            .where(OPPORTUNITY_KANBAN_POSITION.COLUMN_ID.eq(columnId))
            .and(KANBAN_BOARDS.WORKSPACE_ID.eq(workspaceId))
            .orderBy(OPPORTUNITY_KANBAN_POSITION.POSITION)
            .fetchInto(Long.class);
    }

    @Override
    protected OpportunityStage newStage() {
        return new OpportunityStage();
    }

    @Override
    protected Map<Integer, Integer> getCountsByColumn(int boardId) {
        // Only columns that have placements appear as keys, so looking up an empty column returns
        // null instead of zero.
        return dslContext.select(
                OPPORTUNITY_KANBAN_POSITION.COLUMN_ID,
                DSL.count())
            .from(OPPORTUNITY_KANBAN_POSITION)
            .join(KANBAN_COLUMNS).on(KANBAN_COLUMNS.ID.eq(OPPORTUNITY_KANBAN_POSITION.COLUMN_ID))
            .where(KANBAN_COLUMNS.BOARD_ID.eq(boardId))
            .groupBy(OPPORTUNITY_KANBAN_POSITION.COLUMN_ID)
            .fetchMap(OPPORTUNITY_KANBAN_POSITION.COLUMN_ID, DSL.count());
    }

    @Override
    public int getCountForStage(int boardId, int stageId) {
        // A stage id that is not on the given board matches no rows and counts as 0. The null
        // check also maps a missing result to 0.
        Integer count = dslContext.selectCount()
            .from(OPPORTUNITY_KANBAN_POSITION)
            .join(KANBAN_COLUMNS).on(KANBAN_COLUMNS.ID.eq(OPPORTUNITY_KANBAN_POSITION.COLUMN_ID))
            .where(OPPORTUNITY_KANBAN_POSITION.COLUMN_ID.eq(stageId))
            .and(KANBAN_COLUMNS.BOARD_ID.eq(boardId))
            .fetchOneInto(Integer.class);
        return count != null ? count : 0;
    }

    @Override
    public void moveEntitiesToColumn(int boardId, int fromColumnId, int toColumnId) {
        // Get highest position in target column
        Integer highestPosition = dslContext.select(DSL.max(OPPORTUNITY_KANBAN_POSITION.POSITION))
            .from(OPPORTUNITY_KANBAN_POSITION)
            .join(KANBAN_COLUMNS).on(KANBAN_COLUMNS.ID.eq(OPPORTUNITY_KANBAN_POSITION.COLUMN_ID))
            .where(OPPORTUNITY_KANBAN_POSITION.COLUMN_ID.eq(toColumnId))
            .and(KANBAN_COLUMNS.BOARD_ID.eq(boardId))
            .fetchOneInto(Integer.class);

        // For example, if the target holds positions 0 to 4, the max is 4 and moved items start at
        // 5. An empty target column gives a NULL max and starts at 0.
        int startPosition = (highestPosition != null) ? highestPosition + 1 : 0;

        // Get all opportunity positions in from column
        List<Integer> opportunityIds = dslContext.select(OPPORTUNITY_KANBAN_POSITION.OPPORTUNITY_ID)
            .from(OPPORTUNITY_KANBAN_POSITION)
            .join(KANBAN_COLUMNS).on(KANBAN_COLUMNS.ID.eq(OPPORTUNITY_KANBAN_POSITION.COLUMN_ID))
            .where(OPPORTUNITY_KANBAN_POSITION.COLUMN_ID.eq(fromColumnId))
            .and(KANBAN_COLUMNS.BOARD_ID.eq(boardId))
            .orderBy(OPPORTUNITY_KANBAN_POSITION.POSITION)
            .fetchInto(Integer.class);

        // Update each opportunity position
        for (int i = 0; i < opportunityIds.size(); i++) {
            // Issues one UPDATE per opportunity, keyed by opportunity id alone, which relies on
            // each opportunity having a single placement row. For example, three source items with
            // startPosition 5 end up at positions 5, 6 and 7.
            dslContext.update(OPPORTUNITY_KANBAN_POSITION)
                .set(OPPORTUNITY_KANBAN_POSITION.COLUMN_ID, toColumnId)
                .set(OPPORTUNITY_KANBAN_POSITION.POSITION, startPosition + i)
                .where(OPPORTUNITY_KANBAN_POSITION.OPPORTUNITY_ID.eq(opportunityIds.get(i)))
                .execute();
        }
    }

}
