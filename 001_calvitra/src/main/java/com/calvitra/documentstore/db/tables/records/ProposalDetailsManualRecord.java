/*
 * Holds one row of public.proposal_details_manual as a jOOQ updatable record with five positions:
 * 0 id, 1 proposal_id, 2 customer_id, 3 external_link and 4 due_date. Setters write a position and
 * mark it changed, and getters read it back with a cast. key() returns the single Integer primary
 * key. The constructors bind the record to the ProposalDetailsManual table and can fill it from
 * arguments or a POJO before adjusting change flags.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.ProposalDetailsManual;

import java.time.OffsetDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Manually configurable information for a proposal.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ProposalDetailsManualRecord extends UpdatableRecordImpl<ProposalDetailsManualRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>public.proposal_details_manual.id</code>.
     */
    public void setId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>public.proposal_details_manual.id</code>.
     */
    public Integer getId() {
        // id at index 0 is separate from proposal_id at index 1; both are Integer and are null in
        // a record created without values.
        return (Integer) get(0);
    }

    /**
     * Setter for <code>public.proposal_details_manual.proposal_id</code>.
     */
    public void setProposalId(Integer value) {
        set(1, value);
    }

    /**
     * Getter for <code>public.proposal_details_manual.proposal_id</code>.
     */
    public Integer getProposalId() {
        return (Integer) get(1);
    }

    /**
     * Setter for <code>public.proposal_details_manual.customer_id</code>.
     */
    public void setCustomerId(Integer value) {
        set(2, value);
    }

    /**
     * Getter for <code>public.proposal_details_manual.customer_id</code>.
     */
    public Integer getCustomerId() {
        return (Integer) get(2);
    }

    /**
     * Setter for <code>public.proposal_details_manual.external_link</code>.
     */
    public void setExternalLink(String value) {
        set(3, value);
    }

    /**
     * Getter for <code>public.proposal_details_manual.external_link</code>.
     */
    public String getExternalLink() {
        return (String) get(3);
    }

    /**
     * Setter for <code>public.proposal_details_manual.due_date</code>.
     */
    public void setDueDate(OffsetDateTime value) {
        set(4, value);
    }

    /**
     * Getter for <code>public.proposal_details_manual.due_date</code>.
     */
    public OffsetDateTime getDueDate() {
        return (OffsetDateTime) get(4);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // The generic key record is narrowed to Record1<Integer> for the one-column key that
        // store, update and delete use to find the row.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached ProposalDetailsManualRecord
     */
    public ProposalDetailsManualRecord() {
        super(ProposalDetailsManual.PROPOSAL_DETAILS_MANUAL);
    }

    /**
     * Create a detached, initialised ProposalDetailsManualRecord
     */
    public ProposalDetailsManualRecord(Integer id, Integer proposalId, Integer customerId, String externalLink,
            OffsetDateTime dueDate) {
        super(ProposalDetailsManual.PROPOSAL_DETAILS_MANUAL);

        setId(id);
        setProposalId(proposalId);
        setCustomerId(customerId);
        setExternalLink(externalLink);
        setDueDate(dueDate);
        // Runs after all five setters; if id is passed as null and its column is NOT NULL, the
        // flag on id is cleared so an insert omits it and the database can assign it.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised ProposalDetailsManualRecord
     */
    public ProposalDetailsManualRecord(com.calvitra.documentstore.db.tables.pojos.ProposalDetailsManual value) {
        super(ProposalDetailsManual.PROPOSAL_DETAILS_MANUAL);

        // Null input leaves a blank, unchanged record and skips the flag reset.
        if (value != null) {
            setId(value.getId());
            setProposalId(value.getProposalId());
            setCustomerId(value.getCustomerId());
            setExternalLink(value.getExternalLink());
            setDueDate(value.getDueDate());
            resetChangedOnNotNull();
        }
    }
}
