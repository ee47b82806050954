/*
 * Reads the best-fit alignment score and the exchange-rate-converted value of each tracked,
 * non-archived opportunity in a workspace whose tracked date falls within the reporting period.
 * Both expressions come from static helpers in sibling repositories, and this query supplies the
 * joins they read from.
 */
package com.calvitra.capture.dashboard.repository;

import static com.calvitra.capture.dashboard.repository.PipelineValueByCustomerRepository.resolvedValue;
import static com.calvitra.capture.dashboard.repository.TopOpportunitiesByBestFitRepository.resolvedScore;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_OCDS;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_SAM_GOV;

import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.jooq.DSLContext;
import org.jooq.Field;
import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
public class BestFitSpreadRepository {
    private final DSLContext dslContext;

    /**
     * Boxed types, so a SQL null score or value reaches the caller as null rather than failing on
     * unboxing.
     */
    public record OpportunityAlignmentRow(Integer score, BigDecimal value) {
    }

    public List<OpportunityAlignmentRow> findAlignmentRows(int workspaceId,
                                                           DashboardReportingPeriod period,
                                                           Map<String, BigDecimal> rates) {

        // The aliased Field objects are reused inside the fetch mapper, so each column is read
        // back through the same reference that put it in the select list.
        Field<Integer> score = resolvedScore().as("score");
        Field<BigDecimal> value = resolvedValue(rates).as("value");

        // Left joins keep opportunities that lack an alignment or detail row, and BETWEEN includes
        // both period endpoints; for example, with a period of 1 to 31 March, an opportunity
        // tracked on 31 March is counted.
        return dslContext.select(score, value)
                .from(OPPORTUNITY)
                .leftJoin(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV)
                .on(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_SAM_GOV)
                .on(OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_OCDS)
                .on(OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .where(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .and(OPPORTUNITY.TRACKED.eq(true))
                .and(OPPORTUNITY.ARCHIVED_AT.isNull())
                .and(OPPORTUNITY.TRACKED_DATE.between(period.periodStart(), period.periodEnd()))
                .fetch(rec -> new OpportunityAlignmentRow(rec.get(score), rec.get(value)));
    }
}
