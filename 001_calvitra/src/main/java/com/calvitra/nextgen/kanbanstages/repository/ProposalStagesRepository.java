/*
 * Supplies the proposal-board half of the generic stage repository. It reports the PROPOSAL board
 * type and builds ProposalStage instances. It answers column membership, per-column counts and
 * bulk column moves by querying proposal_kanban_position joined to kanban_columns, and also to
 * kanban_boards when the workspace must be checked. Within a column, proposals are ordered by an
 * integer position: lookups return ids in that order, and a bulk move appends the moved proposals
 * after the target column's current maximum.
 */
package com.calvitra.nextgen.kanbanstages.repository;

import static com.calvitra.documentstore.db.tables.KanbanBoards.KANBAN_BOARDS;
import static com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS;
import static com.calvitra.documentstore.db.tables.ProposalKanbanPosition.PROPOSAL_KANBAN_POSITION;

import com.calvitra.nextgen.enums.BoardType;
import com.calvitra.nextgen.kanbanstages.dto.ProposalStage;

import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

/** proposal_kanban_position holds the stage membership explicitly, so counts/lookups join it. */
@Slf4j
@Repository
public class ProposalStagesRepository extends StagesRepository<ProposalStage> {

    /**
     * The DSLContext goes to the superclass, whose dslContext field every query in this class
     * uses.
     */
    public ProposalStagesRepository(DSLContext dslContext) {
        super(dslContext);
    }

    @Override
    public BoardType getBoardType() {
        return BoardType.PROPOSAL;
    }

    @Override
    public List<Long> getEntityIdsInColumn(int columnId, int workspaceId) {
        return dslContext
                .select(PROPOSAL_KANBAN_POSITION.PROPOSAL_ID)
                .from(PROPOSAL_KANBAN_POSITION)
                .join(KANBAN_COLUMNS)
                .on(KANBAN_COLUMNS.ID.eq(PROPOSAL_KANBAN_POSITION.COLUMN_ID))
                .join(KANBAN_BOARDS)
                .on(KANBAN_BOARDS.ID.eq(KANBAN_COLUMNS.BOARD_ID))
                .where(PROPOSAL_KANBAN_POSITION.COLUMN_ID.eq(columnId))
                .and(KANBAN_BOARDS.WORKSPACE_ID.eq(workspaceId))
                .orderBy(PROPOSAL_KANBAN_POSITION.POSITION)
                .fetchInto(Long.class);
    }

    @Override
    protected ProposalStage newStage() {
        return new ProposalStage();
    }

    /**
     * Scoped to one board through kanban_columns.board_id; callers should read a missing key as a
     * count of zero.
     */
    @Override
    protected Map<Integer, Integer> getCountsByColumn(int boardId) {
        // columns -> proposal rows via proposal_kanban_position; columns without proposals have no entry
        return dslContext
                .select(PROPOSAL_KANBAN_POSITION.COLUMN_ID, DSL.count())
                .from(PROPOSAL_KANBAN_POSITION)
                .join(KANBAN_COLUMNS)
                .on(KANBAN_COLUMNS.ID.eq(PROPOSAL_KANBAN_POSITION.COLUMN_ID))
                .where(KANBAN_COLUMNS.BOARD_ID.eq(boardId))
                .groupBy(PROPOSAL_KANBAN_POSITION.COLUMN_ID)
                .fetchMap(PROPOSAL_KANBAN_POSITION.COLUMN_ID, DSL.count());
    }

    @Override
    public int getCountForStage(int boardId, int stageId) {
        // The stage id is matched against the column id, and the board filter makes a column from
        // a different board count as 0.
        Integer count = dslContext
                .selectCount()
                .from(PROPOSAL_KANBAN_POSITION)
                .join(KANBAN_COLUMNS)
                .on(KANBAN_COLUMNS.ID.eq(PROPOSAL_KANBAN_POSITION.COLUMN_ID))
                .where(PROPOSAL_KANBAN_POSITION.COLUMN_ID.eq(stageId))
                .and(KANBAN_COLUMNS.BOARD_ID.eq(boardId))
                .fetchOneInto(Integer.class);
        // A null from fetchOneInto, meaning no row came back, is reported as 0.
        return count != null ? count : 0;
    }

    @Override
    public void moveEntitiesToColumn(int boardId, int fromColumnId, int toColumnId) {
        // Appends the source column's proposals after the target column's highest position,
        // keeping their relative order.
        Integer highestPosition = dslContext
                .select(DSL.max(PROPOSAL_KANBAN_POSITION.POSITION))
                .from(PROPOSAL_KANBAN_POSITION)
                .join(KANBAN_COLUMNS)
                .on(KANBAN_COLUMNS.ID.eq(PROPOSAL_KANBAN_POSITION.COLUMN_ID))
                .where(PROPOSAL_KANBAN_POSITION.COLUMN_ID.eq(toColumnId))
                .and(KANBAN_COLUMNS.BOARD_ID.eq(boardId))
                .fetchOneInto(Integer.class);
        // MAX is null when the target column is empty, so numbering starts at 0; if the target's
        // highest position is 4, the moved proposals start at 5.
        int startPosition = highestPosition != null ? highestPosition + 1 : 0;

        // Read in position order so that the i-th id receives startPosition + i, keeping the
        // source order; for example, source positions 0, 2 and 7 with start 5 become 5, 6 and 7.
        List<Integer> proposalIds = dslContext
                .select(PROPOSAL_KANBAN_POSITION.PROPOSAL_ID)
                .from(PROPOSAL_KANBAN_POSITION)
                .join(KANBAN_COLUMNS)
                .on(KANBAN_COLUMNS.ID.eq(PROPOSAL_KANBAN_POSITION.COLUMN_ID))
                .where(PROPOSAL_KANBAN_POSITION.COLUMN_ID.eq(fromColumnId))
                .and(KANBAN_COLUMNS.BOARD_ID.eq(boardId))
                .orderBy(PROPOSAL_KANBAN_POSITION.POSITION)
                .fetchInto(Integer.class);

        // Runs one UPDATE per proposal, keyed on proposal id alone; an empty source column issues
        // no statements.
        for (int i = 0; i < proposalIds.size(); i++) {
            dslContext
                    .update(PROPOSAL_KANBAN_POSITION)
                    .set(PROPOSAL_KANBAN_POSITION.COLUMN_ID, toColumnId)
                    .set(PROPOSAL_KANBAN_POSITION.POSITION, startPosition + i)
                    .where(PROPOSAL_KANBAN_POSITION.PROPOSAL_ID.eq(proposalIds.get(i)))
                    .execute();
        }
    }
}
