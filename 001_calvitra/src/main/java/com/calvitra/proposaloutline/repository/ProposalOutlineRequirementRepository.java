/*
 * Reads and writes the requirement rows of a proposal outline through jOOQ, and every query except
 * the two inserts is scoped by workspace id as well as by its key. Listings come back sorted by
 * order_index, and batchUpdateRelevance uses that same one-based order_index to match list
 * positions to rows, so rows must already exist with those indexes before relevance is applied.
 * Requirements leave the active set either by a soft delete that sets status to REMOVED or by a
 * hard delete of every row of an outline.
 */
package com.calvitra.proposaloutline.repository;

import com.calvitra.documentstore.db.Tables;
import com.calvitra.documentstore.db.tables.daos.ProposalOutlineRequirementDao;
import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineRequirement;
import com.calvitra.documentstore.db.tables.records.ProposalOutlineRequirementRecord;
import com.calvitra.proposaloutline.dto.RequirementRelevance;
import com.calvitra.proposaloutline.dto.RequirementStatus;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.Query;
import org.springframework.stereotype.Repository;

@Slf4j
@Repository
public class ProposalOutlineRequirementRepository {

    private final DSLContext dslContext;
    private final ProposalOutlineRequirementDao proposalOutlineRequirementDao;

    /**
     * The DAO is built from the context's own configuration, so DAO inserts and the DSL queries
     * here run under the same jOOQ settings.
     */
    public ProposalOutlineRequirementRepository(final DSLContext dslContext) {
        this.dslContext = dslContext;
        this.proposalOutlineRequirementDao = new ProposalOutlineRequirementDao(this.dslContext.configuration());
    }

    /**
     * Returns every row whatever its status, ascending by order_index; an outline id from another
     * workspace yields an empty list rather than an error.
     */
    public List<ProposalOutlineRequirement> findByOutlineId(final Integer proposalOutlineId, final Integer workspaceId) {
        return dslContext.selectFrom(Tables.PROPOSAL_OUTLINE_REQUIREMENT)
                .where(Tables.PROPOSAL_OUTLINE_REQUIREMENT.PROPOSAL_OUTLINE_ID.eq(proposalOutlineId))
                .and(Tables.PROPOSAL_OUTLINE_REQUIREMENT.WORKSPACE_ID.eq(workspaceId))
                .orderBy(Tables.PROPOSAL_OUTLINE_REQUIREMENT.ORDER_INDEX)
                .fetchInto(ProposalOutlineRequirement.class);
    }

    /**
     * Returns only {@link RequirementStatus#ACTIVE} rows, ordered by {@code order_index}.
     * {@link #findByOutlineId} returns all rows regardless of status.
     */
    public List<ProposalOutlineRequirement> findActiveByOutlineId(final Integer proposalOutlineId, final Integer workspaceId) {
        return dslContext.selectFrom(Tables.PROPOSAL_OUTLINE_REQUIREMENT)
                .where(Tables.PROPOSAL_OUTLINE_REQUIREMENT.PROPOSAL_OUTLINE_ID.eq(proposalOutlineId))
                .and(Tables.PROPOSAL_OUTLINE_REQUIREMENT.WORKSPACE_ID.eq(workspaceId))
                .and(Tables.PROPOSAL_OUTLINE_REQUIREMENT.STATUS.eq(RequirementStatus.ACTIVE.name()))
                .orderBy(Tables.PROPOSAL_OUTLINE_REQUIREMENT.ORDER_INDEX)
                .fetchInto(ProposalOutlineRequirement.class);
    }

    /**
     * Soft delete — sets status to {@link RequirementStatus#REMOVED}; the row is kept.
     */
    public int softDelete(final Integer requirementId, final Integer workspaceId) {
        // The returned count is 0 when no row has this id in this workspace, which lets a caller
        // tell a missing or foreign requirement from a removed one.
        return dslContext.update(Tables.PROPOSAL_OUTLINE_REQUIREMENT)
                .set(Tables.PROPOSAL_OUTLINE_REQUIREMENT.STATUS, RequirementStatus.REMOVED.name())
                .set(Tables.PROPOSAL_OUTLINE_REQUIREMENT.MODIFIED_DATE, OffsetDateTime.now())
                .where(Tables.PROPOSAL_OUTLINE_REQUIREMENT.ID.eq(requirementId))
                .and(Tables.PROPOSAL_OUTLINE_REQUIREMENT.WORKSPACE_ID.eq(workspaceId))
                .execute();
    }

    /**
     * Empty when the id exists only under a different workspace, because both conditions must
     * match.
     */
    public Optional<ProposalOutlineRequirement> findById(final Integer requirementId, final Integer workspaceId) {
        final ProposalOutlineRequirement requirement = dslContext.selectFrom(Tables.PROPOSAL_OUTLINE_REQUIREMENT)
                .where(Tables.PROPOSAL_OUTLINE_REQUIREMENT.ID.eq(requirementId))
                .and(Tables.PROPOSAL_OUTLINE_REQUIREMENT.WORKSPACE_ID.eq(workspaceId))
                .fetchOneInto(ProposalOutlineRequirement.class);
        return Optional.ofNullable(requirement);
    }

    public ProposalOutlineRequirement create(final ProposalOutlineRequirement requirement) {
        // A created date already set by the caller is kept; only a null one gets the current time.
        if (requirement.getCreatedDate() == null) {
            requirement.setCreatedDate(OffsetDateTime.now());
        }
        proposalOutlineRequirementDao.insert(requirement);
        return requirement;
    }

    public void batchInsert(final List<ProposalOutlineRequirement> requirements) {
        // A null or empty list returns without touching the database, which also keeps the get(0)
        // in the log below from failing.
        if (requirements == null || requirements.isEmpty()) {
            return;
        }
        // One timestamp is shared by every row that lacks a created date, so a batch gets a single
        // creation time.
        final OffsetDateTime now = OffsetDateTime.now();
        requirements.forEach(requirement -> {
            if (requirement.getCreatedDate() == null) {
                requirement.setCreatedDate(now);
            }
        });
        proposalOutlineRequirementDao.insert(requirements);
        // The log names only the first row's outline id.
        log.info("Inserted {} requirements for outline {}", requirements.size(),
                requirements.get(0).getProposalOutlineId());
    }

    /**
     * Applies the per-requirement {@link RequirementRelevance} as a single batch. The entry at list
     * index {@code i} applies to the requirement with {@code order_index = i + 1}.
     *
     * @return the number of requirement rows updated (a {@code null} relevance is skipped)
     */
    public int batchUpdateRelevance(final Integer proposalOutlineId, final Integer workspaceId,
                                     final List<RequirementRelevance> relevanceByIndex) {
        if (relevanceByIndex == null || relevanceByIndex.isEmpty()) {
            return 0;
        }
        final List<Query> updates = new ArrayList<>();
        // The list position i maps to order_index i + 1; for example a three-entry list whose
        // middle entry is null yields two updates, for order_index 1 and 3, and the row at
        // order_index 2 keeps its current relevance.
        for (int i = 0; i < relevanceByIndex.size(); i++) {
            final RequirementRelevance value = relevanceByIndex.get(i);
            if (value == null) {
                continue;
            }
            // These statements leave modified_date as it was, unlike softDelete and update.
            updates.add(
                    dslContext.update(Tables.PROPOSAL_OUTLINE_REQUIREMENT)
                            .set(Tables.PROPOSAL_OUTLINE_REQUIREMENT.RELEVANCE, value.name())
                            .where(Tables.PROPOSAL_OUTLINE_REQUIREMENT.PROPOSAL_OUTLINE_ID.eq(proposalOutlineId))
                            .and(Tables.PROPOSAL_OUTLINE_REQUIREMENT.WORKSPACE_ID.eq(workspaceId))
                            .and(Tables.PROPOSAL_OUTLINE_REQUIREMENT.ORDER_INDEX.eq(i + 1))
            );
        }
        // When every entry was null there is nothing to send, so no batch is executed.
        if (updates.isEmpty()) {
            return 0;
        }
        // The batch yields one row count per statement; only positive counts are summed, so a
        // statement whose order_index matched no row adds 0 and negative driver status codes do
        // not lower the total.
        final int updated = Arrays.stream(dslContext.batch(updates).execute()).filter(rows -> rows > 0).sum();
        log.info("Applied relevance to {} of {} requirement(s) for outline {}", updated, relevanceByIndex.size(),
                proposalOutlineId);
        return updated;
    }

    public int update(final ProposalOutlineRequirement requirement, final Integer workspaceId) {
        // This sets the modified date on the caller's object itself, not on a copy.
        requirement.setModifiedDate(OffsetDateTime.now());
        // Building the record from the object marks every column as changed, so every column of
        // the object, null ones included, is written by the update below.
        final ProposalOutlineRequirementRecord record = dslContext.newRecord(
                Tables.PROPOSAL_OUTLINE_REQUIREMENT,
                requirement
        );
        // These three calls drop the key and ownership columns from the SET clause, so an update
        // can never move a requirement to another id, outline or workspace.
        record.changed(Tables.PROPOSAL_OUTLINE_REQUIREMENT.ID, false);
        record.changed(Tables.PROPOSAL_OUTLINE_REQUIREMENT.PROPOSAL_OUTLINE_ID, false);
        record.changed(Tables.PROPOSAL_OUTLINE_REQUIREMENT.WORKSPACE_ID, false);
        return dslContext.update(Tables.PROPOSAL_OUTLINE_REQUIREMENT)
                .set(record)
                .where(Tables.PROPOSAL_OUTLINE_REQUIREMENT.ID.eq(requirement.getId()))
                .and(Tables.PROPOSAL_OUTLINE_REQUIREMENT.WORKSPACE_ID.eq(workspaceId))
                .execute();
    }

    /**
     * Permanently deletes all {@code proposal_outline_requirement} rows for the given outline
     * in the workspace.
     */
    public void deleteByOutlineId(final Integer proposalOutlineId, final Integer workspaceId) {
        // Unlike softDelete this removes rows outright, REMOVED ones included, and the count is
        // only logged, not returned.
        final int deleted = dslContext.deleteFrom(Tables.PROPOSAL_OUTLINE_REQUIREMENT)
                .where(Tables.PROPOSAL_OUTLINE_REQUIREMENT.PROPOSAL_OUTLINE_ID.eq(proposalOutlineId))
                .and(Tables.PROPOSAL_OUTLINE_REQUIREMENT.WORKSPACE_ID.eq(workspaceId))
                .execute();
        log.debug("Hard-deleted {} requirements for outline {}", deleted, proposalOutlineId);
    }
}
