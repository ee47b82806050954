/*
 * Lists each tracked, unarchived opportunity of a workspace with its current board column and the
 * time of its latest stage move, as input for a time-in-stage view. One query joins the
 * opportunity to its board position and column, resolves the customer name with the same
 * expression and joins as PipelineValueByCustomerRepository, and adds a correlated subquery for
 * the last move. Each result row becomes an OpportunityStageAgeRow.
 */
package com.calvitra.capture.dashboard.repository;

import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;
import com.calvitra.nextgen.enums.BoardType;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.jooq.DSLContext;
import org.jooq.Field;
import org.springframework.stereotype.Repository;

import static com.calvitra.documentstore.db.Tables.CUSTOMER;
import static com.calvitra.documentstore.db.Tables.KANBAN_COLUMNS;
import static com.calvitra.documentstore.db.Tables.KANBAN_STAGE_MOVE;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_EBUY;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_MANUAL;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_OCDS;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_SAM_GOV;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_KANBAN_POSITION;
import static org.jooq.impl.DSL.field;
import static org.jooq.impl.DSL.max;
import static org.jooq.impl.DSL.select;

@Repository
@RequiredArgsConstructor
public class TimeInStageRepository {

    private final DSLContext dslContext;

    /**
     * Filters match findValueByCustomer: same workspace, tracked, not archived and tracked date
     * within the inclusive period bounds. The subquery is correlated on the outer opportunity id,
     * cast to long to compare with the entity id of stage moves, and only counts moves on the
     * opportunity board of this workspace.
     */
    public List<OpportunityStageAgeRow> findOpportunityStageAges(int workspaceId, DashboardReportingPeriod period) {
        // Latest stage move of each opportunity on the opportunity board
        Field<LocalDateTime> lastMoveAt = field(
                select(max(KANBAN_STAGE_MOVE.MOVED_AT))
                        .from(KANBAN_STAGE_MOVE)
                        .where(KANBAN_STAGE_MOVE.WORKSPACE_ID.eq(workspaceId))
                        .and(KANBAN_STAGE_MOVE.BOARD_TYPE.eq(BoardType.OPPORTUNITY.name()))
                        .and(KANBAN_STAGE_MOVE.ENTITY_ID.eq(OPPORTUNITY.ID.cast(Long.class)))
        ).as("last_move_at");
        // Reuses the shared customer expression so names here match the groups of the
        // pipeline-by-customer query; it resolves only because the manual, customer, SAM.gov, eBuy
        // and OCDS tables are left joined below.
        Field<String> customerName = PipelineValueByCustomerRepository.customerName().as("customer_name");

        // Inner joins to position and column drop opportunities that have no board position, while
        // the detail tables are left joined so a missing detail only affects the customer name.
        // MAX over no matching moves gives null, so an opportunity never moved still appears, with
        // no last move time.
        return dslContext.select(
                        OPPORTUNITY.ID,
                        OPPORTUNITY.TITLE,
                        OPPORTUNITY.TRACKED_DATE,
                        customerName,
                        KANBAN_COLUMNS.ID,
                        KANBAN_COLUMNS.NAME,
                        KANBAN_COLUMNS.COLOR,
                        lastMoveAt
                )
                .from(OPPORTUNITY)
                .join(OPPORTUNITY_KANBAN_POSITION)
                .on(OPPORTUNITY_KANBAN_POSITION.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .join(KANBAN_COLUMNS)
                .on(KANBAN_COLUMNS.ID.eq(OPPORTUNITY_KANBAN_POSITION.COLUMN_ID))
                .leftJoin(OPPORTUNITY_DETAILS_MANUAL)
                .on(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(CUSTOMER)
                .on(CUSTOMER.ID.eq(OPPORTUNITY_DETAILS_MANUAL.CUSTOMER_ID))
                .leftJoin(OPPORTUNITY_DETAILS_SAM_GOV)
                .on(OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_EBUY)
                .on(OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_OCDS)
                .on(OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .where(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .and(OPPORTUNITY.TRACKED.eq(true))
                .and(OPPORTUNITY.ARCHIVED_AT.isNull())
                .and(OPPORTUNITY.TRACKED_DATE.between(period.periodStart(), period.periodEnd()))
                .fetch(record -> new OpportunityStageAgeRow(
                        record.get(OPPORTUNITY.ID),
                        record.get(OPPORTUNITY.TITLE),
                        record.get(OPPORTUNITY.TRACKED_DATE),
                        record.get(customerName),
                        record.get(KANBAN_COLUMNS.ID),
                        record.get(KANBAN_COLUMNS.NAME),
                        record.get(KANBAN_COLUMNS.COLOR),
                        record.get(lastMoveAt)
                ));
    }

    /**
     * lastMoveAt is null when no stage move exists; stageId can be a primitive int because the
     * inner join supplies a column for each row.
     */
    public record OpportunityStageAgeRow(int opportunityId, String opportunityName,
                                         OffsetDateTime trackedDate, String customerName,
                                         int stageId, String stageName, String stageColor,
                                         LocalDateTime lastMoveAt) {}
}
