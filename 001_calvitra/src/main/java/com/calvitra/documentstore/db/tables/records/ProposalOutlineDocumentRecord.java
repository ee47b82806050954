/*
 * Holds one row of proposal_outline_document as a mutable jOOQ record. Each typed setter writes to
 * a fixed position in the row, and the matching getter reads that same position back with a cast.
 * Positions 0 to 13 must therefore follow the column order of the ProposalOutlineDocument table
 * object that every constructor hands to the superclass. A record can start empty, from fourteen
 * separate values, or as a copy of the pojo of the same name. The two filling constructors finish
 * by adjusting the changed flags that decide which columns a later insert or update sends.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.ProposalOutlineDocument;

import java.math.BigDecimal;
import java.time.OffsetDateTime;

import org.jooq.JSONB;
import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The constructors call the public setters on this before construction completes, which is what
 * "this-escape" covers. The raw Record1 cast in key() is what rawtypes and unchecked cover.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ProposalOutlineDocumentRecord extends UpdatableRecordImpl<ProposalOutlineDocumentRecord> {

    // A fixed serial version keeps serialized records readable by any build where this value is
    // unchanged.
    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>proposal_outline_document.id</code>.
     */
    public void setId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>proposal_outline_document.id</code>.
     */
    public Integer getId() {
        // Returns null both for SQL NULL and for a column never set, so unboxing the result into
        // an int without a check throws NullPointerException.
        return (Integer) get(0);
    }

    /**
     * Setter for <code>proposal_outline_document.proposal_outline_id</code>.
     */
    public void setProposalOutlineId(Integer value) {
        set(1, value);
    }

    /**
     * Getter for <code>proposal_outline_document.proposal_outline_id</code>.
     */
    public Integer getProposalOutlineId() {
        return (Integer) get(1);
    }

    /**
     * Setter for <code>proposal_outline_document.nextgen_document_id</code>.
     */
    public void setNextgenDocumentId(Integer value) {
        set(2, value);
    }

    /**
     * Getter for <code>proposal_outline_document.nextgen_document_id</code>.
     */
    public Integer getNextgenDocumentId() {
        return (Integer) get(2);
    }

    /**
     * Setter for <code>proposal_outline_document.workspace_id</code>.
     */
    public void setWorkspaceId(Integer value) {
        set(3, value);
    }

    /**
     * Getter for <code>proposal_outline_document.workspace_id</code>.
     */
    public Integer getWorkspaceId() {
        return (Integer) get(3);
    }

    /**
     * Setter for <code>proposal_outline_document.doc_type_label</code>.
     */
    public void setDocTypeLabel(String value) {
        set(4, value);
    }

    /**
     * Getter for <code>proposal_outline_document.doc_type_label</code>.
     */
    public String getDocTypeLabel() {
        return (String) get(4);
    }

    /**
     * Setter for <code>proposal_outline_document.doc_type_key</code>.
     */
    public void setDocTypeKey(String value) {
        set(5, value);
    }

    /**
     * Getter for <code>proposal_outline_document.doc_type_key</code>.
     */
    public String getDocTypeKey() {
        return (String) get(5);
    }

    /**
     * Setter for <code>proposal_outline_document.confidence</code>.
     */
    public void setConfidence(BigDecimal value) {
        set(6, value);
    }

    /**
     * Getter for <code>proposal_outline_document.confidence</code>.
     */
    public BigDecimal getConfidence() {
        // BigDecimal keeps the value exact, but its equals also compares scale. So 0.5 and 0.50
        // are unequal under equals and equal under compareTo.
        return (BigDecimal) get(6);
    }

    /**
     * Setter for <code>proposal_outline_document.characterization</code>.
     */
    public void setCharacterization(JSONB value) {
        set(7, value);
    }

    /**
     * Getter for <code>proposal_outline_document.characterization</code>.
     */
    public JSONB getCharacterization() {
        // The setter stores the JSONB object as given; nothing here parses or checks its JSON
        // text.
        return (JSONB) get(7);
    }

    /**
     * Setter for <code>proposal_outline_document.is_primary</code>.
     */
    public void setIsPrimary(Boolean value) {
        set(8, value);
    }

    /**
     * Getter for <code>proposal_outline_document.is_primary</code>.
     */
    public Boolean getIsPrimary() {
        // Three states are possible: TRUE, FALSE and null. Writing if (getIsPrimary()) throws
        // NullPointerException on null, while Boolean.TRUE.equals(getIsPrimary()) treats null as
        // false.
        return (Boolean) get(8);
    }

    /**
     * Setter for
     * <code>proposal_outline_document.user_confirmed</code>.
     */
    public void setUserConfirmed(Boolean value) {
        set(9, value);
    }

    /**
     * Getter for
     * <code>proposal_outline_document.user_confirmed</code>.
     */
    public Boolean getUserConfirmed() {
        return (Boolean) get(9);
    }

    /**
     * Setter for <code>proposal_outline_document.confirmed_by</code>.
     */
    public void setConfirmedBy(String value) {
        set(10, value);
    }

    /**
     * Getter for <code>proposal_outline_document.confirmed_by</code>.
     */
    public String getConfirmedBy() {
        return (String) get(10);
    }

    /**
     * Setter for <code>proposal_outline_document.confirmed_at</code>.
     */
    public void setConfirmedAt(OffsetDateTime value) {
        set(11, value);
    }

    /**
     * Getter for <code>proposal_outline_document.confirmed_at</code>.
     */
    public OffsetDateTime getConfirmedAt() {
        return (OffsetDateTime) get(11);
    }

    /**
     * Setter for <code>proposal_outline_document.created_date</code>.
     */
    public void setCreatedDate(OffsetDateTime value) {
        set(12, value);
    }

    /**
     * Getter for <code>proposal_outline_document.created_date</code>.
     */
    public OffsetDateTime getCreatedDate() {
        return (OffsetDateTime) get(12);
    }

    /**
     * Setter for <code>proposal_outline_document.modified_date</code>.
     */
    public void setModifiedDate(OffsetDateTime value) {
        set(13, value);
    }

    /**
     * Getter for <code>proposal_outline_document.modified_date</code>.
     */
    public OffsetDateTime getModifiedDate() {
        return (OffsetDateTime) get(13);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record1<Integer> key() {
        // Narrows the superclass key to a Record1 holding one Integer; for a record whose id is
        // 42, key().value1() gives 42. Store, refresh and delete locate the row through this key
        // value.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached ProposalOutlineDocumentRecord
     */
    public ProposalOutlineDocumentRecord() {
        // The new record has no configuration. It must be attached, for example with
        // attach(configuration), before store, refresh or delete can reach a database.
        super(ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT);
    }

    /**
     * Create a detached, initialised ProposalOutlineDocumentRecord
     */
    public ProposalOutlineDocumentRecord(Integer id, Integer proposalOutlineId, Integer nextgenDocumentId, Integer workspaceId, String docTypeLabel, String docTypeKey, BigDecimal confidence, JSONB characterization, Boolean isPrimary, Boolean userConfirmed, String confirmedBy, OffsetDateTime confirmedAt, OffsetDateTime createdDate, OffsetDateTime modifiedDate) {
        super(ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT);

        // Values are assigned in column order 0 to 13, mirroring the parameter list. Several
        // parameters share the Integer or String type, so swapping two of them at a call site
        // compiles but stores each value in the other's column.
        setId(id);
        setProposalOutlineId(proposalOutlineId);
        setNextgenDocumentId(nextgenDocumentId);
        setWorkspaceId(workspaceId);
        setDocTypeLabel(docTypeLabel);
        setDocTypeKey(docTypeKey);
        setConfidence(confidence);
        setCharacterization(characterization);
        setIsPrimary(isPrimary);
        setUserConfirmed(userConfirmed);
        setConfirmedBy(confirmedBy);
        setConfirmedAt(confirmedAt);
        setCreatedDate(createdDate);
        setModifiedDate(modifiedDate);
        // Runs after all fourteen setters so the changed flags it adjusts reflect every value just
        // assigned. If it were placed earlier, the setters after it would keep whatever flags they
        // set.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised ProposalOutlineDocumentRecord
     */
    public ProposalOutlineDocumentRecord(com.calvitra.documentstore.db.tables.pojos.ProposalOutlineDocument value) {
        super(ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT);

        // With a null pojo the constructor returns the same empty record as the no-argument form.
        if (value != null) {
            // Copies field by field from the pojo's getters; a null in any pojo field is copied as
            // null rather than skipped.
            setId(value.getId());
            setProposalOutlineId(value.getProposalOutlineId());
            setNextgenDocumentId(value.getNextgenDocumentId());
            setWorkspaceId(value.getWorkspaceId());
            setDocTypeLabel(value.getDocTypeLabel());
            setDocTypeKey(value.getDocTypeKey());
            setConfidence(value.getConfidence());
            setCharacterization(value.getCharacterization());
            setIsPrimary(value.getIsPrimary());
            setUserConfirmed(value.getUserConfirmed());
            setConfirmedBy(value.getConfirmedBy());
            setConfirmedAt(value.getConfirmedAt());
            setCreatedDate(value.getCreatedDate());
            setModifiedDate(value.getModifiedDate());
            resetChangedOnNotNull();
        }
    }
}
