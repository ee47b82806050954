package com.calvitra.nextgen.dashboard.repository;

import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;
import com.calvitra.capture.dashboard.repository.PipelineValueByCustomerRepository;
import com.calvitra.capture.dashboard.util.DashboardQueryPredicates;
import com.calvitra.documentstore.db.Tables;
import com.calvitra.nextgen.enums.BoardType;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.TableField;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

/**
 * Data-access for the Total Value by Stage widget.
 *
 * <p>Single query: for every column on the PROPOSAL board, sums opportunity values for proposals
 * whose {@code started_date} falls within the reporting window and are not archived. Columns with
 * no proposals return {@code totalValue = 0}; the LEFT JOIN ensures every column appears in the
 * result regardless of proposal count.
 *
 * <p>Values are resolved with the call-time {@code rates} via
 * {@code PipelineValueByCustomerRepository.resolvedValue} before summation.
 */
@Repository
@RequiredArgsConstructor
public class TotalValueByStageRepository {

    private final DSLContext dslContext;

    public List<StageAggregateRow> findValueByStage(
            int workspaceId,
            DashboardReportingPeriod period,
            Map<String, BigDecimal> rates) {

        // Counts PROPOSAL.ID rather than rows. A column with no position, or whose proposals fail
        // the archive or period filter, still has one left-joined row with a null proposal, and
        // that row must count as 0, not 1.
        Field<Integer> proposalCount = DSL.count(Tables.PROPOSAL.ID).as("proposal_count");

        // Compute total value per column from the proposals that survive the period filter.
        Field<BigDecimal> totalValue = DSL.coalesce(
                DSL.sum(PipelineValueByCustomerRepository.resolvedValue(rates)),
                DSL.val(BigDecimal.ZERO)).as("total_value");

        // The archive and period filters sit in the proposal join's ON clause. Moved to WHERE,
        // they would drop columns with no qualifying proposals, because those columns carry a null
        // proposal row. Only the board is scoped to the workspace, and POSITION is grouped so it
        // can be ordered on.
        return dslContext
                .select(
                        Tables.KANBAN_COLUMNS.ID,
                        Tables.KANBAN_COLUMNS.NAME,
                        Tables.KANBAN_COLUMNS.COLOR,
                        proposalCount,
                        totalValue)
                .from(Tables.KANBAN_BOARDS)
                .join(Tables.KANBAN_COLUMNS).on(Tables.KANBAN_COLUMNS.BOARD_ID.eq(Tables.KANBAN_BOARDS.ID))
                .leftJoin(Tables.PROPOSAL_KANBAN_POSITION)
                        .on(Tables.PROPOSAL_KANBAN_POSITION.COLUMN_ID.eq(Tables.KANBAN_COLUMNS.ID))
                .leftJoin(Tables.PROPOSAL)
                        .on(Tables.PROPOSAL.ID.eq(Tables.PROPOSAL_KANBAN_POSITION.PROPOSAL_ID)
                                .and(Tables.PROPOSAL.ARCHIVED_AT.isNull())
                                .and(DashboardQueryPredicates.proposalStartedWithin(period)))
                .leftJoin(Tables.OPPORTUNITY).on(Tables.OPPORTUNITY.ID.eq(Tables.PROPOSAL.OPPORTUNITY_ID))
                .leftJoin(Tables.OPPORTUNITY_DETAILS_SAM_GOV)
                        .on(firstDetailRow(Tables.OPPORTUNITY_DETAILS_SAM_GOV.ID, Tables.OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID))
                .leftJoin(Tables.OPPORTUNITY_DETAILS_OCDS)
                        .on(firstDetailRow(Tables.OPPORTUNITY_DETAILS_OCDS.ID, Tables.OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID))
                .where(Tables.KANBAN_BOARDS.WORKSPACE_ID.eq(workspaceId))
                .and(Tables.KANBAN_BOARDS.BOARD_TYPE.eq(BoardType.PROPOSAL.name()))
                .groupBy(
                        Tables.KANBAN_COLUMNS.ID,
                        Tables.KANBAN_COLUMNS.NAME,
                        Tables.KANBAN_COLUMNS.POSITION,
                        Tables.KANBAN_COLUMNS.COLOR)
                .orderBy(Tables.KANBAN_COLUMNS.POSITION.asc())
                .fetch(rec -> new StageAggregateRow(
                        rec.get(Tables.KANBAN_COLUMNS.ID),
                        rec.get(Tables.KANBAN_COLUMNS.NAME),
                        rec.get(Tables.KANBAN_COLUMNS.COLOR),
                        rec.get(proposalCount),
                        rec.get(totalValue) != null ? rec.get(totalValue) : BigDecimal.ZERO));
    }

    /**
     * Joins only the lowest-id detail row of the opportunity, so an opportunity with several detail
     * rows still adds its proposal once to the count and its value once to the total.
     */
    private static Condition firstDetailRow(TableField<?, Integer> id, TableField<?, Integer> opportunityId) {
        return id.eq(DSL.select(DSL.min(id)).from(id.getTable()).where(opportunityId.eq(Tables.OPPORTUNITY.ID)));
    }

    /**
     * totalValue is never null, because the SQL coalesce and the fetch both default it to zero.
     */
    public record StageAggregateRow(
            int stageId,
            String stageName,
            String stageColor,
            int proposalCount,
            BigDecimal totalValue) {}
}
