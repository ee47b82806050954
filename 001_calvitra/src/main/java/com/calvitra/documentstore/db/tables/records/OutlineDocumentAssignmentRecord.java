/*
 * Holds one row of outline_document_assignment as a jOOQ updatable record with seven slots, from
 * id at 0 to assigned_at at 6. Each setter writes its slot with set(n, value), which flags the
 * slot as changed, and each getter casts the same slot back. The accessors and both initialising
 * constructors share only these index numbers, so they must all keep one order.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.OutlineDocumentAssignment;

import java.time.OffsetDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class OutlineDocumentAssignmentRecord extends UpdatableRecordImpl<OutlineDocumentAssignmentRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>outline_document_assignment.id</code>.
     */
    public void setId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>outline_document_assignment.id</code>.
     */
    public Integer getId() {
        // Slot 0 holds id. On a blank record it stays null until the caller or a fetch supplies a
        // value.
        return (Integer) get(0);
    }

    /**
     * Setter for <code>outline_document_assignment.workspace_id</code>.
     */
    public void setWorkspaceId(Integer value) {
        set(1, value);
    }

    /**
     * Getter for <code>outline_document_assignment.workspace_id</code>.
     */
    public Integer getWorkspaceId() {
        // workspace_id is slot 1 here, while the outline_run record puts it at slot 2, so
        // positional code cannot be moved between the two records unchanged.
        return (Integer) get(1);
    }

    /**
     * Setter for
     * <code>outline_document_assignment.proposal_outline_id</code>.
     */
    public void setProposalOutlineId(Integer value) {
        set(2, value);
    }

    /**
     * Getter for
     * <code>outline_document_assignment.proposal_outline_id</code>.
     */
    public Integer getProposalOutlineId() {
        return (Integer) get(2);
    }

    /**
     * Setter for <code>outline_document_assignment.document_id</code>.
     */
    public void setDocumentId(Integer value) {
        set(3, value);
    }

    /**
     * Getter for <code>outline_document_assignment.document_id</code>.
     */
    public Integer getDocumentId() {
        return (Integer) get(3);
    }

    /**
     * Setter for <code>outline_document_assignment.user_id</code>.
     */
    public void setUserId(Integer value) {
        set(4, value);
    }

    /**
     * Getter for <code>outline_document_assignment.user_id</code>.
     */
    public Integer getUserId() {
        return (Integer) get(4);
    }

    /**
     * Setter for <code>outline_document_assignment.assigned_by</code>.
     */
    public void setAssignedBy(Integer value) {
        set(5, value);
    }

    /**
     * Getter for <code>outline_document_assignment.assigned_by</code>.
     */
    public Integer getAssignedBy() {
        // user_id and assigned_by are plain Integers in slots 4 and 5. Nothing stops them from
        // holding the same number, or from being mixed up with each other.
        return (Integer) get(5);
    }

    /**
     * Setter for <code>outline_document_assignment.assigned_at</code>.
     */
    public void setAssignedAt(OffsetDateTime value) {
        set(6, value);
    }

    /**
     * Getter for <code>outline_document_assignment.assigned_at</code>.
     */
    public OffsetDateTime getAssignedAt() {
        // Slot 6 returns the OffsetDateTime with the offset it was stored with. assigned_at is
        // never set here unless the caller supplies it.
        return (OffsetDateTime) get(6);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // Narrows the base primary key to a single Integer column. The cast is valid only while
        // the table's key has exactly that shape.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached OutlineDocumentAssignmentRecord
     */
    public OutlineDocumentAssignmentRecord() {
        super(OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT);
    }

    /**
     * Create a detached, initialised OutlineDocumentAssignmentRecord
     */
    public OutlineDocumentAssignmentRecord(Integer id, Integer workspaceId, Integer proposalOutlineId, Integer documentId, Integer userId, Integer assignedBy, OffsetDateTime assignedAt) {
        super(OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT);

        // Arguments map one to one onto slots 0 to 6. Six of them are Integer, so a transposed
        // pair such as userId and assignedBy still compiles.
        setId(id);
        setWorkspaceId(workspaceId);
        setProposalOutlineId(proposalOutlineId);
        setDocumentId(documentId);
        setUserId(userId);
        setAssignedBy(assignedBy);
        setAssignedAt(assignedAt);
        // Clears the changed flag on slots left null for NOT NULL columns, for example a null id.
        // An insert then leaves those columns to the database instead of sending null.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised OutlineDocumentAssignmentRecord
     */
    public OutlineDocumentAssignmentRecord(com.calvitra.documentstore.db.tables.pojos.OutlineDocumentAssignment value) {
        super(OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT);

        // With a null POJO the record stays blank and unchanged rather than failing.
        if (value != null) {
            setId(value.getId());
            setWorkspaceId(value.getWorkspaceId());
            setProposalOutlineId(value.getProposalOutlineId());
            setDocumentId(value.getDocumentId());
            setUserId(value.getUserId());
            setAssignedBy(value.getAssignedBy());
            setAssignedAt(value.getAssignedAt());
            resetChangedOnNotNull();
        }
    }
}
