/*
 * Sums the tracked opportunity value of a workspace per customer within a reporting period.
 * findValueByCustomer left joins each opportunity to its manual, SAM.gov, eBuy and OCDS detail
 * rows and to its customer, then groups by the expression from customerName and sums the
 * expression from resolvedValue. Both builders are public and static and refer only to table
 * fields, so another query can reuse them if it makes the same joins; TimeInStageRepository does
 * this for the customer name.
 */
package com.calvitra.capture.dashboard.repository;

import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;
import com.calvitra.currency.Currency;
import com.calvitra.currency.jooq.CurrencyConversionFields;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

import static com.calvitra.documentstore.db.Tables.CUSTOMER;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_EBUY;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_MANUAL;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_OCDS;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_SAM_GOV;
import static org.jooq.impl.DSL.coalesce;
import static org.jooq.impl.DSL.nullif;
import static org.jooq.impl.DSL.sum;
import static org.jooq.impl.DSL.trim;
import static org.jooq.impl.DSL.val;
import static org.jooq.impl.DSL.when;

/**
 * Aggregates tracked opportunity value per customer.
 *
 * <p>SAM.gov award notices use the award amount first. Otherwise the OCDS estimated value is
 * considered before the manual estimate. All values are converted to the default currency.</p>
 */
@Repository
@RequiredArgsConstructor
public class PipelineValueByCustomerRepository {

    /**
     * Last fallback in customerName, so every opportunity with no usable name in any source lands
     * in one group under this label.
     */
    public static final String NO_CUSTOMER_SET_LABEL = "No customer set";

    private static final String AWARD_NOTICE_TYPE = "Award Notice";

    private final DSLContext dslContext;

    /**
     * Rows cover opportunities in the workspace that are tracked, not archived and tracked within
     * the period, with both bounds included as SQL BETWEEN does. The rates map is passed unchanged
     * to each currency conversion in resolvedValue.
     */
    public List<CustomerAggregateRow> findValueByCustomer(int workspaceId, DashboardReportingPeriod period,
            Map<String, BigDecimal> rates) {
        Field<String> customerName = customerName().as("customer_name");
        // SUM gives null when every value in a group is null, so coalesce turns that into zero;
        // for example, values 100 and none sum to 100, and a group with no values at all gives 0
        // rather than null.
        Field<BigDecimal> value = coalesce(sum(resolvedValue(rates)), val(BigDecimal.ZERO)).as("value");
        // Counts joined rows per group whether or not a value was resolved, so an opportunity with
        // no value still adds one to the count.
        Field<Integer> count = DSL.count().as("opportunity_count");

        // Grouping repeats the whole customerName expression, and the order puts the largest total
        // first with the name as tie-breaker, so equal totals come back alphabetically.
        return dslContext.select(customerName, value, count)
                .from(OPPORTUNITY)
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
                .groupBy(customerName)
                .orderBy(value.desc(), customerName.asc())
                .fetch(record -> new CustomerAggregateRow(
                        record.get(customerName),
                        record.get(value),
                        record.get(count)
                ));
    }

    public static Field<BigDecimal> resolvedValue(Map<String, BigDecimal> rates) {
        // A SAM.gov amount with no currency is treated as USD before conversion; the OCDS and
        // opportunity estimates get no such default.
        Field<BigDecimal> awardAmount = CurrencyConversionFields.toDefault(
                OPPORTUNITY_DETAILS_SAM_GOV.AWARD_AMOUNT,
                coalesce(
                        OPPORTUNITY_DETAILS_SAM_GOV.AWARD_AMOUNT_CURRENCY,
                        val(Currency.USD.getCode())
                ),
                rates
        );
        Field<BigDecimal> noticeEstimate = CurrencyConversionFields.toDefault(
                OPPORTUNITY_DETAILS_OCDS.ESTIMATED_VALUE,
                OPPORTUNITY_DETAILS_OCDS.CURRENCY,
                rates
        );
        Field<BigDecimal> userEstimate = CurrencyConversionFields.toDefault(
                OPPORTUNITY.ESTIMATED_VALUE,
                OPPORTUNITY.ESTIMATED_VALUE_CURRENCY,
                rates
        );

        // The when has no otherwise branch, so it is null for any SAM.gov notice type other than
        // the award type and for opportunities without a SAM.gov row; coalesce then falls back to
        // the OCDS estimate and then to the opportunity's own estimate.
        return coalesce(
                when(OPPORTUNITY_DETAILS_SAM_GOV.TYPE.eq(AWARD_NOTICE_TYPE), awardAmount),
                noticeEstimate,
                userEstimate
        );
    }

    public static Field<String> customerName() {
        // Trimming and then nullif turns empty or whitespace-only text into null, so a department
        // of three spaces is skipped by the coalesce below instead of becoming a blank customer.
        Field<String> samDepartment = nullif(trim(OPPORTUNITY_DETAILS_SAM_GOV.DEPARTMENT_AGENCY), "");
        Field<String> ebuyDepartment = nullif(trim(OPPORTUNITY_DETAILS_EBUY.DEPARTMENT_AGENCY), "");

        // Because the linked customer record comes first, setting a customer on an opportunity
        // overrides any department or buyer named by the imported notices.
        return coalesce(
                nullif(trim(CUSTOMER.NAME), ""),
                samDepartment,
                ebuyDepartment,
                nullif(trim(OPPORTUNITY_DETAILS_OCDS.BUYER_NAME), ""),
                val(NO_CUSTOMER_SET_LABEL)
        );
    }

    /**
     * opportunityCount can be a primitive int because a count aggregate is never null.
     */
    public record CustomerAggregateRow(String customerName, BigDecimal value, int opportunityCount) {
    }
}
