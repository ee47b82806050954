/*
 * Holds one row of proposal_outline_document_theme. Five typed setter and getter pairs read and
 * write fixed positions 0 to 4, which must follow the column order of the
 * ProposalOutlineDocumentTheme table object passed to the superclass. Records are built empty,
 * from five values, or copied from the pojo of the same name. key() gives the integer primary key
 * that store, refresh and delete use.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.ProposalOutlineDocumentTheme;

import java.time.OffsetDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * These suppressions cover the setters called on this from the constructors and the raw Record1
 * cast in key().
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ProposalOutlineDocumentThemeRecord extends UpdatableRecordImpl<ProposalOutlineDocumentThemeRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>proposal_outline_document_theme.id</code>.
     */
    public void setId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>proposal_outline_document_theme.id</code>.
     */
    public Integer getId() {
        return (Integer) get(0);
    }

    /**
     * Setter for <code>proposal_outline_document_theme.proposal_outline_id</code>.
     */
    public void setProposalOutlineId(Integer value) {
        set(1, value);
    }

    /**
     * Getter for <code>proposal_outline_document_theme.proposal_outline_id</code>.
     */
    public Integer getProposalOutlineId() {
        return (Integer) get(1);
    }

    /**
     * Setter for
     * <code>proposal_outline_document_theme.nextgen_document_id</code>.
     */
    public void setNextgenDocumentId(Integer value) {
        set(2, value);
    }

    /**
     * Getter for
     * <code>proposal_outline_document_theme.nextgen_document_id</code>.
     */
    public Integer getNextgenDocumentId() {
        return (Integer) get(2);
    }

    /**
     * Setter for <code>proposal_outline_document_theme.theme</code>.
     */
    public void setTheme(String value) {
        set(3, value);
    }

    /**
     * Getter for <code>proposal_outline_document_theme.theme</code>.
     */
    public String getTheme() {
        // Returns the stored theme string unchanged. It is null when the column is NULL or was
        // never set, so string methods on it need a null check.
        return (String) get(3);
    }

    /**
     * Setter for <code>proposal_outline_document_theme.created_date</code>.
     */
    public void setCreatedDate(OffsetDateTime value) {
        set(4, value);
    }

    /**
     * Getter for <code>proposal_outline_document_theme.created_date</code>.
     */
    public OffsetDateTime getCreatedDate() {
        return (OffsetDateTime) get(4);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record1<Integer> key() {
        // Narrows the primary key to a Record1; for a record with id 7, key().value1() returns 7.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached ProposalOutlineDocumentThemeRecord
     */
    public ProposalOutlineDocumentThemeRecord() {
        // The record starts detached, so a configuration must be attached before store, refresh or
        // delete.
        super(ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME);
    }

    /**
     * Create a detached, initialised ProposalOutlineDocumentThemeRecord
     */
    public ProposalOutlineDocumentThemeRecord(Integer id, Integer proposalOutlineId, Integer nextgenDocumentId, String theme, OffsetDateTime createdDate) {
        super(ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME);

        // proposalOutlineId and nextgenDocumentId are both Integer, so swapping them at a call
        // site compiles but stores each in the other's column.
        setId(id);
        setProposalOutlineId(proposalOutlineId);
        setNextgenDocumentId(nextgenDocumentId);
        setTheme(theme);
        setCreatedDate(createdDate);
        // Comes after the five setters so its adjustment of the changed flags covers all of them.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised ProposalOutlineDocumentThemeRecord
     */
    public ProposalOutlineDocumentThemeRecord(com.calvitra.documentstore.db.tables.pojos.ProposalOutlineDocumentTheme value) {
        super(ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME);

        // A null pojo leaves the record empty and skips the flag adjustment.
        if (value != null) {
            setId(value.getId());
            setProposalOutlineId(value.getProposalOutlineId());
            setNextgenDocumentId(value.getNextgenDocumentId());
            setTheme(value.getTheme());
            setCreatedDate(value.getCreatedDate());
            resetChangedOnNotNull();
        }
    }
}
