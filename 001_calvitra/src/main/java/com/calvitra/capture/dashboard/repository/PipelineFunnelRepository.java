/*
 * Builds the pipeline funnel by querying every column of the workspace's opportunity boards, with
 * qualifying opportunities left-joined onto them. The flat rows are then folded in Java into one
 * accumulator per column id, kept in the order the columns first appear, which is ascending
 * position. Each accumulator counts its opportunities, sums their non-null values and collects
 * their titles before becoming a StageFunnelDTO.
 */
package com.calvitra.capture.dashboard.repository;

import static com.calvitra.capture.dashboard.repository.PipelineValueByCustomerRepository.resolvedValue;
import static com.calvitra.documentstore.db.Tables.KANBAN_BOARDS;
import static com.calvitra.documentstore.db.Tables.KANBAN_COLUMNS;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_OCDS;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_SAM_GOV;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_KANBAN_POSITION;

import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;
import com.calvitra.capture.dashboard.dto.PipelineFunnelResponse.StageFunnelDTO;
import com.calvitra.nextgen.enums.BoardType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

/**
 * Data access for the pipeline funnel.
 * Groups opportunities by their kanban column (stage).
 * Monetary values are converted via the given exchange rates.
 */
@Repository
@RequiredArgsConstructor
public class PipelineFunnelRepository {

    /**
     * The alias names the value column in the select list and is also the key the loop reads it
     * back by as a BigDecimal.
     */
    private static final String VALUE_FIELD_ALIAS = "value";

    private final DSLContext dslContext;

    public List<StageFunnelDTO> findFunnelStages(int workspaceId,
                                                   DashboardReportingPeriod period,
                                                   Map<String, BigDecimal> rates) {

        // The opportunity filters sit in the ON clause of the left join, not in WHERE, so columns
        // with no qualifying opportunity still produce a row. Moving them to WHERE would drop
        // those columns from the funnel. Only position is sorted, so columns from several
        // opportunity boards interleave by position.
        var rows = dslContext
                .select(
                        KANBAN_COLUMNS.ID,
                        KANBAN_COLUMNS.NAME,
                        KANBAN_COLUMNS.POSITION,
                        KANBAN_COLUMNS.COLOR,
                        OPPORTUNITY.ID,
                        OPPORTUNITY.TITLE,
                        resolvedValue(rates).as(VALUE_FIELD_ALIAS))
                .from(KANBAN_BOARDS)
                .join(KANBAN_COLUMNS).on(KANBAN_COLUMNS.BOARD_ID.eq(KANBAN_BOARDS.ID))
                .leftJoin(OPPORTUNITY_KANBAN_POSITION)
                    .on(OPPORTUNITY_KANBAN_POSITION.COLUMN_ID.eq(KANBAN_COLUMNS.ID))
                .leftJoin(OPPORTUNITY)
                    .on(OPPORTUNITY.ID.eq(OPPORTUNITY_KANBAN_POSITION.OPPORTUNITY_ID))
                    .and(OPPORTUNITY.TRACKED.eq(true))
                    .and(OPPORTUNITY.ARCHIVED_AT.isNull())
                    .and(OPPORTUNITY.TRACKED_DATE.between(period.periodStart(), period.periodEnd()))
                .leftJoin(OPPORTUNITY_DETAILS_SAM_GOV)
                    .on(OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_OCDS)
                    .on(OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .where(KANBAN_BOARDS.WORKSPACE_ID.eq(workspaceId))
                .and(KANBAN_BOARDS.BOARD_TYPE.eq(BoardType.OPPORTUNITY.name()))
                .orderBy(KANBAN_COLUMNS.POSITION.asc())
                .fetch();

        // The LinkedHashMap keeps the query's position order when the accumulators are turned into
        // the result list.
        Map<Integer, StageAccumulator> byColumn = new LinkedHashMap<>();
        for (var r : rows) {
            int colId = r.get(KANBAN_COLUMNS.ID);
            // A column's name, position and color are taken from its first row; later rows for the
            // same column reuse that accumulator.
            StageAccumulator stage = byColumn.computeIfAbsent(colId, id ->
                    new StageAccumulator(
                            id,
                            r.get(KANBAN_COLUMNS.NAME),
                            r.get(KANBAN_COLUMNS.POSITION),
                            r.get(KANBAN_COLUMNS.COLOR)
                    )
            );
            Integer opportunityId = r.get(OPPORTUNITY.ID);
            // A null opportunity id means the column is empty, or its positioned opportunity
            // failed the join filters. The column keeps its accumulator but counts nothing for
            // that row.
            if (opportunityId != null) {
                stage.add(r.get(OPPORTUNITY.TITLE), r.get(VALUE_FIELD_ALIAS, BigDecimal.class));
            }
        }

        return byColumn.values().stream().map(StageAccumulator::toDTO).toList();
    }

    /**
     * Mutable accumulator for one funnel stage while iterating result rows.
     */
    private static final class StageAccumulator {
        private final int id;
        private final String name;
        private final int position;
        private final String color;
        private final List<String> opportunityNames = new ArrayList<>();
        /**
         * The count is kept separately from the titles list and from value, because opportunities
         * with a null value still count.
         */
        private int opportunityCount;
        /**
         * Starting at zero makes an empty stage report a value of 0 rather than null.
         */
        private BigDecimal value = BigDecimal.ZERO;

        private StageAccumulator(int id, String name, int position, String color) {
            this.id = id;
            this.name = name;
            this.position = position;
            this.color = color;
        }

        /**
         * Values 100, null and 50 give a count of 3 and a value of 150. The null is counted but
         * adds nothing to the sum.
         */
        private void add(String opportunityTitle, BigDecimal opportunityValue) {
            opportunityCount++;
            if (opportunityValue != null) {
                value = value.add(opportunityValue);
            }
            opportunityNames.add(opportunityTitle);
        }

        /**
         * List.copyOf returns an unmodifiable list and throws on null elements, so every collected
         * title must be non-null.
         */
        private StageFunnelDTO toDTO() {
            return new StageFunnelDTO(
                    id,
                    name,
                    position,
                    color,
                    opportunityCount,
                    value,
                    List.copyOf(opportunityNames)
            );
        }
    }
}
