/*
 * Builds timeline rows for a workspace's unarchived proposals in a single SELECT. Each proposal is
 * joined to its opportunity and left-joined to its kanban position and column. Deadline and
 * subtitle come from CASE expressions whose branches are correlated subselects into the manual,
 * eBuy and Sam.gov detail tables. Computed columns carry string aliases that toRow reads back by
 * name to build each TimelineEntityRow, converting timestamps to Instant.
 */
package com.calvitra.nextgen.kanbanstages.repository;

import static com.calvitra.documentstore.db.Tables.CUSTOMER;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_EBUY;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_MANUAL;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_SAM_GOV;
import static com.calvitra.documentstore.db.Tables.PROPOSAL;
import static com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS;
import static com.calvitra.documentstore.db.tables.ProposalKanbanPosition.PROPOSAL_KANBAN_POSITION;

import com.calvitra.documentstore.db.enums.EntitySource;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.List;

import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.TableField;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

/**
 * List-only fetch of a workspace's live (non-archived) proposals plus their display data:
 * title, a subtitle (customer name for manual opportunities, department/agency for eBuy and
 * Sam.gov), the proposal's started_date as the anchor, the owning opportunity's deadline
 * (a manual opportunity's due_date / eBuy's due_date / Sam.gov's response_deadline), and the
 * current stage name from the proposal_kanban_position join.
 *
 * <p>The detail columns are read with correlated subselects. Where an opportunity has more
 * than one detail row, the row with the lowest id of its detail table is used.</p>
 */
@Repository
public class ProposalTimelineRepository {

    // Column aliases used to read the computed fields back from each record.
    private static final String STAGE_NAME = "TIMELINE_STAGE_NAME";
    private static final String DEADLINE = "TIMELINE_DEADLINE";
    private static final String SUBTITLE = "TIMELINE_SUBTITLE";
    /**
     * Aliased so toRow can read the position's column id by name; it is null for a proposal with
     * no kanban position.
     */
    private static final String COLUMN_ID = "TIMELINE_COLUMN_ID";

    private final DSLContext dslContext;

    public ProposalTimelineRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /**
     * The left joins keep proposals that have no kanban position, with a null stage name and
     * column id. Rows are sorted by title ascending, null titles last, with ties broken by
     * proposal id so the order is stable.
     */
    public List<TimelineEntityRow> findLiveRows(int workspaceId) {
        return dslContext
                .select(
                        PROPOSAL.ID,
                        PROPOSAL.TITLE,
                        PROPOSAL.STARTED_DATE,
                        deadlineField(),
                        subtitleField(),
                        stageNameField(),
                        PROPOSAL_KANBAN_POSITION.COLUMN_ID.as(COLUMN_ID))
                .from(PROPOSAL)
                // Inner join: proposals without a matching opportunity row are not listed.
                .join(OPPORTUNITY)
                .on(OPPORTUNITY.ID.eq(PROPOSAL.OPPORTUNITY_ID))
                .leftJoin(PROPOSAL_KANBAN_POSITION)
                .on(PROPOSAL_KANBAN_POSITION.PROPOSAL_ID.eq(PROPOSAL.ID))
                .leftJoin(KANBAN_COLUMNS)
                .on(KANBAN_COLUMNS.ID.eq(PROPOSAL_KANBAN_POSITION.COLUMN_ID))
                .where(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .and(PROPOSAL.ARCHIVED_AT.isNull())
                .orderBy(PROPOSAL.TITLE.asc().nullsLast(), PROPOSAL.ID.asc())
                .fetch(this::toRow);
    }

    /**
     * A manual detail row wins over the source enum, so an EBUY opportunity that has a manual
     * detail row still takes the manual due_date. Any source other than EBUY, including a null
     * source (the comparison is then not true), falls to Sam.gov's response_deadline. That value
     * is null when no Sam.gov row exists.
     */
    private Field<OffsetDateTime> deadlineField() {
        return DSL.when(
                        hasManualDetail(),
                        detailOf(
                                OPPORTUNITY_DETAILS_MANUAL.DUE_DATE,
                                OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID,
                                OPPORTUNITY_DETAILS_MANUAL.ID))
                .when(
                        OPPORTUNITY.OPPORTUNITY_SOURCE.eq(EntitySource.EBUY),
                        detailOf(
                                OPPORTUNITY_DETAILS_EBUY.DUE_DATE,
                                OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID,
                                OPPORTUNITY_DETAILS_EBUY.ID))
                .otherwise(
                        detailOf(
                                OPPORTUNITY_DETAILS_SAM_GOV.RESPONSE_DEADLINE,
                                OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID,
                                OPPORTUNITY_DETAILS_SAM_GOV.ID))
                .as(DEADLINE);
    }

    /**
     * Branches in the same order as deadlineField, so a given opportunity draws its deadline and
     * its subtitle from the same detail table.
     */
    private Field<String> subtitleField() {
        return DSL.when(hasManualDetail(), customerNameField())
                .when(
                        OPPORTUNITY.OPPORTUNITY_SOURCE.eq(EntitySource.EBUY),
                        detailOf(
                                OPPORTUNITY_DETAILS_EBUY.DEPARTMENT_AGENCY,
                                OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID,
                                OPPORTUNITY_DETAILS_EBUY.ID))
                .otherwise(
                        detailOf(
                                OPPORTUNITY_DETAILS_SAM_GOV.DEPARTMENT_AGENCY,
                                OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID,
                                OPPORTUNITY_DETAILS_SAM_GOV.ID))
                .as(SUBTITLE);
    }

    /**
     * Correlated on the outer OPPORTUNITY.ID, so it is only meaningful inside findLiveRows, where
     * OPPORTUNITY is in the FROM clause.
     */
    private Condition hasManualDetail() {
        return DSL.exists(
                DSL.selectOne()
                        .from(OPPORTUNITY_DETAILS_MANUAL)
                        .where(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID.eq(OPPORTUNITY.ID)));
    }

    /**
     * Correlated single-value subquery: the value of {@code value} on the lowest-id detail row
     * of the given detail table for this opportunity, or NULL if none exists.
     */
    private <T> Field<T> detailOf(
            TableField<?, T> value,
            TableField<?, Integer> opportunityId,
            TableField<?, Integer> tieBreak) {
        // The subquery's table is taken from value.getTable(), so opportunityId and tieBreak must
        // be columns of that same table. LIMIT 1 keeps the scalar subselect to at most one row
        // even when several detail rows exist.
        return DSL.field(
                DSL.select(value)
                        .from(value.getTable())
                        .where(opportunityId.eq(OPPORTUNITY.ID))
                        .orderBy(tieBreak.asc())
                        .limit(1));
    }

    /**
     * The inner join to customer is applied before LIMIT 1. The name therefore comes from the
     * lowest-id manual detail row that has a matching customer, and is null when none does.
     */
    private Field<String> customerNameField() {
        return DSL.field(
                DSL.select(CUSTOMER.NAME)
                        .from(OPPORTUNITY_DETAILS_MANUAL)
                        .join(CUSTOMER)
                        .on(CUSTOMER.ID.eq(OPPORTUNITY_DETAILS_MANUAL.CUSTOMER_ID))
                        .where(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                        .orderBy(OPPORTUNITY_DETAILS_MANUAL.ID.asc())
                        .limit(1));
    }

    /**
     * Comes from the left-joined kanban_columns, so it is null when the proposal has no position.
     */
    private Field<String> stageNameField() {
        return KANBAN_COLUMNS.NAME.as(STAGE_NAME);
    }

    /**
     * PROPOSAL.ID is read as non-null; the computed fields are read by alias with an explicit
     * target type and may be null.
     */
    private TimelineEntityRow toRow(org.jooq.Record rec) {
        return TimelineEntityRow.builder()
                .entityId(rec.get(PROPOSAL.ID).longValue())
                .title(rec.get(PROPOSAL.TITLE))
                .subtitle(rec.get(SUBTITLE, String.class))
                .anchor(toInstant(rec.get(PROPOSAL.STARTED_DATE)))
                .deadline(toInstant(rec.get(DEADLINE, OffsetDateTime.class)))
                .currentStageName(rec.get(STAGE_NAME, String.class))
                .currentColumnId(rec.get(COLUMN_ID, Integer.class))
                .build();
    }

    private Instant toInstant(OffsetDateTime offsetDateTime) {
        // Passes null through, so a missing started_date or deadline becomes a null Instant.
        return offsetDateTime == null ? null : offsetDateTime.toInstant();
    }
}
