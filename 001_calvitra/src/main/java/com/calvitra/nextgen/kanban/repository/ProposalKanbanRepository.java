/*
 * Keeps proposal cards' places on proposal kanban boards by reading and writing, through jOOQ, a
 * position table whose rows hold a proposal id, a column id, a position and a moved time. The
 * KanbanRepository overrides are the steps a shared mover calls to relocate a card: read the
 * highest position, delete the card's row, shift a range of positions, then insert the card at its
 * new place. The remaining queries join the position table to the board and column tables to name
 * a workspace's first stage, to look up a proposal's current stage, and to count proposals per
 * stage.
 */
package com.calvitra.nextgen.kanban.repository;

import static com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS;
import static com.calvitra.documentstore.db.tables.ProposalKanbanPosition.PROPOSAL_KANBAN_POSITION;

import com.calvitra.documentstore.db.Tables;
import com.calvitra.documentstore.db.tables.Proposal;
import com.calvitra.documentstore.db.tables.daos.ProposalKanbanPositionDao;
import com.calvitra.documentstore.db.tables.pojos.KanbanBoards;
import com.calvitra.documentstore.db.tables.pojos.KanbanColumns;
import com.calvitra.documentstore.db.tables.pojos.ProposalKanbanPosition;
import com.calvitra.nextgen.dto.ProposalStageSummaryDTO;
import com.calvitra.nextgen.dto.ProposalStageSummaryDTO.StageCountDTO;
import com.calvitra.nextgen.enums.BoardType;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

/**
 * Repository for Proposal kanban position management
 */
@Slf4j
@Repository
public class ProposalKanbanRepository extends KanbanRepository {

    /**
     * Built on the same jOOQ configuration as dslContext, and used only by addProposalToColumn to
     * insert rows.
     */
    private final ProposalKanbanPositionDao proposalKanbanPositionDao;

    public ProposalKanbanRepository(DSLContext dslContext) {
        super(dslContext);
        this.proposalKanbanPositionDao = new ProposalKanbanPositionDao(dslContext.configuration());
    }

    @Override
    public BoardType getBoardType() {
        return BoardType.PROPOSAL;
    }


    @Override
    public int getHighestPositionInColumn(int columnId) {
        // MAX over no rows is SQL NULL, so an empty column comes back as null here.
        Integer highestPosition = dslContext.select(DSL.max(PROPOSAL_KANBAN_POSITION.POSITION))
                .from(PROPOSAL_KANBAN_POSITION)
                .where(PROPOSAL_KANBAN_POSITION.COLUMN_ID.eq(columnId))
                .fetchOneInto(Integer.class);

        // An empty column reports -1 so that a caller appending at highest + 1 places the first
        // card at 0; for positions 0, 1 and 2 the result is 2.
        return highestPosition != null ? highestPosition : -1;
    }

    public void addProposalToColumn(ProposalKanbanPosition proposalKanbanPosition) {
        proposalKanbanPositionDao.insert(proposalKanbanPosition);
    }

    @Override
    public void addToColumn(int entityId, int columnId, int position) {
        ProposalKanbanPosition proposalKanbanPosition = new ProposalKanbanPosition();
        proposalKanbanPosition.setProposalId(entityId);
        proposalKanbanPosition.setColumnId(columnId);
        proposalKanbanPosition.setPosition(position);
        // The move time is the server's local clock at insert time.
        proposalKanbanPosition.setMovedAt(LocalDateTime.now());
        addProposalToColumn(proposalKanbanPosition);
    }

    @Override
    public Map<String, Object> getPosition(int entityId) {
        // jOOQ's fetchOneMap returns null when the proposal has no row and throws when more than
        // one row matches; the map is keyed by the selected field names.
        return dslContext.select(PROPOSAL_KANBAN_POSITION.COLUMN_ID, PROPOSAL_KANBAN_POSITION.POSITION)
                .from(PROPOSAL_KANBAN_POSITION)
                .where(PROPOSAL_KANBAN_POSITION.PROPOSAL_ID.eq(entityId))
                .fetchOneMap();
    }

    /**
     * Example with from=2, to=4, shift=+1: positions 2, 3, 4 become 10002, 10003, 10004, and then
     * 3, 4, 5. The second update finds the moved rows only by their offset range, so positions in
     * a column are expected to stay below 10000.
     */
    @Override
    public void shiftPositionsInColumnRange(int columnId, int fromPosition, int toPosition, int shift) {
        // Use a temporary offset to avoid conflicts during shifting
        int tempOffset = 10000;

        // First shift to temporary positions
        dslContext.update(PROPOSAL_KANBAN_POSITION)
                .set(PROPOSAL_KANBAN_POSITION.POSITION, PROPOSAL_KANBAN_POSITION.POSITION.plus(tempOffset))
                .where(PROPOSAL_KANBAN_POSITION.COLUMN_ID.eq(columnId))
                .and(PROPOSAL_KANBAN_POSITION.POSITION.ge(fromPosition))
                .and(PROPOSAL_KANBAN_POSITION.POSITION.le(toPosition))
                .execute();

        // Then shift to final positions
        dslContext.update(PROPOSAL_KANBAN_POSITION)
                .set(PROPOSAL_KANBAN_POSITION.POSITION, PROPOSAL_KANBAN_POSITION.POSITION.plus((shift - tempOffset)))
                .where(PROPOSAL_KANBAN_POSITION.COLUMN_ID.eq(columnId))
                .and(PROPOSAL_KANBAN_POSITION.POSITION.ge(fromPosition + tempOffset))
                .and(PROPOSAL_KANBAN_POSITION.POSITION.le(toPosition + tempOffset))
                .execute();
    }

    /**
     * Deletes by proposal id alone, whatever the column, and leaves a gap; callers close it with
     * shiftPositionsInColumnRange.
     */
    @Override
    public void removeFromColumn(int entityId) {
        dslContext.deleteFrom(PROPOSAL_KANBAN_POSITION)
                .where(PROPOSAL_KANBAN_POSITION.PROPOSAL_ID.eq(entityId))
                .execute();
    }

    /**
     * Returns the name of the first column (lowest position) on the workspace's proposal board,
     * or "INITIATED" if the workspace has no proposal board.
     */
    public String getFirstColumnName(int workspaceId) {
        // No order is applied, so if a workspace has more than one proposal board, whichever board
        // comes back first is used.
        List<KanbanBoards> boards = dslContext.selectFrom(Tables.KANBAN_BOARDS)
                .where(Tables.KANBAN_BOARDS.WORKSPACE_ID.eq(workspaceId))
                .and(Tables.KANBAN_BOARDS.BOARD_TYPE.eq(BoardType.PROPOSAL.name()))
                .fetchInto(KanbanBoards.class);

        if (boards.isEmpty()) {
            return "INITIATED";
        }

        // Returns null when the chosen board has no columns.
        return dslContext.select(KANBAN_COLUMNS.NAME)
                .from(KANBAN_COLUMNS)
                .where(KANBAN_COLUMNS.BOARD_ID.eq(boards.get(0).getId()))
                .orderBy(KANBAN_COLUMNS.POSITION.asc())
                .limit(1)
                .fetchOneInto(String.class);
    }

    /**
     * Returns the stage name and color for the column a proposal currently sits in, or null if the
     * proposal has no position row yet.
     */
    public KanbanColumns getStageInfoForProposal(int proposalId) {
        // The inner join yields null when the proposal has no position row or that row's column is
        // gone; only the name and color of the returned pojo are filled.
        return dslContext.select(KANBAN_COLUMNS.NAME, KANBAN_COLUMNS.COLOR)
                .from(PROPOSAL_KANBAN_POSITION)
                .join(KANBAN_COLUMNS).on(KANBAN_COLUMNS.ID.eq(PROPOSAL_KANBAN_POSITION.COLUMN_ID))
                .where(PROPOSAL_KANBAN_POSITION.PROPOSAL_ID.eq(proposalId))
                .fetchOneInto(KanbanColumns.class);
    }

    /**
     * Counts non-archived proposals grouped by their current workspace kanban column, in one SQL
     * round-trip. Columns with zero proposals are included with count=0.
     */
    public ProposalStageSummaryDTO summarizeProposalsByStage(int workspaceId) {
        // The left joins keep columns that have no cards. Putting the archived test in the join
        // condition rather than in WHERE still keeps such columns, and COUNT of the proposal id
        // skips the nulls it leaves. For example, a column with three positioned proposals, one of
        // them archived, counts 2, and an empty column counts 0. Grouping by id keeps columns that
        // share a name apart.
        List<StageCountDTO> byStage = dslContext.select(
                        KANBAN_COLUMNS.NAME,
                        KANBAN_COLUMNS.COLOR,
                        DSL.count(Proposal.PROPOSAL.ID))
                .from(Tables.KANBAN_BOARDS)
                .join(KANBAN_COLUMNS).on(KANBAN_COLUMNS.BOARD_ID.eq(Tables.KANBAN_BOARDS.ID))
                .leftJoin(PROPOSAL_KANBAN_POSITION)
                    .on(PROPOSAL_KANBAN_POSITION.COLUMN_ID.eq(KANBAN_COLUMNS.ID))
                .leftJoin(Proposal.PROPOSAL)
                    .on(Proposal.PROPOSAL.ID.eq(PROPOSAL_KANBAN_POSITION.PROPOSAL_ID))
                    .and(Proposal.PROPOSAL.ARCHIVED_AT.isNull())
                .where(Tables.KANBAN_BOARDS.WORKSPACE_ID.eq(workspaceId))
                .and(Tables.KANBAN_BOARDS.BOARD_TYPE.eq(BoardType.PROPOSAL.name()))
                .groupBy(KANBAN_COLUMNS.ID, KANBAN_COLUMNS.NAME, KANBAN_COLUMNS.POSITION, KANBAN_COLUMNS.COLOR)
                .orderBy(KANBAN_COLUMNS.POSITION)
                .fetch(rec -> new StageCountDTO(
                        rec.get(KANBAN_COLUMNS.NAME),
                        rec.get(DSL.count(Proposal.PROPOSAL.ID)),
                        rec.get(KANBAN_COLUMNS.COLOR)
                ));

        // With no proposal board the list is empty and the total is 0.
        int total = byStage.stream().mapToInt(StageCountDTO::count).sum();
        return new ProposalStageSummaryDTO(total, byStage);
    }
}
