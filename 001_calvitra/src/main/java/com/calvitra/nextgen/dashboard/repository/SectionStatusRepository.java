package com.calvitra.nextgen.dashboard.repository;

import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;
import com.calvitra.documentstore.db.Tables;
import com.calvitra.documentstore.db.enums.EntitySource;
import com.calvitra.proposaloutline.owner.OutlineOwnerType;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.util.List;

import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.TableField;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

/**
 * Data-access for the Sections Status Breakdown widget. Returns the workspace's active
 * proposals (id, name, resolved source due date) and their section-status counts over
 * proposal_outline + proposal_outline_item.
 */
@Repository
public class SectionStatusRepository {

    /**
     * Alias for the resolved due-date CASE expression, so the same field can be selected, ordered
     * on and read back from each record.
     */
    private static final String DUE_DATE = "SECTION_STATUS_DUE_DATE";

    private final DSLContext dslContext;

    public SectionStatusRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /**
     * Active (non-archived) proposals for the workspace. The reporting period only scopes which
     * proposals appear — a proposal qualifies when it has no {@code started_date} or that date
     * falls inside the window. {@code dueDate} is {@code null} where no source-backed date is
     * resolvable.
     */
    public List<ActiveProposalRow> findActiveProposals(int workspaceId, DashboardReportingPeriod period) {
        // Built once and reused in select, orderBy and rec.get; a second build would be a separate
        // field and the record lookup would not match it.
        Field<OffsetDateTime> dueDate = dueDateField();
        // The inner join drops proposals with no matching opportunity row, and dueDateField
        // depends on it because its subqueries are correlated on OPPORTUNITY.ID. Rows with no due
        // date sort after dated ones, with ties broken by title.
        return dslContext
                .select(Tables.PROPOSAL.ID, Tables.PROPOSAL.TITLE, dueDate)
                .from(Tables.PROPOSAL)
                .join(Tables.OPPORTUNITY).on(Tables.OPPORTUNITY.ID.eq(Tables.PROPOSAL.OPPORTUNITY_ID))
                .where(Tables.PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .and(Tables.PROPOSAL.ARCHIVED_AT.isNull())
                .and(Tables.PROPOSAL.STARTED_DATE.isNull()
                        .or(Tables.PROPOSAL.STARTED_DATE.between(period.periodStart(), period.periodEnd())))
                .orderBy(dueDate.asc().nullsLast(), Tables.PROPOSAL.TITLE.asc())
                .fetch(rec -> new ActiveProposalRow(
                        rec.get(Tables.PROPOSAL.ID),
                        rec.get(Tables.PROPOSAL.TITLE),
                        toLocalDate(rec.get(dueDate))));
    }

    /** How many sections of each raw status a proposal has (proposals with no sections absent). */
    public List<SectionStatusCountRow> countSectionsByProposal(List<Integer> proposalIds) {
        // Returns early so no query is issued with an empty IN list; the empty result is
        // immutable.
        if (proposalIds.isEmpty()) {
            return List.of();
        }
        // Aliased so the count can be read back from the record by the same field.
        Field<Integer> sectionCount = DSL.count().as("section_count");
        // The owner_type filter stops outlines of other owner types that share a numeric owner id
        // from being counted. The inner join to items means outlines with no items produce no
        // rows. Null statuses group together into one row.
        return dslContext
                .select(Tables.PROPOSAL_OUTLINE.OWNER_ID, Tables.PROPOSAL_OUTLINE_ITEM.SECTION_STATUS, sectionCount)
                .from(Tables.PROPOSAL_OUTLINE)
                .join(Tables.PROPOSAL_OUTLINE_ITEM)
                .on(Tables.PROPOSAL_OUTLINE_ITEM.PROPOSAL_OUTLINE_ID.eq(Tables.PROPOSAL_OUTLINE.ID))
                .where(Tables.PROPOSAL_OUTLINE.OWNER_TYPE.eq(OutlineOwnerType.PROPOSAL.name()))
                .and(Tables.PROPOSAL_OUTLINE.OWNER_ID.in(proposalIds))
                .groupBy(Tables.PROPOSAL_OUTLINE.OWNER_ID, Tables.PROPOSAL_OUTLINE_ITEM.SECTION_STATUS)
                .fetch(rec -> new SectionStatusCountRow(
                        rec.get(Tables.PROPOSAL_OUTLINE.OWNER_ID),
                        rec.get(Tables.PROPOSAL_OUTLINE_ITEM.SECTION_STATUS),
                        rec.get(sectionCount)));
    }

    /**
     * Resolved source due date: manual wins; else per the opportunity's source — EBUY
     * {@code due_date}, otherwise SAM.gov {@code response_deadline}.
     */
    private Field<OffsetDateTime> dueDateField() {
        // Branch order matters. The manual check is an EXISTS, so an opportunity with a manual row
        // always takes the manual value, even when that row's due date is null. Every source other
        // than EBUY falls through to SAM.gov.
        return DSL.when(hasManualDetail(),
                        detailOf(Tables.OPPORTUNITY_DETAILS_MANUAL.DUE_DATE,
                                Tables.OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID, Tables.OPPORTUNITY_DETAILS_MANUAL.ID))
                .when(Tables.OPPORTUNITY.OPPORTUNITY_SOURCE.eq(EntitySource.EBUY),
                        detailOf(Tables.OPPORTUNITY_DETAILS_EBUY.DUE_DATE,
                                Tables.OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID, Tables.OPPORTUNITY_DETAILS_EBUY.ID))
                .otherwise(detailOf(Tables.OPPORTUNITY_DETAILS_SAM_GOV.RESPONSE_DEADLINE,
                        Tables.OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID, Tables.OPPORTUNITY_DETAILS_SAM_GOV.ID))
                .as(DUE_DATE);
    }

    /**
     * Correlated on OPPORTUNITY.ID, so it is only valid inside a query that selects from
     * OPPORTUNITY.
     */
    private Condition hasManualDetail() {
        return DSL.exists(DSL.selectOne()
                .from(Tables.OPPORTUNITY_DETAILS_MANUAL)
                .where(Tables.OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID.eq(Tables.OPPORTUNITY.ID)));
    }

    /** Scalar subquery: the value from the opportunity's detail row with the lowest tie-break id. */
    private <T> Field<T> detailOf(TableField<?, T> value, TableField<?, Integer> opportunityId,
            TableField<?, Integer> tieBreak) {
        // limit(1) keeps the scalar subquery to one value when an opportunity has several detail
        // rows; the lowest id wins, and no row yields null.
        return DSL.field(DSL.select(value)
                .from(value.getTable())
                .where(opportunityId.eq(Tables.OPPORTUNITY.ID))
                .orderBy(tieBreak.asc())
                .limit(1));
    }

    /**
     * Keeps the date part at the value's own offset with no zone conversion; null passes through.
     */
    private LocalDate toLocalDate(OffsetDateTime value) {
        return value == null ? null : value.toLocalDate();
    }

    public record ActiveProposalRow(int proposalId, String proposalName, LocalDate dueDate) {}

    public record SectionStatusCountRow(int proposalId, String sectionStatus, int count) {}
}
