/*
 * Stores and queries which users are assigned to which outline documents, with every query scoped
 * by workspace id. assign adds a row and lets a uniqueness conflict on (document, user) absorb
 * repeats. unassign, isAssigned and the two list methods filter by workspace plus a document
 * and/or user id. documentBelongsToOutlineInWorkspace checks the outline item and outline tables
 * to confirm that a document hangs off a given outline in the workspace; assign does no such check
 * itself.
 */
package com.calvitra.entityassignment.repository;

import static com.calvitra.documentstore.db.Tables.OUTLINE_DOCUMENT_ASSIGNMENT;
import static com.calvitra.documentstore.db.Tables.PROPOSAL_OUTLINE;
import static com.calvitra.documentstore.db.Tables.PROPOSAL_OUTLINE_ITEM;

import com.calvitra.documentstore.db.tables.pojos.OutlineDocumentAssignment;

import java.util.List;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

/** Read/write helpers for {@code OUTLINE_DOCUMENT_ASSIGNMENT}. */
@Repository
public class OutlineDocumentAssignmentRepository {

    private final DSLContext dslContext;

    public OutlineDocumentAssignmentRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /** Insert an assignment row; no-op when (document, user) is already assigned. */
    public void assign(int workspaceId, int proposalOutlineId, int documentId, int userId, int assignedByUserId) {
        // The conflict target is only (DOCUMENT_ID, USER_ID), so the table needs a unique key on
        // that pair. An existing row for the pair is left untouched even if its workspace, outline
        // or assigner differs. For example, assigning document 7 to user 3 twice leaves one row,
        // and the second call writes nothing and raises no error.
        dslContext.insertInto(OUTLINE_DOCUMENT_ASSIGNMENT)
                .set(OUTLINE_DOCUMENT_ASSIGNMENT.WORKSPACE_ID, workspaceId)
                .set(OUTLINE_DOCUMENT_ASSIGNMENT.PROPOSAL_OUTLINE_ID, proposalOutlineId)
                .set(OUTLINE_DOCUMENT_ASSIGNMENT.DOCUMENT_ID, documentId)
                .set(OUTLINE_DOCUMENT_ASSIGNMENT.USER_ID, userId)
                .set(OUTLINE_DOCUMENT_ASSIGNMENT.ASSIGNED_BY, assignedByUserId)
                .onConflict(OUTLINE_DOCUMENT_ASSIGNMENT.DOCUMENT_ID, OUTLINE_DOCUMENT_ASSIGNMENT.USER_ID)
                .doNothing()
                .execute();
    }

    /** Delete the assignment row for a single (document, user) pair. Idempotent. */
    public void unassign(int workspaceId, int documentId, int userId) {
        // Deleting zero rows is not an error. Because the workspace id is part of the filter, a
        // call with the wrong workspace removes nothing.
        dslContext.deleteFrom(OUTLINE_DOCUMENT_ASSIGNMENT)
                .where(OUTLINE_DOCUMENT_ASSIGNMENT.WORKSPACE_ID.eq(workspaceId))
                .and(OUTLINE_DOCUMENT_ASSIGNMENT.DOCUMENT_ID.eq(documentId))
                .and(OUTLINE_DOCUMENT_ASSIGNMENT.USER_ID.eq(userId))
                .execute();
    }

    /** All assignees for a single outline document. */
    public List<OutlineDocumentAssignment> listAssigneesFor(int workspaceId, int documentId) {
        // Rows come back in ascending ID order. The result is an empty list when the document has
        // no assignees.
        return dslContext.selectFrom(OUTLINE_DOCUMENT_ASSIGNMENT)
                .where(OUTLINE_DOCUMENT_ASSIGNMENT.WORKSPACE_ID.eq(workspaceId))
                .and(OUTLINE_DOCUMENT_ASSIGNMENT.DOCUMENT_ID.eq(documentId))
                .orderBy(OUTLINE_DOCUMENT_ASSIGNMENT.ID.asc())
                .fetchInto(OutlineDocumentAssignment.class);
    }

    /** All outline documents the given user is assigned to within a workspace. */
    public List<OutlineDocumentAssignment> listAssignedEntitiesFor(int workspaceId, int userId) {
        // Same shape as listAssigneesFor but keyed by user. An empty list means no assignments in
        // this workspace.
        return dslContext.selectFrom(OUTLINE_DOCUMENT_ASSIGNMENT)
                .where(OUTLINE_DOCUMENT_ASSIGNMENT.WORKSPACE_ID.eq(workspaceId))
                .and(OUTLINE_DOCUMENT_ASSIGNMENT.USER_ID.eq(userId))
                .orderBy(OUTLINE_DOCUMENT_ASSIGNMENT.ID.asc())
                .fetchInto(OutlineDocumentAssignment.class);
    }

    /**
     * Guarded check: the document is linked by an item ({@code NEXTGEN_DOCUMENT_ID}) on the requested
     * outline AND that outline belongs to {@code workspaceId}. Single query.
     */
    public boolean documentBelongsToOutlineInWorkspace(int workspaceId, int proposalOutlineId, int documentId) {
        // The workspace is taken from the parent PROPOSAL_OUTLINE through the join. The result is
        // false if the item links the document on another outline, or if the outline sits in
        // another workspace.
        return dslContext.fetchExists(
                dslContext.selectOne()
                        .from(PROPOSAL_OUTLINE_ITEM)
                        .join(PROPOSAL_OUTLINE).on(PROPOSAL_OUTLINE.ID.eq(PROPOSAL_OUTLINE_ITEM.PROPOSAL_OUTLINE_ID))
                        .where(PROPOSAL_OUTLINE_ITEM.PROPOSAL_OUTLINE_ID.eq(proposalOutlineId))
                        .and(PROPOSAL_OUTLINE_ITEM.NEXTGEN_DOCUMENT_ID.eq(documentId))
                        .and(PROPOSAL_OUTLINE.WORKSPACE_ID.eq(workspaceId)));
    }

    /** True when (document, user) is already an assignee. */
    public boolean isAssigned(int workspaceId, int documentId, int userId) {
        // Unlike assign, this check ignores the outline id. Any row for the (document, user) pair
        // in the workspace counts.
        return dslContext.fetchExists(
                dslContext.selectFrom(OUTLINE_DOCUMENT_ASSIGNMENT)
                        .where(OUTLINE_DOCUMENT_ASSIGNMENT.WORKSPACE_ID.eq(workspaceId))
                        .and(OUTLINE_DOCUMENT_ASSIGNMENT.DOCUMENT_ID.eq(documentId))
                        .and(OUTLINE_DOCUMENT_ASSIGNMENT.USER_ID.eq(userId)));
    }
}
