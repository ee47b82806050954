/*
 * Reads dashboard rankings of tracked opportunities for one workspace and reporting period, scored
 * by best fit. Each query combines score, value and close date drawn from several per-source
 * tables, using the public static expressions at the bottom of the class and value and
 * customer-name expressions from PipelineValueByCustomerRepository. Three list queries share the
 * same filters (workspace, tracked, not archived, tracked date inside the period) and the same
 * ordering chain. countTrackedOpportunities applies those filters without joins to give a total
 * for paging through findRankedOpportunities.
 */
package com.calvitra.capture.dashboard.repository;

import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;

import java.math.BigDecimal;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

import static com.calvitra.documentstore.db.Tables.*;

@Repository
@RequiredArgsConstructor
public class TopOpportunitiesByBestFitRepository {

    /**
     * Column aliases for the derived expressions; the same aliased Field objects are used in
     * select, orderBy and record reads, so each value is read back by its alias.
     */
    public static final String SCORE = "best_fit_score";
    public static final String VALUE = "resolved_value";
    public static final String CLOSE_DATE = "close_date";
    public static final String AGENCY = "agency";

    /**
     * Injected through the Lombok-generated constructor; every query runs through it.
     */
    private final DSLContext dslContext;

    /**
     * Returns up to {@code limit} tracked opportunities ordered by
     * best-fit score DESC, resolved value DESC, title ASC.
     * Only opportunities with a non-null score are included.
     */
    public List<BestFitOpportunityRow> findTopScoredOpportunities(
            int workspaceId,
            DashboardReportingPeriod period,
            int limit,
            Map<String, BigDecimal> rates) {

        // Built once and reused for selecting, ordering and reading, so the row reads the same
        // aliased column the ORDER BY sorts on.
        Field<Integer> score = resolvedScore().as(SCORE);
        // The currency rates map is passed straight through to the shared value expression.
        Field<BigDecimal> value = PipelineValueByCustomerRepository.resolvedValue(rates).as(VALUE);
        Field<OffsetDateTime> closeDate = resolvedCloseDate().as(CLOSE_DATE);

        // The inner joins to the kanban position and column drop opportunities that have no
        // position row, and an opportunity with several position rows would appear once per row.
        // The left joins bring in the score and close-date source tables that resolvedScore and
        // resolvedCloseDate read.
        return dslContext
                .select(
                        OPPORTUNITY.ID,
                        OPPORTUNITY.TITLE,
                        score,
                        value,
                        closeDate,
                        KANBAN_COLUMNS.ID,
                        KANBAN_COLUMNS.NAME,
                        KANBAN_COLUMNS.COLOR
                )
                .from(OPPORTUNITY)
                .join(OPPORTUNITY_KANBAN_POSITION)
                .on(OPPORTUNITY_KANBAN_POSITION.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .join(KANBAN_COLUMNS)
                .on(KANBAN_COLUMNS.ID.eq(OPPORTUNITY_KANBAN_POSITION.COLUMN_ID))
                .leftJoin(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV)
                .on(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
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
                .and(resolvedScore().isNotNull())
                .orderBy(score.desc(), value.desc(), OPPORTUNITY.TITLE.asc())
                .limit(limit)
                .fetch(rec -> new BestFitOpportunityRow(
                        rec.get(OPPORTUNITY.ID),
                        rec.get(OPPORTUNITY.TITLE),
                        rec.get(score),
                        rec.get(value),
                        rec.get(closeDate),
                        rec.get(KANBAN_COLUMNS.ID),
                        rec.get(KANBAN_COLUMNS.NAME),
                        rec.get(KANBAN_COLUMNS.COLOR)
                ));
    }

    /**
     * One page of tracked opportunities ranked by best-fit score DESC (nulls last),
     * resolved value DESC, title ASC.
     */
    public List<RankedOpportunityRow> findRankedOpportunities(
            int workspaceId,
            DashboardReportingPeriod period,
            int offset,
            int pageSize,
            Map<String, BigDecimal> rates) {

        // Same aliases as above, but an agency column replaces close date and stage, so the kanban
        // joins are not needed here.
        Field<Integer> score = resolvedScore().as(SCORE);
        Field<BigDecimal> value = PipelineValueByCustomerRepository.resolvedValue(rates).as(VALUE);
        Field<String> agency = PipelineValueByCustomerRepository.customerName().as(AGENCY);

        // CUSTOMER is reached only through the manual details' customer id, so opportunities
        // without manual details join to no customer row. Unlike the top list, unscored
        // opportunities are kept and sorted after all scored ones by nullsLast; title is the final
        // tie-breaker, making pages between offset and offset + pageSize follow the same order.
        return dslContext
                .select(
                        OPPORTUNITY.ID,
                        OPPORTUNITY.TITLE,
                        agency,
                        score,
                        value
                )
                .from(OPPORTUNITY)
                .leftJoin(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV)
                .on(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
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
                .orderBy(score.desc().nullsLast(), value.desc(), OPPORTUNITY.TITLE.asc())
                .offset(offset)
                .limit(pageSize)
                .fetch(rec -> new RankedOpportunityRow(
                        rec.get(OPPORTUNITY.ID),
                        rec.get(OPPORTUNITY.TITLE),
                        rec.get(agency),
                        rec.get(score),
                        rec.get(value)
                ));
    }

    /** All tracked opportunities ranked by best-fit score DESC. */
    public List<RankedOpportunityRow> findAllRankedOpportunities(
            int workspaceId,
            DashboardReportingPeriod period,
            Map<String, BigDecimal> rates) {

        // Same query as findRankedOpportunities without offset and limit, so the whole filtered
        // list is loaded at once.
        Field<Integer> score = resolvedScore().as(SCORE);
        Field<BigDecimal> value = PipelineValueByCustomerRepository.resolvedValue(rates).as(VALUE);
        Field<String> agency = PipelineValueByCustomerRepository.customerName().as(AGENCY);

        // Joins, filters and ordering match the paged query, so this list holds the same rows in
        // the same order as concatenating every page.
        return dslContext
                .select(
                        OPPORTUNITY.ID,
                        OPPORTUNITY.TITLE,
                        agency,
                        score,
                        value
                )
                .from(OPPORTUNITY)
                .leftJoin(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV)
                .on(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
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
                .orderBy(score.desc().nullsLast(), value.desc(), OPPORTUNITY.TITLE.asc())
                .fetch(rec -> new RankedOpportunityRow(
                        rec.get(OPPORTUNITY.ID),
                        rec.get(OPPORTUNITY.TITLE),
                        rec.get(agency),
                        rec.get(score),
                        rec.get(value)
                ));
    }

    /**
     * Uses the same four filters as the list queries but no joins; a COUNT always yields one row,
     * so fetchOne returns a value even when nothing matches.
     */
    public int countTrackedOpportunities(int workspaceId, DashboardReportingPeriod period) {
        // TRACKED_DATE.between is inclusive at both ends of the period.
        return dslContext.selectCount()
                .from(OPPORTUNITY)
                .where(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .and(OPPORTUNITY.TRACKED.eq(true))
                .and(OPPORTUNITY.ARCHIVED_AT.isNull())
                .and(OPPORTUNITY.TRACKED_DATE.between(period.periodStart(), period.periodEnd()))
                .fetchOne(0, Integer.class);
    }

    // ── Resolved expressions ──────────────────────────────────────────────────
    // The SAM.gov score comes from the joined table; eBuy and UK tender scores
    // are read through scalar subqueries.

    public static Field<Integer> resolvedScore() {
        // Picks the first non-null score in a fixed order: the joined SAM.gov alignment, then
        // eBuy, then UK tender. For example SAM.gov null, eBuy 72 and UK tender 55 gives 72; if
        // all three are null the result is null. The SAM.gov column works only when
        // OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV is joined, and both subqueries correlate on
        // OPPORTUNITY.ID, so the outer query must select from OPPORTUNITY. Each subquery must find
        // at most one row per opportunity, since a scalar subquery that returns more raises an SQL
        // error. The WHERE clause in findTopScoredOpportunities calls this method again instead of
        // using the alias because SQL cannot refer to a select alias in WHERE.
        return DSL.coalesce(
                OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.SCORE,
                DSL.field(
                        DSL.select(OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.SCORE)
                                .from(OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY)
                                .where(OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                ),
                DSL.field(
                        DSL.select(OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.SCORE)
                                .from(OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER)
                                .where(OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                )
        );
    }

    /**
     * Returns the first non-null deadline in the order SAM.gov response deadline, eBuy due date,
     * OCDS submission deadline, manual due date. For example, with no SAM.gov row and an eBuy due
     * date, the eBuy date wins even when a manual due date exists. The result is null when all
     * four are null. All four detail tables must be left-joined in the calling query.
     */
    public static Field<OffsetDateTime> resolvedCloseDate() {
        // The coalesce order fixes source precedence, so reordering these arguments changes which
        // deadline is shown.
        return DSL.coalesce(
                OPPORTUNITY_DETAILS_SAM_GOV.RESPONSE_DEADLINE,
                OPPORTUNITY_DETAILS_EBUY.DUE_DATE,
                OPPORTUNITY_DETAILS_OCDS.SUBMISSION_DEADLINE,
                OPPORTUNITY_DETAILS_MANUAL.DUE_DATE
        );
    }

    /**
     * The score is a primitive int, which findTopScoredOpportunities can fill only because it
     * filters out rows whose resolved score is null; closeDate is still null when no source has a
     * deadline.
     */
    public record BestFitOpportunityRow(
            int opportunityId,
            String opportunityName,
            int score,
            BigDecimal value,
            OffsetDateTime closeDate,
            int stageId,
            String stageName,
            String stageColor
    ) {}

    /**
     * The score is a boxed Integer because the ranked queries keep unscored opportunities, which
     * arrive with a null score.
     */
    public record RankedOpportunityRow(
            int opportunityId,
            String opportunityName,
            String agency,
            Integer score,
            BigDecimal value
    ) {}
}
