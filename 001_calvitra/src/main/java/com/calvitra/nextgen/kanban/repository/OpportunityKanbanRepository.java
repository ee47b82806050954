/*
 * Stores and reads where opportunities sit on a workspace's opportunity Kanban board, using jOOQ
 * over the injected DSLContext held by the KanbanRepository superclass. Each opportunity has at
 * most one row in OPPORTUNITY_KANBAN_POSITION that holds its column and a zero-based position
 * within that column, and new cards go to the bottom at max position plus one. The single-row
 * writes (add, remove, shift) let a caller move a card by removing it, shifting its neighbours and
 * re-adding it. getOpportunitiesInKanbanColumns then reads the board back, joining each card to
 * whichever source-specific detail table holds its data and mapping every row through
 * toKanbanOpportunityRow.
 */
package com.calvitra.nextgen.kanban.repository;

import static com.calvitra.documentstore.db.Tables.CUSTOMER;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_EBUY;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_MANUAL;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_OCDS;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_SAM_GOV;
import static com.calvitra.documentstore.db.tables.KanbanBoards.KANBAN_BOARDS;
import static com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS;
import static com.calvitra.documentstore.db.tables.OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION;

import com.calvitra.documentstore.db.tables.pojos.KanbanBoards;
import com.calvitra.ebuy.domain.OpportunityDetailsEbuyDTO;
import com.calvitra.nextgen.domain.OpportunityDetailsDTO;
import com.calvitra.nextgen.domain.OpportunityDetailsManualDTO;
import com.calvitra.nextgen.domain.OpportunityDetailsOcdsDTO;
import com.calvitra.nextgen.domain.OpportunityDetailsSamGovDTO;
import com.calvitra.nextgen.dto.KanbanOpportunityRow;
import com.calvitra.nextgen.enums.BoardType;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jooq.DSLContext;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * The opportunity-specific Kanban repository, picked out by BoardType.OPPORTUNITY through
 * getBoardType.
 */
@Repository
public class OpportunityKanbanRepository extends KanbanRepository {

    public OpportunityKanbanRepository(DSLContext dslContext) {
        super(dslContext);
    }

    @Override
    public BoardType getBoardType() {
        return BoardType.OPPORTUNITY;
    }

    /**
     * Finds the workspace's opportunity board and returns the id of its column with the lowest
     * POSITION. It returns null if the workspace has no such board, and also returns null if the
     * board has no columns, because fetchOneInto yields null on an empty result. If the query
     * finds several boards, it uses the first one returned, and the query sets no order for them.
     */
    public Integer getFirstColumnId(int workspaceId) {
        List<KanbanBoards> boards = dslContext
                .selectFrom(KANBAN_BOARDS)
                .where(KANBAN_BOARDS.WORKSPACE_ID.eq(workspaceId))
                .and(KANBAN_BOARDS.BOARD_TYPE.eq(BoardType.OPPORTUNITY.name()))
                .fetchInto(KanbanBoards.class);

        if (boards.isEmpty()) {
            return null;
        }

        return dslContext
                .select(KANBAN_COLUMNS.ID)
                .from(KANBAN_COLUMNS)
                .where(KANBAN_COLUMNS.BOARD_ID.eq(boards.get(0).getId()))
                .orderBy(KANBAN_COLUMNS.POSITION.asc())
                .limit(1)
                .fetchOneInto(Integer.class);
    }

    /**
     * Returns -1 for an empty column so that a caller adding at highest plus one starts at
     * position 0. For example, positions 0, 1 and 2 give 2, and the next card goes to 3.
     */
    @Override
    public int getHighestPositionInColumn(int columnId) {
        Integer highestPosition = dslContext
                .select(DSL.max(OPPORTUNITY_KANBAN_POSITION.POSITION))
                .from(OPPORTUNITY_KANBAN_POSITION)
                .where(OPPORTUNITY_KANBAN_POSITION.COLUMN_ID.eq(columnId))
                .fetchOneInto(Integer.class);
        return highestPosition != null ? highestPosition : -1;
    }

    /**
     * Inserts a row with no duplicate check and stamps MOVED_AT from the JVM clock. A second row
     * for the same opportunity would hit whatever uniqueness the table has on OPPORTUNITY_ID.
     */
    public void addOpportunityToColumn(int opportunityId, int columnId, int position) {
        dslContext.insertInto(OPPORTUNITY_KANBAN_POSITION)
                .set(OPPORTUNITY_KANBAN_POSITION.OPPORTUNITY_ID, opportunityId)
                .set(OPPORTUNITY_KANBAN_POSITION.COLUMN_ID, columnId)
                .set(OPPORTUNITY_KANBAN_POSITION.POSITION, position)
                .set(OPPORTUNITY_KANBAN_POSITION.MOVED_AT, LocalDateTime.now())
                .execute();
    }

    @Override
    public void addToColumn(int entityId, int columnId, int position) {
        addOpportunityToColumn(entityId, columnId, position);
    }

    /**
     * Atomically add an opportunity to the bottom of the given column.
     * Locks the column row to prevent concurrent position conflicts.
     * No-op if the opportunity is already in any column.
     *
     * @return the assigned position, or empty if already in any column
     */
    @Transactional(rollbackFor = Exception.class)
    public Optional<Integer> addOpportunityToColumnIfAbsent(int opportunityId, int columnId) {
        // Takes a row lock on the column that is held until the transaction ends. Two concurrent
        // calls for the same column therefore run one after the other, and they cannot both read
        // the same max position. The lock only helps when the call goes through the Spring
        // transactional proxy.
        dslContext
                .selectFrom(KANBAN_COLUMNS)
                .where(KANBAN_COLUMNS.ID.eq(columnId))
                .forUpdate()
                .fetch();

        // Computes the position in SQL as coalesce(max, -1) + 1. The aggregate select always
        // yields one row, so an empty column gives 0, and a column whose highest position is 4
        // gives 5. ON CONFLICT on OPPORTUNITY_ID relies on a unique constraint over that column
        // and skips the insert if the opportunity sits in any column. In that case RETURNING
        // produces no row and the Optional is empty.
        return dslContext
                .insertInto(OPPORTUNITY_KANBAN_POSITION,
                        OPPORTUNITY_KANBAN_POSITION.OPPORTUNITY_ID,
                        OPPORTUNITY_KANBAN_POSITION.COLUMN_ID,
                        OPPORTUNITY_KANBAN_POSITION.POSITION,
                        OPPORTUNITY_KANBAN_POSITION.MOVED_AT)
                .select(DSL.select(
                        DSL.val(opportunityId),
                        DSL.val(columnId),
                        DSL.coalesce(
                                DSL.max(OPPORTUNITY_KANBAN_POSITION.POSITION), -1)
                                .plus(1),
                        DSL.currentLocalDateTime())
                        .from(OPPORTUNITY_KANBAN_POSITION)
                        .where(OPPORTUNITY_KANBAN_POSITION.COLUMN_ID.eq(columnId)))
                .onConflict(OPPORTUNITY_KANBAN_POSITION.OPPORTUNITY_ID)
                .doNothing()
                .returning(OPPORTUNITY_KANBAN_POSITION.POSITION)
                .fetchOptional(OPPORTUNITY_KANBAN_POSITION.POSITION);
    }

    /**
     * Returns a map keyed by the COLUMN_ID and POSITION field names. It returns null when the
     * opportunity is on no column, and jOOQ throws if more than one row matches.
     */
    @Override
    public Map<String, Object> getPosition(int entityId) {
        return dslContext
                .select(OPPORTUNITY_KANBAN_POSITION.COLUMN_ID, OPPORTUNITY_KANBAN_POSITION.POSITION)
                .from(OPPORTUNITY_KANBAN_POSITION)
                .where(OPPORTUNITY_KANBAN_POSITION.OPPORTUNITY_ID.eq(entityId))
                .fetchOneMap();
    }

    /**
     * Deletes the opportunity's row but leaves the other positions in that column unchanged, so a
     * gap remains where the card was.
     */
    @Override
    public void removeFromColumn(int entityId) {
        dslContext.deleteFrom(OPPORTUNITY_KANBAN_POSITION)
                .where(OPPORTUNITY_KANBAN_POSITION.OPPORTUNITY_ID.eq(entityId))
                .execute();
    }

    @Override
    public void shiftPositionsInColumnRange(int columnId, int fromPosition, int toPosition, int shift) {
        // Moves matching rows in two UPDATEs so that no row lands on a position that another row
        // in the range still holds partway through. For example, range 2..4 with shift +1 first
        // becomes 10002..10004 and then 3..5. This assumes that positions in the column stay below
        // the offset and that nothing already sits in the raised range. Slots just outside the
        // range that the shift moves into must already be free, and if fromPosition is greater
        // than toPosition, no rows match.
        int tempOffset = 10000;

        // First pass: move affected items to temporary high positions (above filter bounds)
        dslContext.update(OPPORTUNITY_KANBAN_POSITION)
                .set(OPPORTUNITY_KANBAN_POSITION.POSITION, OPPORTUNITY_KANBAN_POSITION.POSITION.plus(tempOffset))
                .where(OPPORTUNITY_KANBAN_POSITION.COLUMN_ID.eq(columnId))
                .and(OPPORTUNITY_KANBAN_POSITION.POSITION.ge(fromPosition))
                .and(OPPORTUNITY_KANBAN_POSITION.POSITION.le(toPosition))
                .execute();

        // Second pass: move from temporary positions to final positions
        dslContext.update(OPPORTUNITY_KANBAN_POSITION)
                .set(OPPORTUNITY_KANBAN_POSITION.POSITION, OPPORTUNITY_KANBAN_POSITION.POSITION.plus(shift - tempOffset))
                .where(OPPORTUNITY_KANBAN_POSITION.COLUMN_ID.eq(columnId))
                .and(OPPORTUNITY_KANBAN_POSITION.POSITION.ge(fromPosition + tempOffset))
                .and(OPPORTUNITY_KANBAN_POSITION.POSITION.le(toPosition + tempOffset))
                .execute();
    }

    /**
     * Returns an empty list for null or empty input, before an empty IN list reaches SQL. The
     * inner join to OPPORTUNITY drops position rows whose opportunity is missing, and archived
     * opportunities are excluded. Rows are sorted only by position, so cards from different
     * columns interleave and carry their columnId for grouping. The SAM.gov score comes through a
     * left join, while the eBuy and UK tender scores come from correlated scalar subqueries. The
     * aliases let the mapper read values by name alongside the asterisk column sets, and the
     * customer is reached through the manual details' CUSTOMER_ID.
     */
    public List<KanbanOpportunityRow> getOpportunitiesInKanbanColumns(List<Integer> kanbanColumnIds) {
        if (kanbanColumnIds == null || kanbanColumnIds.isEmpty()) {
            return List.of();
        }

        return dslContext
                .select(OPPORTUNITY.ID, OPPORTUNITY.TITLE, OPPORTUNITY.TRACKED_BY,
                        OPPORTUNITY.ESTIMATED_VALUE.as("OPP_ESTIMATED_VALUE"),
                        OPPORTUNITY.ESTIMATED_VALUE_CURRENCY.as("OPP_ESTIMATED_VALUE_CURRENCY"),
                        OPPORTUNITY_KANBAN_POSITION.COLUMN_ID,
                        OPPORTUNITY_KANBAN_POSITION.POSITION,
                        OPPORTUNITY_DETAILS_SAM_GOV.asterisk(),
                        OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID,
                        OPPORTUNITY_DETAILS_MANUAL.DUE_DATE.as("MANUAL_DUE_DATE"),
                        CUSTOMER.NAME.as("CUSTOMER_NAME"),
                        OPPORTUNITY_DETAILS_OCDS.asterisk(),
                        OPPORTUNITY_DETAILS_EBUY.asterisk(),
                        OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.SCORE.as("SAM_GOV_ALIGNMENT_SCORE"),
                        DSL.field(
                                DSL.select(OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.SCORE)
                                        .from(OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY)
                                        .where(OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                        ).as("EBUY_ALIGNMENT_SCORE"),
                        DSL.field(
                                DSL.select(OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.SCORE)
                                        .from(OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER)
                                        .where(OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                        ).as("UK_TENDER_ALIGNMENT_SCORE"))
                .from(OPPORTUNITY_KANBAN_POSITION)
                .join(OPPORTUNITY).on(OPPORTUNITY_KANBAN_POSITION.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_SAM_GOV).on(OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_MANUAL).on(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_OCDS).on(OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_EBUY).on(OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(CUSTOMER).on(CUSTOMER.ID.eq(OPPORTUNITY_DETAILS_MANUAL.CUSTOMER_ID))
                .leftJoin(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV).on(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .where(OPPORTUNITY_KANBAN_POSITION.COLUMN_ID.in(kanbanColumnIds))
                .and(OPPORTUNITY.ARCHIVED_AT.isNull())
                .orderBy(OPPORTUNITY_KANBAN_POSITION.POSITION.asc())
                .fetch(this::toKanbanOpportunityRow);
    }

    /**
     * Turns one joined record into a card, picking a single details DTO and a single alignment
     * score from the optional source columns.
     */
    private KanbanOpportunityRow toKanbanOpportunityRow(org.jooq.Record rec) {
        // Take the first non-null alignment score: SAM.gov, then eBuy, then UK tender
        Integer samGovScore = rec.get("SAM_GOV_ALIGNMENT_SCORE", Integer.class);
        Integer ebuyScore = rec.get("EBUY_ALIGNMENT_SCORE", Integer.class);
        Integer ukTenderScore = rec.get("UK_TENDER_ALIGNMENT_SCORE", Integer.class);
        // For example, SAM.gov null, eBuy 70 and UK tender 55 give 70, and if all three are null
        // the score is null.
        Integer businessAlignmentScore = samGovScore != null ? samGovScore :
                ebuyScore != null ? ebuyScore : ukTenderScore;

        // Uses the first source present, in the order SAM.gov, manual, OCDS, eBuy. The details
        // stay null when none of these matched, which includes an opportunity that only has a UK
        // tender score.
        OpportunityDetailsDTO opportunityDetailsDTO = null;
        // Presence is tested on the detail table's own OPPORTUNITY_ID, which is non-null only when
        // its left join matched.
        if (rec.get(OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID) != null) {
            // rec.into(table) keeps only that table's columns before mapping, so the same-named
            // columns from the other detail tables do not leak in.
            opportunityDetailsDTO = rec.into(OPPORTUNITY_DETAILS_SAM_GOV).into(OpportunityDetailsSamGovDTO.class);
        } else if (rec.get(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID) != null) {
            // Built by hand because the query selects only the manual due date and the customer
            // name, not all of that table's columns.
            OpportunityDetailsManualDTO manual = new OpportunityDetailsManualDTO();
            OffsetDateTime manualDueDate = rec.get("MANUAL_DUE_DATE", OffsetDateTime.class);
            // toLocalDateTime keeps the wall-clock fields in the stored offset and drops the
            // offset itself.
            manual.setDueDate(manualDueDate != null ? manualDueDate.toLocalDateTime() : null);
            String customerName = rec.get("CUSTOMER_NAME", String.class);
            manual.setCustomer(customerName);
            opportunityDetailsDTO = manual;
        } else if (rec.get(OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID) != null) {
            opportunityDetailsDTO = rec.into(OPPORTUNITY_DETAILS_OCDS).into(OpportunityDetailsOcdsDTO.class);
        } else if (rec.get(OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID) != null) {
            opportunityDetailsDTO = rec.into(OPPORTUNITY_DETAILS_EBUY).into(OpportunityDetailsEbuyDTO.class);
        }

        // The id, title and position come from the typed fields, and the estimated value fields
        // are read through their aliases.
        return KanbanOpportunityRow.builder()
                .id(rec.get(OPPORTUNITY.ID))
                .title(rec.get(OPPORTUNITY.TITLE))
                .trackedBy(rec.get(OPPORTUNITY.TRACKED_BY))
                .columnId(rec.get(OPPORTUNITY_KANBAN_POSITION.COLUMN_ID))
                .position(rec.get(OPPORTUNITY_KANBAN_POSITION.POSITION))
                .businessAlignmentScore(businessAlignmentScore)
                .estimatedValue(rec.get("OPP_ESTIMATED_VALUE", BigDecimal.class))
                .estimatedValueCurrency(rec.get("OPP_ESTIMATED_VALUE_CURRENCY", String.class))
                .opportunityDetailsDTO(opportunityDetailsDTO)
                .build();
    }
}
