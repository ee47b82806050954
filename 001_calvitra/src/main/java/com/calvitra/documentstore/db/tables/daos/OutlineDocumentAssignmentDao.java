package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.OutlineDocumentAssignment;
import com.calvitra.documentstore.db.tables.records.OutlineDocumentAssignmentRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * This table is keyed by its own id, not by workspace. No fetchOne is generated for workspace,
 * outline or document ids, so those columns offer list fetches only.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class OutlineDocumentAssignmentDao extends DAOImpl<OutlineDocumentAssignmentRecord, OutlineDocumentAssignment, Integer> {

    /**
     * Create a new OutlineDocumentAssignmentDao without any configuration
     */
    public OutlineDocumentAssignmentDao() {
        // Call setConfiguration before running any query through this instance.
        super(com.calvitra.documentstore.db.tables.OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT, OutlineDocumentAssignment.class);
    }

    /**
     * Create a new OutlineDocumentAssignmentDao with an attached configuration
     */
    public OutlineDocumentAssignmentDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT, OutlineDocumentAssignment.class, configuration);
    }

    // DAOImpl uses this id for update, delete and exists. A pojo whose id is null names no stored
    // row.
    @Override
    public Integer getId(OutlineDocumentAssignment object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<OutlineDocumentAssignment> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<OutlineDocumentAssignment> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public OutlineDocumentAssignment fetchOneById(Integer value) {
        // Returns null when no assignment has this id.
        return fetchOne(com.calvitra.documentstore.db.tables.OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<OutlineDocumentAssignment> fetchOptionalById(Integer value) {
        // Returns an empty Optional instead of null when the id is absent.
        return fetchOptional(com.calvitra.documentstore.db.tables.OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.ID, value);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<OutlineDocumentAssignment> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<OutlineDocumentAssignment> fetchByWorkspaceId(Integer... values) {
        // Returns every assignment in the given workspaces. Passing no arguments returns an empty
        // list, not all rows.
        return fetch(com.calvitra.documentstore.db.tables.OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>proposal_outline_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<OutlineDocumentAssignment> fetchRangeOfProposalOutlineId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.PROPOSAL_OUTLINE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>proposal_outline_id IN (values)</code>
     */
    public List<OutlineDocumentAssignment> fetchByProposalOutlineId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.PROPOSAL_OUTLINE_ID, values);
    }

    /**
     * Fetch records that have <code>document_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<OutlineDocumentAssignment> fetchRangeOfDocumentId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.DOCUMENT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>document_id IN (values)</code>
     */
    public List<OutlineDocumentAssignment> fetchByDocumentId(Integer... values) {
        // Several rows may share a document id, and every one of them is returned.
        return fetch(com.calvitra.documentstore.db.tables.OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.DOCUMENT_ID, values);
    }

    /**
     * Fetch records that have <code>user_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<OutlineDocumentAssignment> fetchRangeOfUserId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.USER_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>user_id IN (values)</code>
     */
    public List<OutlineDocumentAssignment> fetchByUserId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.USER_ID, values);
    }

    /**
     * Fetch records that have <code>assigned_by BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<OutlineDocumentAssignment> fetchRangeOfAssignedBy(Integer lowerInclusive, Integer upperInclusive) {
        // The range compares id numbers, so (100, 199) includes both 100 and 199. A null bound
        // leaves that side open.
        return fetchRange(com.calvitra.documentstore.db.tables.OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.ASSIGNED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>assigned_by IN (values)</code>
     */
    public List<OutlineDocumentAssignment> fetchByAssignedBy(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.ASSIGNED_BY, values);
    }

    /**
     * Fetch records that have <code>assigned_at BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<OutlineDocumentAssignment> fetchRangeOfAssignedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Both ends are inclusive. A null upper bound returns every row assigned at or after the
        // lower bound.
        return fetchRange(com.calvitra.documentstore.db.tables.OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.ASSIGNED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>assigned_at IN (values)</code>
     */
    public List<OutlineDocumentAssignment> fetchByAssignedAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.ASSIGNED_AT, values);
    }
}
