/*
 * Reads section owners from PROPOSAL_OUTLINE_ITEM_OWNERS. Each owner row is joined to its item and
 * that item's outline, so the workspace filter applies to the outline's WORKSPACE_ID. The three
 * queries differ only in how owners are selected: by the item's document id, by one item id, or by
 * a batch of item ids grouped into a map by document id. Each uses selectDistinct, so a user
 * appears once per result (or once per document in the map). None of them read
 * OUTLINE_DOCUMENT_ASSIGNMENT.
 */
package com.calvitra.entityassignment.repository;

import static com.calvitra.documentstore.db.tables.ProposalOutline.PROPOSAL_OUTLINE;
import static com.calvitra.documentstore.db.tables.ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM;
import static com.calvitra.documentstore.db.tables.ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

/**
 * Reads the per-section assignees ({@code PROPOSAL_OUTLINE_ITEM_OWNERS}) of outline items. Distinct
 * workspace-user ids, scoped to the workspace via the parent {@code PROPOSAL_OUTLINE}.
 */
@Repository
@RequiredArgsConstructor
@Slf4j
public class OutlineSectionAssigneeRepository {

    private final DSLContext dslContext;

    /** Distinct assignee user-ids across every section linked to one document. */
    public List<Integer> listAssigneesForDocument(int workspaceId, int documentId) {
        // If user 5 owns items 10 and 11, which both link document 7, the result is [5] once.
        // There is no orderBy, so list order is left to the database.
        return dslContext
                .selectDistinct(PROPOSAL_OUTLINE_ITEM_OWNERS.WORKSPACE_USER_ID)
                .from(PROPOSAL_OUTLINE_ITEM_OWNERS)
                .join(PROPOSAL_OUTLINE_ITEM).on(PROPOSAL_OUTLINE_ITEM.ID.eq(PROPOSAL_OUTLINE_ITEM_OWNERS.PROPOSAL_OUTLINE_ITEM_ID))
                .join(PROPOSAL_OUTLINE).on(PROPOSAL_OUTLINE.ID.eq(PROPOSAL_OUTLINE_ITEM.PROPOSAL_OUTLINE_ID))
                .where(PROPOSAL_OUTLINE_ITEM.NEXTGEN_DOCUMENT_ID.eq(documentId))
                .and(PROPOSAL_OUTLINE.WORKSPACE_ID.eq(workspaceId))
                .fetch(PROPOSAL_OUTLINE_ITEM_OWNERS.WORKSPACE_USER_ID);
    }

    /** Assignee user-ids of one outline section (item). */
    public List<Integer> listAssigneesForItem(int workspaceId, int outlineItemId) {
        // The result is empty if the item belongs to an outline in another workspace or has no
        // owners.
        return dslContext
                .selectDistinct(PROPOSAL_OUTLINE_ITEM_OWNERS.WORKSPACE_USER_ID)
                .from(PROPOSAL_OUTLINE_ITEM_OWNERS)
                .join(PROPOSAL_OUTLINE_ITEM).on(PROPOSAL_OUTLINE_ITEM.ID.eq(PROPOSAL_OUTLINE_ITEM_OWNERS.PROPOSAL_OUTLINE_ITEM_ID))
                .join(PROPOSAL_OUTLINE).on(PROPOSAL_OUTLINE.ID.eq(PROPOSAL_OUTLINE_ITEM.PROPOSAL_OUTLINE_ID))
                .where(PROPOSAL_OUTLINE_ITEM_OWNERS.PROPOSAL_OUTLINE_ITEM_ID.eq(outlineItemId))
                .and(PROPOSAL_OUTLINE.WORKSPACE_ID.eq(workspaceId))
                .fetch(PROPOSAL_OUTLINE_ITEM_OWNERS.WORKSPACE_USER_ID);
    }

    /**
     * Batch: for a set of item ids, the assignee user-ids grouped by their NEXTGEN document
     * id, in one query. Items with no document id are skipped.
     */
    public Map<Integer, List<Integer>> listAssigneesByDocumentForItems(int workspaceId, Collection<Integer> outlineItemIds) {
        // Returning early avoids building an IN clause from an empty collection. Note that this
        // map is immutable, while the non-empty path returns a mutable map.
        if (outlineItemIds == null || outlineItemIds.isEmpty()) {
            return Map.of();
        }
        // The LinkedHashMap keeps documents in the order their first row arrives; without an
        // orderBy, that order is chosen by the database.
        Map<Integer, List<Integer>> assigneesByDocumentId = new LinkedHashMap<>();
        // Distinct applies to (document, user) pairs, so rows (7,5), (7,6), (7,5), (9,5) become
        // {7:[5,6], 9:[5]}. Documents whose items have no owners are absent from the map rather
        // than mapped to empty lists.
        dslContext
                .selectDistinct(
                        PROPOSAL_OUTLINE_ITEM.NEXTGEN_DOCUMENT_ID,
                        PROPOSAL_OUTLINE_ITEM_OWNERS.WORKSPACE_USER_ID)
                .from(PROPOSAL_OUTLINE_ITEM_OWNERS)
                .join(PROPOSAL_OUTLINE_ITEM).on(PROPOSAL_OUTLINE_ITEM.ID.eq(PROPOSAL_OUTLINE_ITEM_OWNERS.PROPOSAL_OUTLINE_ITEM_ID))
                .join(PROPOSAL_OUTLINE).on(PROPOSAL_OUTLINE.ID.eq(PROPOSAL_OUTLINE_ITEM.PROPOSAL_OUTLINE_ID))
                .where(PROPOSAL_OUTLINE_ITEM_OWNERS.PROPOSAL_OUTLINE_ITEM_ID.in(outlineItemIds))
                .and(PROPOSAL_OUTLINE_ITEM.NEXTGEN_DOCUMENT_ID.isNotNull())
                .and(PROPOSAL_OUTLINE.WORKSPACE_ID.eq(workspaceId))
                .forEach(row -> assigneesByDocumentId
                        .computeIfAbsent(row.get(PROPOSAL_OUTLINE_ITEM.NEXTGEN_DOCUMENT_ID), id -> new ArrayList<>())
                        .add(row.get(PROPOSAL_OUTLINE_ITEM_OWNERS.WORKSPACE_USER_ID)));
        return assigneesByDocumentId;
    }
}
