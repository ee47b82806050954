/*
 * Builds the timeline query for opportunities as a single SELECT over the opportunity table,
 * left-joined to its board placement and column. Deadline, subtitle and stage name are computed as
 * correlated subqueries supplied by the base class. The string aliases name these computed columns
 * so that buildRow can read them back under the same names. The optional posted-date filter is an
 * EXISTS subquery against SAM.gov details, so whenever either bound is given, an opportunity
 * without such a detail is dropped.
 */
package com.calvitra.nextgen.kanbanstages.repository;

import static com.calvitra.documentstore.db.Tables.KANBAN_COLUMNS;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_SAM_GOV;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_KANBAN_POSITION;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;

import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

/** Loads every tracked, non-archived Opportunity for the Timeline with its current
 *  pipeline stage, normalized deadline, and secondary label. Optionally constrained by
 *  the posted-date range. */
@Repository
public class OpportunityTimelineRepository extends OpportunityTimelineRepositoryBase {

    /**
     * These aliases are used in both the select list and buildRow. Renaming one without the other
     * breaks the read-back of that column.
     */
    private static final String STAGE_NAME = "TIMELINE_STAGE_NAME";
    private static final String DEADLINE = "TIMELINE_DEADLINE";
    private static final String SUBTITLE = "TIMELINE_SUBTITLE";
    private static final String COLUMN_ID = "TIMELINE_COLUMN_ID";

    public OpportunityTimelineRepository(DSLContext dslContext) {
        super(dslContext);
    }

    /** Every tracked, non-archived Opportunity regardless of stage, filtered to those
     *  posted within the given range when one is set. */
    public List<TimelineEntityRow> findTrackedRows(int workspaceId, OffsetDateTime postedFrom, OffsetDateTime postedTo) {
        // The list is copied into an ArrayList because List.of returns an immutable list and the
        // range condition may need to be appended.
        List<Condition> conditions = new ArrayList<>(List.of(
                OPPORTUNITY.WORKSPACE_ID.eq(workspaceId),
                OPPORTUNITY.ARCHIVED_AT.isNull(),
                OPPORTUNITY.TRACKED.eq(true)));
        // When both bounds are null, no posted-date filter applies, so opportunities that have no
        // SAM.gov detail are still returned.
        if (postedFrom != null || postedTo != null) {
            conditions.add(postedInRange(postedFrom, postedTo));
        }
        return dslContext.select(
                        OPPORTUNITY.ID,
                        OPPORTUNITY.TITLE,
                        OPPORTUNITY.TRACKED_DATE,
                        opportunityDeadlineExpression().as(DEADLINE),
                        opportunitySubtitleExpression().as(SUBTITLE),
                        opportunityStageNameField(STAGE_NAME, "timeline_fallback_column", "timeline_fallback_board"),
                        OPPORTUNITY_KANBAN_POSITION.COLUMN_ID.as(COLUMN_ID))
                .from(OPPORTUNITY)
                .leftJoin(OPPORTUNITY_KANBAN_POSITION).on(OPPORTUNITY_KANBAN_POSITION.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(KANBAN_COLUMNS).on(KANBAN_COLUMNS.ID.eq(OPPORTUNITY_KANBAN_POSITION.COLUMN_ID))
                .where(conditions)
                .orderBy(OPPORTUNITY.TITLE.asc().nullsLast(), OPPORTUNITY.ID.asc())
                .fetch(rec -> buildRow(rec, SUBTITLE, STAGE_NAME, DEADLINE, COLUMN_ID));
    }

    /** True when the Opportunity has a SAM.gov detail whose {@code posted_date} falls within
     *  the given bounds (either bound optional). */
    private org.jooq.Condition postedInRange(OffsetDateTime postedFrom, OffsetDateTime postedTo) {
        // The first condition links the subquery to the outer opportunity row. Both bounds are
        // inclusive, so passing only postedFrom gives posted_date >= postedFrom.
        List<org.jooq.Condition> posted = new ArrayList<>(List.of(
                OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID.eq(OPPORTUNITY.ID)));
        if (postedFrom != null) {
            posted.add(OPPORTUNITY_DETAILS_SAM_GOV.POSTED_DATE.ge(postedFrom));
        }
        if (postedTo != null) {
            posted.add(OPPORTUNITY_DETAILS_SAM_GOV.POSTED_DATE.le(postedTo));
        }
        return DSL.exists(DSL.selectOne()
                .from(OPPORTUNITY_DETAILS_SAM_GOV)
                .where(posted));
    }
}
