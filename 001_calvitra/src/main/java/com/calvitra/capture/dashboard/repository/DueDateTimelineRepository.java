/*
 * Builds the dashboard's upcoming-deadline list from shared timeline helpers in the base class.
 * Those helpers supply the deadline, subtitle and stage-name expressions. The query joins each
 * opportunity to its kanban position and column, filters and sorts on the deadline, and passes the
 * record plus the same alias strings to buildRow to turn it into a TimelineEntityRow.
 */
package com.calvitra.capture.dashboard.repository;

import static com.calvitra.documentstore.db.Tables.OPPORTUNITY;

import com.calvitra.documentstore.db.tables.KanbanColumns;
import com.calvitra.documentstore.db.tables.OpportunityKanbanPosition;
import com.calvitra.nextgen.kanbanstages.repository.OpportunityTimelineRepositoryBase;
import com.calvitra.nextgen.kanbanstages.repository.TimelineEntityRow;

import java.time.OffsetDateTime;
import java.util.List;

import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.DatePart;
import org.jooq.Field;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

/**
 * Cross-board opportunity timeline: the tracked opportunities whose deadline is
 * today or later, nearest deadline first, limited to {@value #ROW_LIMIT} rows.
 */
@Repository
public class DueDateTimelineRepository extends OpportunityTimelineRepositoryBase {

    /**
     * Each alias is used twice: once to name a column in the select list and once as the key
     * buildRow reads it back by. Renaming one use without the other breaks the mapping.
     */
    private static final String STAGE_NAME = "DDT_STAGE_NAME";
    private static final String DEADLINE = "DDT_DEADLINE";
    private static final String SUBTITLE = "DDT_SUBTITLE";
    private static final String COLUMN_ID = "DDT_COLUMN_ID";
    private static final int ROW_LIMIT = 5;

    public DueDateTimelineRepository(DSLContext dslContext) {
        super(dslContext);
    }

    public List<TimelineEntityRow> findNearestUpcoming(int workspaceId) {
        // The deadline expression is built once and shared by the filter, the select list and the
        // sort, so all three work on the same value.
        Field<OffsetDateTime> deadline = opportunityDeadlineExpression();

        // Truncating the current time to the day makes the cutoff the start of today. A deadline
        // at 09:00 still qualifies when the query runs at 15:00 the same day. A null deadline
        // makes the comparison unknown in SQL, so such rows are filtered out.
        List<Condition> conditions = List.of(
                OPPORTUNITY.WORKSPACE_ID.eq(workspaceId),
                OPPORTUNITY.ARCHIVED_AT.isNull(),
                OPPORTUNITY.TRACKED.eq(true),
                deadline.ge(DSL.trunc(DSL.currentOffsetDateTime(), DatePart.DAY))
        );

        // Left joins keep opportunities that sit on no board. For those, the column id comes back
        // null and the stage name depends on the base-class field built from the two fallback
        // names passed here.
        return dslContext.select(
                        OPPORTUNITY.ID,
                        OPPORTUNITY.TITLE,
                        OPPORTUNITY.TRACKED_DATE,
                        deadline.as(DEADLINE),
                        opportunitySubtitleExpression().as(SUBTITLE),
                        opportunityStageNameField(STAGE_NAME, "ddt_fallback_column", "ddt_fallback_board"),
                        OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION.COLUMN_ID.as(COLUMN_ID))
                .from(OPPORTUNITY)
                .leftJoin(OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION)
                .on(OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(KanbanColumns.KANBAN_COLUMNS)
                .on(KanbanColumns.KANBAN_COLUMNS.ID.eq(OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION.COLUMN_ID))
                .where(conditions)
                .orderBy(deadline.asc().nullsLast())
                .limit(ROW_LIMIT)
                .fetch(rec -> buildRow(rec, SUBTITLE, STAGE_NAME, DEADLINE, COLUMN_ID));
    }
}
