/*
 * Holds shared jOOQ conditions for dashboard queries; proposalStartedWithin matches proposals with
 * no start date as well as those started inside the period, with both ends included.
 */
package com.calvitra.capture.dashboard.util;

import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;
import com.calvitra.documentstore.db.Tables;

import org.jooq.Condition;

public final class DashboardQueryPredicates {

    private DashboardQueryPredicates() {}

    public static Condition proposalStartedWithin(DashboardReportingPeriod period) {
        return Tables.PROPOSAL.STARTED_DATE.isNull()
                .or(Tables.PROPOSAL.STARTED_DATE.between(period.periodStart(), period.periodEnd()));
    }
}
