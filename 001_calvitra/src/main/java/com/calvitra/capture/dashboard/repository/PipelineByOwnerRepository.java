/*
 * Returns the id, title and resolved value of each tracked, non-archived opportunity in a
 * workspace whose tracked date lies within the reporting period. The value is the shared
 * resolvedValue expression, converted with the supplied rates. The four detail tables are joined
 * here because that expression reads from them.
 */
package com.calvitra.capture.dashboard.repository;

import static com.calvitra.capture.dashboard.repository.PipelineValueByCustomerRepository.resolvedValue;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_EBUY;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_MANUAL;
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
public class PipelineByOwnerRepository {
    private final DSLContext dslContext;

    /**
     * value is boxed because the resolved expression can evaluate to SQL null, which reaches the
     * caller as null.
     */
    public record OpportunityValueRow(int opportunityId,
                                      String opportunityName,
                                      BigDecimal value) {
    }

    public List<OpportunityValueRow> findTrackedOpportunityValues(int workspaceId,
                                                                  DashboardReportingPeriod period,
                                                                  Map<String, BigDecimal> rates) {

        // The aliased field is kept in a variable so the mapper can read the value back with the
        // same reference it selected.
        Field<BigDecimal> value = resolvedValue(rates).as("resolved_value");

        // Every detail table is left-joined, so an opportunity with no row in a given source still
        // appears, and only that source's columns are null.
        return dslContext.select(
                        OPPORTUNITY.ID,
                        OPPORTUNITY.TITLE,
                        value)
                .from(OPPORTUNITY)
                .leftJoin(OPPORTUNITY_DETAILS_MANUAL)
                .on(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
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
                .fetch(rec -> new OpportunityValueRow(
                        rec.get(OPPORTUNITY.ID),
                        rec.get(OPPORTUNITY.TITLE),
                        rec.get(value)
                ));
    }

}
