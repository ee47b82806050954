/*
 * Gathers deadlines in a time range from eight detail tables, four for opportunities and four for
 * proposals, each joined to its parent table. findDeadlinesBetween calls one of two query helpers
 * per source and concatenates their results into one mutable list. Each helper selects the parent
 * id, workspace id and that source's deadline column, then maps each row to an EntityDeadline
 * tagged with the entity type. The only state is the injected DSLContext, shared by every query.
 */
package com.calvitra.notification.deadline.repository;

import com.calvitra.documentstore.db.Tables;
import com.calvitra.entityassignment.EntityType;
import com.calvitra.notification.deadline.EntityDeadline;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;

import org.jooq.DSLContext;
import org.jooq.Record3;
import org.jooq.TableField;
import org.springframework.stereotype.Repository;

/**
 * Reads response/submission deadlines across all four opportunity sources and all four proposal
 * sources for the deadline scheduler. Archived entities are excluded.
 */
@Repository
public class EntityDeadlineRepository {

    private final DSLContext dslContext;

    public EntityDeadlineRepository(final DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /**
     * Returns the non-archived opportunities and proposals whose deadline falls within
     * {@code [from, to]}. Each source's deadline column is chosen per-source via type-safe
     * {@code TableField} parameters (the source tables carry different column names but all join
     * on {@code OPPORTUNITY_ID}/{@code PROPOSAL_ID}).
     */
    public List<EntityDeadline> findDeadlinesBetween(final OffsetDateTime from, final OffsetDateTime to) {
        // Sources are appended in a fixed order, opportunities before proposals. An entity with
        // matching rows in two source tables, or two detail rows in one table, yields one entry
        // per match. The scheduler's claim on (entity, kind, deadline) keeps entries with the same
        // deadline from notifying twice.
        final List<EntityDeadline> deadlines = new ArrayList<>();
        deadlines.addAll(fetchOpportunityDeadlines(Tables.OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID, Tables.OPPORTUNITY_DETAILS_MANUAL.DUE_DATE, from, to));
        deadlines.addAll(fetchOpportunityDeadlines(Tables.OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID, Tables.OPPORTUNITY_DETAILS_SAM_GOV.RESPONSE_DEADLINE, from, to));
        deadlines.addAll(fetchOpportunityDeadlines(Tables.OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID, Tables.OPPORTUNITY_DETAILS_EBUY.DUE_DATE, from, to));
        deadlines.addAll(fetchOpportunityDeadlines(Tables.OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID, Tables.OPPORTUNITY_DETAILS_OCDS.SUBMISSION_DEADLINE, from, to));
        deadlines.addAll(fetchProposalDeadlines(Tables.PROPOSAL_DETAILS_MANUAL.PROPOSAL_ID, Tables.PROPOSAL_DETAILS_MANUAL.DUE_DATE, from, to));
        deadlines.addAll(fetchProposalDeadlines(Tables.PROPOSAL_DETAILS_SAM_GOV.PROPOSAL_ID, Tables.PROPOSAL_DETAILS_SAM_GOV.RESPONSE_DEADLINE, from, to));
        deadlines.addAll(fetchProposalDeadlines(Tables.PROPOSAL_DETAILS_EBUY.PROPOSAL_ID, Tables.PROPOSAL_DETAILS_EBUY.DUE_DATE, from, to));
        deadlines.addAll(fetchProposalDeadlines(Tables.PROPOSAL_DETAILS_OCDS.PROPOSAL_ID, Tables.PROPOSAL_DETAILS_OCDS.SUBMISSION_DEADLINE, from, to));
        return deadlines;
    }

    /**
     * The joined table comes from the id field's own table, so the id field and the deadline field
     * must belong to the same detail table for the filter to apply to the joined rows.
     */
    private List<EntityDeadline> fetchOpportunityDeadlines(
            final TableField<?, Integer> opportunityIdField,
            final TableField<?, OffsetDateTime> deadlineField,
            final OffsetDateTime from,
            final OffsetDateTime to) {
        // SQL BETWEEN is inclusive at both ends, so a deadline exactly equal to from or to is
        // returned; a null deadline fails the comparison and its row is dropped. For example, if
        // from is 06:00, a deadline at exactly 06:00 is included.
        final List<Record3<Integer, Integer, OffsetDateTime>> rows = dslContext
                .select(Tables.OPPORTUNITY.ID, Tables.OPPORTUNITY.WORKSPACE_ID, deadlineField)
                .from(Tables.OPPORTUNITY)
                .join(opportunityIdField.getTable()).on(opportunityIdField.eq(Tables.OPPORTUNITY.ID))
                .where(deadlineField.between(from, to))
                .and(Tables.OPPORTUNITY.ARCHIVED_AT.isNull())
                .fetch();
        // value1, value2 and value3 follow the select order: parent id, workspace id, deadline.
        return rows.stream()
                .map(row -> new EntityDeadline(EntityType.OPPORTUNITY, row.value1(), row.value2(), row.value3()))
                .toList();
    }

    /**
     * Same query shape as the opportunity helper, run against the proposal table.
     */
    private List<EntityDeadline> fetchProposalDeadlines(
            final TableField<?, Integer> proposalIdField,
            final TableField<?, OffsetDateTime> deadlineField,
            final OffsetDateTime from,
            final OffsetDateTime to) {
        final List<Record3<Integer, Integer, OffsetDateTime>> rows = dslContext
                .select(Tables.PROPOSAL.ID, Tables.PROPOSAL.WORKSPACE_ID, deadlineField)
                .from(Tables.PROPOSAL)
                .join(proposalIdField.getTable()).on(proposalIdField.eq(Tables.PROPOSAL.ID))
                .where(deadlineField.between(from, to))
                .and(Tables.PROPOSAL.ARCHIVED_AT.isNull())
                .fetch();
        return rows.stream()
                .map(row -> new EntityDeadline(EntityType.PROPOSAL, row.value1(), row.value2(), row.value3()))
                .toList();
    }
}
