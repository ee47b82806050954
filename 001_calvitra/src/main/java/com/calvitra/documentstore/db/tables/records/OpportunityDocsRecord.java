/*
 * Holds one row of documentstore.opportunity_docs, pairing an opportunity_id (index 0) with a
 * nextgen_document_id (index 1). Both columns are Integers and together form the Record2 primary
 * key returned by key(). The constructors fill the two slots through the setters and then reset
 * changed flags, in the same pattern as the other generated records.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.OpportunityDocs;

import org.jooq.Record2;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Link table connecting opportunities to their associated documents
 */
public class OpportunityDocsRecord extends UpdatableRecordImpl<OpportunityDocsRecord> {

    /**
     * Serialization version for this record class; changing it breaks deserialization of earlier
     * instances.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>documentstore.opportunity_docs.opportunity_id</code>.
     */
    public void setOpportunityId(java.lang.Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_docs.opportunity_id</code>.
     */
    public java.lang.Integer getOpportunityId() {
        // Returns a boxed Integer that is null when unset; casting to the wrong type throws
        // ClassCastException.
        return (java.lang.Integer) get(0);
    }

    /**
     * Setter for <code>documentstore.opportunity_docs.nextgen_document_id</code>.
     */
    public void setNextgenDocumentId(java.lang.Integer value) {
        set(1, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_docs.nextgen_document_id</code>.
     */
    public java.lang.Integer getNextgenDocumentId() {
        return (java.lang.Integer) get(1);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------
    @Override
    public Record2<Integer, Integer> key() {
        // The table has only two columns, both Integers, so the composite key is the whole row:
        // two links with the same pair of ids are the same key.
        return (Record2) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached OpportunityDocsRecord
     */
    public OpportunityDocsRecord() {
        super(OpportunityDocs.OPPORTUNITY_DOCS);
    }

    /**
     * Create a detached, initialised OpportunityDocsRecord
     */
    public OpportunityDocsRecord(java.lang.Integer opportunityId, java.lang.Integer nextgenDocumentId) {
        super(OpportunityDocs.OPPORTUNITY_DOCS);

        setOpportunityId(opportunityId);
        setNextgenDocumentId(nextgenDocumentId);
        // Clears changed flags for null values in NOT NULL columns so a later insert does not send
        // explicit nulls for them.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised OpportunityDocsRecord
     */
    public OpportunityDocsRecord(com.calvitra.documentstore.db.tables.pojos.OpportunityDocs value) {
        super(OpportunityDocs.OPPORTUNITY_DOCS);

        // A null POJO leaves both ids null and skips the flag reset.
        if (value != null) {
            setOpportunityId(value.getOpportunityId());
            setNextgenDocumentId(value.getNextgenDocumentId());
            resetChangedOnNotNull();
        }
    }
}
