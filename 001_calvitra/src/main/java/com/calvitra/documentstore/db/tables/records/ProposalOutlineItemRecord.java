/*
 * Holds one row of proposal_outline_item as a mutable jOOQ record, with thirteen columns at
 * positions 0 to 12. These positions must follow the column order of the ProposalOutlineItem table
 * object passed to the superclass. Each setter writes one position, and the getter for that column
 * reads it back with a cast. Records are built empty, from thirteen values, or from the pojo of
 * the same name. key() returns the integer primary key that store, refresh and delete rely on.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.ProposalOutlineItem;

import java.time.OffsetDateTime;

import org.jooq.JSONB;
import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Warnings are suppressed for the constructors' setter calls on this and for the raw Record1 cast
 * in key().
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ProposalOutlineItemRecord extends UpdatableRecordImpl<ProposalOutlineItemRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>proposal_outline_item.id</code>.
     */
    public void setId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>proposal_outline_item.id</code>.
     */
    public Integer getId() {
        return (Integer) get(0);
    }

    /**
     * Setter for <code>proposal_outline_item.proposal_outline_id</code>.
     */
    public void setProposalOutlineId(Integer value) {
        set(1, value);
    }

    /**
     * Getter for <code>proposal_outline_item.proposal_outline_id</code>.
     */
    public Integer getProposalOutlineId() {
        return (Integer) get(1);
    }

    /**
     * Setter for <code>proposal_outline_item.parent_id</code>.
     */
    public void setParentId(Integer value) {
        set(2, value);
    }

    /**
     * Getter for <code>proposal_outline_item.parent_id</code>.
     */
    public Integer getParentId() {
        // Returns null when the column is NULL or unset, and a null parent cannot be unboxed to an
        // int.
        return (Integer) get(2);
    }

    /**
     * Setter for <code>proposal_outline_item.title</code>.
     */
    public void setTitle(String value) {
        set(3, value);
    }

    /**
     * Getter for <code>proposal_outline_item.title</code>.
     */
    public String getTitle() {
        return (String) get(3);
    }

    /**
     * Setter for <code>proposal_outline_item.level</code>.
     */
    public void setLevel(Integer value) {
        set(4, value);
    }

    /**
     * Getter for <code>proposal_outline_item.level</code>.
     */
    public Integer getLevel() {
        // level and order_index are both boxed Integers with no range check here. Negative or null
        // values pass through unchanged.
        return (Integer) get(4);
    }

    /**
     * Setter for <code>proposal_outline_item.order_index</code>.
     */
    public void setOrderIndex(Integer value) {
        set(5, value);
    }

    /**
     * Getter for <code>proposal_outline_item.order_index</code>.
     */
    public Integer getOrderIndex() {
        return (Integer) get(5);
    }

    /**
     * Setter for <code>proposal_outline_item.notes</code>.
     */
    public void setNotes(JSONB value) {
        set(6, value);
    }

    /**
     * Getter for <code>proposal_outline_item.notes</code>.
     */
    public JSONB getNotes() {
        // The setter stores the JSONB object as given, without parsing its text.
        return (JSONB) get(6);
    }

    /**
     * Setter for <code>proposal_outline_item.page_limit</code>.
     */
    public void setPageLimit(String value) {
        set(7, value);
    }

    /**
     * Getter for <code>proposal_outline_item.page_limit</code>.
     */
    public String getPageLimit() {
        // page_limit is a String rather than a number, so sorting or comparing it is textual: "10"
        // orders before "9".
        return (String) get(7);
    }

    /**
     * Setter for
     * <code>proposal_outline_item.nextgen_document_id</code>.
     */
    public void setNextgenDocumentId(Integer value) {
        set(8, value);
    }

    /**
     * Getter for
     * <code>proposal_outline_item.nextgen_document_id</code>.
     */
    public Integer getNextgenDocumentId() {
        return (Integer) get(8);
    }

    /**
     * Setter for <code>proposal_outline_item.created_by</code>.
     */
    public void setCreatedBy(String value) {
        set(9, value);
    }

    /**
     * Getter for <code>proposal_outline_item.created_by</code>.
     */
    public String getCreatedBy() {
        return (String) get(9);
    }

    /**
     * Setter for <code>proposal_outline_item.created_date</code>.
     */
    public void setCreatedDate(OffsetDateTime value) {
        set(10, value);
    }

    /**
     * Getter for <code>proposal_outline_item.created_date</code>.
     */
    public OffsetDateTime getCreatedDate() {
        return (OffsetDateTime) get(10);
    }

    /**
     * Setter for <code>proposal_outline_item.modified_date</code>.
     */
    public void setModifiedDate(OffsetDateTime value) {
        set(11, value);
    }

    /**
     * Getter for <code>proposal_outline_item.modified_date</code>.
     */
    public OffsetDateTime getModifiedDate() {
        return (OffsetDateTime) get(11);
    }

    /**
     * Setter for <code>proposal_outline_item.section_status</code>.
     */
    public void setSectionStatus(String value) {
        set(12, value);
    }

    /**
     * Getter for <code>proposal_outline_item.section_status</code>.
     */
    public String getSectionStatus() {
        // section_status is free text at this level because no set of allowed values is checked
        // here. Comparisons with equals are exact and case-sensitive.
        return (String) get(12);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record1<Integer> key() {
        // Narrows the key to a Record1 of the id, through which store, refresh and delete locate
        // the row.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached ProposalOutlineItemRecord
     */
    public ProposalOutlineItemRecord() {
        // The record stays detached until it is attached to a configuration, and store or delete
        // cannot reach a database before that.
        super(ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM);
    }

    /**
     * Create a detached, initialised ProposalOutlineItemRecord
     */
    public ProposalOutlineItemRecord(Integer id, Integer proposalOutlineId, Integer parentId, String title, Integer level, Integer orderIndex, JSONB notes, String pageLimit, Integer nextgenDocumentId, String createdBy, OffsetDateTime createdDate, OffsetDateTime modifiedDate, String sectionStatus) {
        super(ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM);

        // This signature has six Integer parameters and four String ones. Swapping two of the same
        // type, such as level and orderIndex, at a call site compiles but stores each in the
        // other's column.
        setId(id);
        setProposalOutlineId(proposalOutlineId);
        setParentId(parentId);
        setTitle(title);
        setLevel(level);
        setOrderIndex(orderIndex);
        setNotes(notes);
        setPageLimit(pageLimit);
        setNextgenDocumentId(nextgenDocumentId);
        setCreatedBy(createdBy);
        setCreatedDate(createdDate);
        setModifiedDate(modifiedDate);
        setSectionStatus(sectionStatus);
        // Comes after all thirteen setters so that the changed-flag adjustment covers every
        // assigned value.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised ProposalOutlineItemRecord
     */
    public ProposalOutlineItemRecord(com.calvitra.documentstore.db.tables.pojos.ProposalOutlineItem value) {
        super(ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM);

        // A null pojo leaves an empty record. Otherwise all thirteen fields are copied, nulls
        // included, and then the flags are adjusted.
        if (value != null) {
            setId(value.getId());
            setProposalOutlineId(value.getProposalOutlineId());
            setParentId(value.getParentId());
            setTitle(value.getTitle());
            setLevel(value.getLevel());
            setOrderIndex(value.getOrderIndex());
            setNotes(value.getNotes());
            setPageLimit(value.getPageLimit());
            setNextgenDocumentId(value.getNextgenDocumentId());
            setCreatedBy(value.getCreatedBy());
            setCreatedDate(value.getCreatedDate());
            setModifiedDate(value.getModifiedDate());
            setSectionStatus(value.getSectionStatus());
            resetChangedOnNotNull();
        }
    }
}
