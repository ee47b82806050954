/*
 * Stores and queries links between outline items and requirements, reaching outline and workspace
 * only through each link's requirement row. Inserts go through a generated DAO. Reads and deletes
 * use jOOQ queries that join, sub-select or filter the requirement table, so they are scoped by
 * both outline id and workspace id. The coverage check finds active requirements of an outline
 * that no link points to.
 */
package com.calvitra.proposaloutline.repository;

import static com.calvitra.documentstore.db.Tables.PROPOSAL_OUTLINE_ITEM_REQUIREMENT;
import static com.calvitra.documentstore.db.Tables.PROPOSAL_OUTLINE_REQUIREMENT;

import com.calvitra.documentstore.db.tables.daos.ProposalOutlineItemRequirementDao;
import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineItemRequirement;
import com.calvitra.proposaloutline.dto.RequirementStatus;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

/**
 * Repository for proposal_outline_item_requirement operations.
 * <p>
 * Simple repository for managing many-to-many links between proposal items and requirements.
 */
@Slf4j
@Repository
public class ProposalOutlineItemRequirementRepository {

    private final DSLContext dslContext;
    private final ProposalOutlineItemRequirementDao proposalOutlineItemRequirementDao;

    public ProposalOutlineItemRequirementRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
        // The DAO is built from the same jOOQ configuration as dslContext, so its inserts run with
        // the same connection settings as the hand-written queries.
        this.proposalOutlineItemRequirementDao = new ProposalOutlineItemRequirementDao(this.dslContext.configuration());
    }

    /**
     * Batch insert item-requirement links.
     *
     * @param links list of links to insert
     */
    public void batchInsert(List<ProposalOutlineItemRequirement> links) {
        // Null or empty input returns before touching the DAO, so no empty insert is issued and
        // nothing is logged.
        if (links == null || links.isEmpty()) {
            return;
        }

        proposalOutlineItemRequirementDao.insert(links);
        log.debug("Inserted {} item-requirement links", links.size());
    }

    /**
     * Find all item-requirement links for a given outline.
     */
    public List<ProposalOutlineItemRequirement> findByOutlineId(Integer proposalOutlineId, Integer workspaceId) {
        // The link rows are filtered by their requirement, not by an outline column of their own.
        // The join therefore limits results to one outline and workspace, and a link whose
        // requirement belongs to another outline or workspace is left out.
        return dslContext.select(PROPOSAL_OUTLINE_ITEM_REQUIREMENT.fields())
                .from(PROPOSAL_OUTLINE_ITEM_REQUIREMENT)
                .join(PROPOSAL_OUTLINE_REQUIREMENT)
                .on(PROPOSAL_OUTLINE_ITEM_REQUIREMENT.REQUIREMENT_ID.eq(PROPOSAL_OUTLINE_REQUIREMENT.ID))
                .where(PROPOSAL_OUTLINE_REQUIREMENT.PROPOSAL_OUTLINE_ID.eq(proposalOutlineId))
                .and(PROPOSAL_OUTLINE_REQUIREMENT.WORKSPACE_ID.eq(workspaceId))
                .fetchInto(ProposalOutlineItemRequirement.class);
    }

    /**
     * Delete all item-requirement links for an outline.
     */
    public void deleteByOutlineId(Integer proposalOutlineId, Integer workspaceId) {
        // The sub-select picks the outline's requirement ids within the workspace, so only links
        // to those requirements are removed and the requirement rows themselves stay. If none
        // match, zero rows are deleted and zero is logged.
        int deleted = dslContext.deleteFrom(PROPOSAL_OUTLINE_ITEM_REQUIREMENT)
                .where(PROPOSAL_OUTLINE_ITEM_REQUIREMENT.REQUIREMENT_ID.in(
                        dslContext.select(PROPOSAL_OUTLINE_REQUIREMENT.ID)
                                .from(PROPOSAL_OUTLINE_REQUIREMENT)
                                .where(PROPOSAL_OUTLINE_REQUIREMENT.PROPOSAL_OUTLINE_ID.eq(proposalOutlineId))
                                .and(PROPOSAL_OUTLINE_REQUIREMENT.WORKSPACE_ID.eq(workspaceId))
                ))
                .execute();

        log.debug("Deleted {} item-requirement links for outline {}", deleted, proposalOutlineId);
    }

    /**
     * Find active requirement IDs with no item links in an outline.
     */
    public List<Integer> findUncoveredRequirementIds(Integer proposalOutlineId, Integer workspaceId) {
        // Status is compared against the enum's name string. The correlated NOT EXISTS drops a
        // requirement as soon as any link row refers to it. Results follow ORDER_INDEX: unlinked
        // active requirements with indexes 3 and 1 come back as the one at 1, then the one at 3.
        return dslContext.select(PROPOSAL_OUTLINE_REQUIREMENT.ID)
                .from(PROPOSAL_OUTLINE_REQUIREMENT)
                .where(PROPOSAL_OUTLINE_REQUIREMENT.PROPOSAL_OUTLINE_ID.eq(proposalOutlineId))
                .and(PROPOSAL_OUTLINE_REQUIREMENT.WORKSPACE_ID.eq(workspaceId))
                .and(PROPOSAL_OUTLINE_REQUIREMENT.STATUS.eq(RequirementStatus.ACTIVE.name()))
                .and(DSL.notExists(
                        dslContext.selectOne()
                                .from(PROPOSAL_OUTLINE_ITEM_REQUIREMENT)
                                .where(PROPOSAL_OUTLINE_ITEM_REQUIREMENT.REQUIREMENT_ID.eq(PROPOSAL_OUTLINE_REQUIREMENT.ID))
                ))
                .orderBy(PROPOSAL_OUTLINE_REQUIREMENT.ORDER_INDEX)
                .fetchInto(Integer.class);
    }
}
