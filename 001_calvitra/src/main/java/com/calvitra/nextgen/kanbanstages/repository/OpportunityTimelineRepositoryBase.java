/*
 * Provides the correlated scalar subqueries and the row mapper shared by timeline queries over the
 * OPPORTUNITY table. Each subquery refers to the outer OPPORTUNITY row, so these fields only work
 * inside a query that selects from OPPORTUNITY without an alias. detailOf takes one value from a
 * detail table, picking the row with the lowest id. The deadline and subtitle fields COALESCE
 * several such picks in a fixed source order, moving to the next source when one has no row or a
 * null value. buildRow then reads these computed values back using the aliases the subclass gave
 * them.
 */
package com.calvitra.nextgen.kanbanstages.repository;

import static com.calvitra.documentstore.db.Tables.CUSTOMER;
import static com.calvitra.documentstore.db.Tables.KANBAN_BOARDS;
import static com.calvitra.documentstore.db.Tables.KANBAN_COLUMNS;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_EBUY;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_MANUAL;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_OCDS;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_SAM_GOV;

import com.calvitra.documentstore.db.tables.KanbanBoards;
import com.calvitra.documentstore.db.tables.KanbanColumns;
import com.calvitra.nextgen.enums.BoardType;

import java.time.Instant;
import java.time.OffsetDateTime;

import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.TableField;
import org.jooq.impl.DSL;

/**
 * Shared jOOQ helpers for the opportunity timeline repositories: the normalized
 * deadline and secondary-label subquery fields (each COALESCEd across the source-detail
 * tables) and the {@link TimelineEntityRow} mapper.
 */
public abstract class OpportunityTimelineRepositoryBase {

    /**
     * Shared with subclasses, which build their own SELECTs around these fields.
     */
    protected final DSLContext dslContext;

    protected OpportunityTimelineRepositoryBase(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /** Normalized deadline — COALESCE of the SAM.gov, Manual, eBuy and OCDS source-detail
     *  deadline columns. */
    protected Field<OffsetDateTime> opportunityDeadlineExpression() {
        // Order decides precedence: SAM.gov, then Manual, then eBuy, then OCDS. For example, an
        // opportunity with only a Manual due date and an OCDS deadline shows the Manual date.
        return DSL.coalesce(
                detailOf(OPPORTUNITY_DETAILS_SAM_GOV.RESPONSE_DEADLINE, OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID, OPPORTUNITY_DETAILS_SAM_GOV.ID),
                detailOf(OPPORTUNITY_DETAILS_MANUAL.DUE_DATE, OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID, OPPORTUNITY_DETAILS_MANUAL.ID),
                detailOf(OPPORTUNITY_DETAILS_EBUY.DUE_DATE, OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID, OPPORTUNITY_DETAILS_EBUY.ID),
                detailOf(OPPORTUNITY_DETAILS_OCDS.SUBMISSION_DEADLINE, OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID, OPPORTUNITY_DETAILS_OCDS.ID));
    }

    /** Secondary bar label — department/agency where one exists, else the customer name. */
    protected Field<String> opportunitySubtitleExpression() {
        // No Manual agency column is consulted, so an opportunity with only Manual details is
        // labelled with its customer's name. The result is null when none of the three yields a
        // value.
        return DSL.coalesce(
                detailOf(OPPORTUNITY_DETAILS_SAM_GOV.DEPARTMENT_AGENCY, OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID, OPPORTUNITY_DETAILS_SAM_GOV.ID),
                detailOf(OPPORTUNITY_DETAILS_EBUY.DEPARTMENT_AGENCY, OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID, OPPORTUNITY_DETAILS_EBUY.ID),
                customerNameField());
    }

    /** Current stage name — the Opportunity's own column when it has a placement, otherwise
     *  its workspace's first opportunity stage. */
    protected Field<String> opportunityStageNameField(String alias, String columnAlias, String boardAlias) {
        // Aliased copies stop the subquery's column and board references from colliding with the
        // outer query's KANBAN_COLUMNS join. Callers pass alias names that are not used elsewhere
        // in their query.
        KanbanColumns fallbackColumn = KANBAN_COLUMNS.as(columnAlias);
        KanbanBoards fallbackBoard = KANBAN_BOARDS.as(boardAlias);
        // KANBAN_COLUMNS.NAME refers to the column the caller must join in the outer query, and it
        // is null for an unplaced opportunity. In that case the fallback takes the lowest-position
        // column from any opportunity-type board in the same workspace. With several such boards,
        // LIMIT 1 picks the lowest position across all of them.
        return DSL.coalesce(
                KANBAN_COLUMNS.NAME,
                DSL.field(DSL.select(fallbackColumn.NAME)
                        .from(fallbackColumn)
                        .join(fallbackBoard).on(fallbackBoard.ID.eq(fallbackColumn.BOARD_ID))
                        .where(fallbackBoard.WORKSPACE_ID.eq(OPPORTUNITY.WORKSPACE_ID))
                        .and(fallbackBoard.BOARD_TYPE.eq(BoardType.OPPORTUNITY.name()))
                        .orderBy(fallbackColumn.POSITION.asc())
                        .limit(1))
        ).as(alias);
    }

    /**
     * The alias arguments must match the ones used in the select list. The anchor comes from the
     * tracked date, and both timestamps are converted to Instants with null kept as null.
     */
    protected TimelineEntityRow buildRow(org.jooq.Record rec, String subtitleAlias,
                                         String stageNameAlias, String deadlineAlias, String columnIdAlias) {
        return TimelineEntityRow.builder()
                .entityId(rec.get(OPPORTUNITY.ID).longValue())
                .title(rec.get(OPPORTUNITY.TITLE))
                .subtitle(rec.get(subtitleAlias, String.class))
                .anchor(toInstant(rec.get(OPPORTUNITY.TRACKED_DATE)))
                .deadline(toInstant(rec.get(deadlineAlias, OffsetDateTime.class)))
                .currentStageName(rec.get(stageNameAlias, String.class))
                .currentColumnId(rec.get(columnIdAlias, Integer.class))
                .build();
    }

    /** Value of a detail column from the opportunity's detail row with the lowest tie-break key. */
    protected <T> Field<T> detailOf(TableField<?, T> value, TableField<?, Integer> opportunityId,
                                    TableField<?, Integer> tieBreak) {
        // This is a correlated scalar subquery: it filters the detail table to the outer
        // opportunity, orders by the tie-break key and keeps the first row. When an opportunity
        // has several detail rows, the lowest id wins even if its value is null, and the COALESCE
        // in the caller then moves on to the next source.
        return DSL.field(
                DSL.select(value).from(value.getTable())
                        .where(opportunityId.eq(OPPORTUNITY.ID))
                        .orderBy(tieBreak.asc())
                        .limit(1));
    }

    protected Field<String> customerNameField() {
        // Uses the same lowest-id rule as detailOf, but goes through the customer join. A Manual
        // detail whose customer id matches no customer drops out of the inner join, so the next
        // Manual row is used instead.
        return DSL.field(
                DSL.select(CUSTOMER.NAME)
                        .from(OPPORTUNITY_DETAILS_MANUAL)
                        .join(CUSTOMER).on(CUSTOMER.ID.eq(OPPORTUNITY_DETAILS_MANUAL.CUSTOMER_ID))
                        .where(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                        .orderBy(OPPORTUNITY_DETAILS_MANUAL.ID.asc())
                        .limit(1));
    }

    /**
     * Null-safe conversion. The resulting Instant keeps the same moment in time and drops the
     * offset.
     */
    protected Instant toInstant(OffsetDateTime value) {
        return value == null ? null : value.toInstant();
    }
}
