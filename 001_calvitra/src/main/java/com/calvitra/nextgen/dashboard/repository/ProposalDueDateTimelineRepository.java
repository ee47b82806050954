/*
 * Returns the five proposals in a workspace whose opportunity deadline falls soonest within the
 * reporting period. The deadline and subtitle are CASE expressions built from correlated
 * subqueries. A manual detail row, if one exists, wins; otherwise the eBuy detail is used for EBUY
 * opportunities and the SAM.gov detail for every other source. The expression is used unaliased to
 * filter and order, and aliased in the select list so that toRow can read it back together with
 * the optional kanban stage.
 */
package com.calvitra.nextgen.dashboard.repository;

import static com.calvitra.documentstore.db.Tables.CUSTOMER;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_EBUY;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_MANUAL;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_SAM_GOV;
import static com.calvitra.documentstore.db.Tables.PROPOSAL;
import static com.calvitra.documentstore.db.enums.EntitySource.EBUY;
import static com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS;
import static com.calvitra.documentstore.db.tables.ProposalKanbanPosition.PROPOSAL_KANBAN_POSITION;

import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;
import com.calvitra.nextgen.kanbanstages.repository.TimelineEntityRow;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.List;

import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.Record;
import org.jooq.TableField;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

/**
 * Feeds {@code PROPOSAL_SUMMARY/PROPOSAL_DUE_DATE_TIMELINE}. The deadline is read
 * from the per-source detail table (manual/eBuy/SAM.gov), the proposals are filtered
 * by that deadline lying within the reporting period, and the result is capped to
 * the 5 nearest by deadline.
 *
 * <p>The current stage is found via a LEFT JOIN to {@code proposal_kanban_position}
 * and {@code kanban_columns}, so the returned rows carry
 * {@code currentStageName}/{@code currentColumnId}.
 */
@Repository
public class ProposalDueDateTimelineRepository {

    /**
     * Each alias written into the select list must match the name toRow passes to rec.get, or the
     * value read back is lost.
     */
    private static final String STAGE_NAME = "DDT_STAGE_NAME";
    private static final String DEADLINE = "DDT_DEADLINE";
    private static final String SUBTITLE = "DDT_SUBTITLE";
    private static final String COLUMN_ID = "DDT_COLUMN_ID";
    /**
     * Applied after ordering by deadline, so the result holds the five earliest deadlines, or
     * fewer if fewer match.
     */
    private static final int ROW_LIMIT = 5;

    private final DSLContext dslContext;

    public ProposalDueDateTimelineRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /**
     * BETWEEN includes both ends of the period, and a null deadline never satisfies it, so
     * proposals with no detail row are dropped. For a period ending at the last instant of a
     * month, a deadline at exactly that instant is kept. The left joins keep proposals with no
     * kanban position and return null for their stage name and column id.
     */
    public List<TimelineEntityRow> findNearestUpcoming(int workspaceId, DashboardReportingPeriod period) {
        Condition hasManual = hasManualDetail();
        Field<OffsetDateTime> deadlineExpr = deadlineExpression(hasManual);
        // The bare expression deadlineExpr goes into WHERE and ORDER BY, and only the aliased copy
        // goes into SELECT. Without the alias, toRow could not find the value under DEADLINE.
        Field<OffsetDateTime> deadline = deadlineExpr.as(DEADLINE);

        List<Condition> conditions = List.of(
                PROPOSAL.WORKSPACE_ID.eq(workspaceId),
                PROPOSAL.ARCHIVED_AT.isNull(),
                deadlineExpr.between(period.periodStart(), period.periodEnd()));

        return dslContext
                .select(
                        PROPOSAL.ID,
                        PROPOSAL.TITLE,
                        PROPOSAL.STARTED_DATE,
                        deadline,
                        subtitleField(hasManual),
                        KANBAN_COLUMNS.NAME.as(STAGE_NAME),
                        PROPOSAL_KANBAN_POSITION.COLUMN_ID.as(COLUMN_ID))
                .from(PROPOSAL)
                .join(OPPORTUNITY).on(OPPORTUNITY.ID.eq(PROPOSAL.OPPORTUNITY_ID))
                .leftJoin(PROPOSAL_KANBAN_POSITION)
                .on(PROPOSAL_KANBAN_POSITION.PROPOSAL_ID.eq(PROPOSAL.ID))
                .leftJoin(KANBAN_COLUMNS).on(KANBAN_COLUMNS.ID.eq(PROPOSAL_KANBAN_POSITION.COLUMN_ID))
                .where(conditions)
                .orderBy(deadlineExpr.asc().nullsLast())
                .limit(ROW_LIMIT)
                .fetch(this::toRow);
    }

    /**
     * The first matching branch decides. An opportunity with any manual detail row takes the
     * manual due date even when its source is EBUY. A non-EBUY opportunity without one falls
     * through to the SAM.gov response deadline, which is null if no SAM.gov row exists.
     */
    private Field<OffsetDateTime> deadlineExpression(Condition hasManual) {
        return DSL.when(
                        hasManual,
                        detailOf(
                                OPPORTUNITY_DETAILS_MANUAL.DUE_DATE,
                                OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID,
                                OPPORTUNITY_DETAILS_MANUAL.ID))
                .when(
                        OPPORTUNITY.OPPORTUNITY_SOURCE.eq(EBUY),
                        detailOf(
                                OPPORTUNITY_DETAILS_EBUY.DUE_DATE,
                                OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID,
                                OPPORTUNITY_DETAILS_EBUY.ID))
                .otherwise(
                        detailOf(
                                OPPORTUNITY_DETAILS_SAM_GOV.RESPONSE_DEADLINE,
                                OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID,
                                OPPORTUNITY_DETAILS_SAM_GOV.ID));
    }

    /**
     * This uses the same branch order as deadlineExpression, so the subtitle and the deadline
     * always come from the same source. Manual opportunities show the customer name; eBuy and
     * SAM.gov opportunities show the department or agency.
     */
    private Field<String> subtitleField(Condition hasManual) {
        return DSL.when(hasManual, customerNameField())
                .when(
                        OPPORTUNITY.OPPORTUNITY_SOURCE.eq(EBUY),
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
     * This is built once per query and shared by both CASE expressions, so the two cannot disagree
     * about which source applies.
     */
    private Condition hasManualDetail() {
        return DSL.exists(DSL.selectOne()
                .from(OPPORTUNITY_DETAILS_MANUAL)
                .where(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID.eq(OPPORTUNITY.ID)));
    }

    /** Correlated scalar subquery returning the value of the first detail row (lowest tie-break id). */
    private <T> Field<T> detailOf(
            TableField<?, T> value, TableField<?, Integer> opportunityId, TableField<?, Integer> tieBreak) {
        // The subquery is correlated to the outer OPPORTUNITY row. Ordering by the tie-break id
        // and taking one row keeps it scalar when an opportunity has several detail rows, for
        // example ids 7 and 9 give the value from row 7. If no row exists, it yields null.
        return DSL.field(
                DSL.select(value)
                        .from(value.getTable())
                        .where(opportunityId.eq(OPPORTUNITY.ID))
                        .orderBy(tieBreak.asc())
                        .limit(1));
    }

    /**
     * This takes the customer of the lowest-id manual detail row. It is null when that row has no
     * matching CUSTOMER.
     */
    private Field<String> customerNameField() {
        return DSL.field(DSL.select(CUSTOMER.NAME)
                .from(OPPORTUNITY_DETAILS_MANUAL)
                .join(CUSTOMER).on(CUSTOMER.ID.eq(OPPORTUNITY_DETAILS_MANUAL.CUSTOMER_ID))
                .where(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .orderBy(OPPORTUNITY_DETAILS_MANUAL.ID.asc())
                .limit(1));
    }

    /**
     * The anchor is the proposal start date and the deadline is read through its alias. Both pass
     * through toInstant, so missing values stay null instead of failing.
     */
    private TimelineEntityRow toRow(Record rec) {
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

    private Instant toInstant(OffsetDateTime value) {
        return value == null ? null : value.toInstant();
    }
}
