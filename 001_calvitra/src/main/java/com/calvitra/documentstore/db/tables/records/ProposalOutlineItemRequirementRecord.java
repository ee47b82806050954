/*
 * Holds one row of proposal_outline_item_requirement, which has just two Integer columns at
 * positions 0 and 1. Since key() is a Record2 of two integers, both columns together form the
 * primary key. Records are built empty, from the two ids, or from the pojo of the same name.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.ProposalOutlineItemRequirement;

import org.jooq.Record2;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * These suppressions cover the setter calls on this in the constructors and the raw Record2 cast
 * in key().
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ProposalOutlineItemRequirementRecord extends UpdatableRecordImpl<ProposalOutlineItemRequirementRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for
     * <code>proposal_outline_item_requirement.outline_item_id</code>.
     */
    public void setOutlineItemId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for
     * <code>proposal_outline_item_requirement.outline_item_id</code>.
     */
    public Integer getOutlineItemId() {
        return (Integer) get(0);
    }

    /**
     * Setter for
     * <code>proposal_outline_item_requirement.requirement_id</code>.
     */
    public void setRequirementId(Integer value) {
        set(1, value);
    }

    /**
     * Getter for
     * <code>proposal_outline_item_requirement.requirement_id</code>.
     */
    public Integer getRequirementId() {
        return (Integer) get(1);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record2<Integer, Integer> key() {
        // With both columns in the key, the key holds exactly the two stored ids. For outline item
        // 3 linked to requirement 8, key() carries the values 3 and 8.
        return (Record2) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached ProposalOutlineItemRequirementRecord
     */
    public ProposalOutlineItemRequirementRecord() {
        super(ProposalOutlineItemRequirement.PROPOSAL_OUTLINE_ITEM_REQUIREMENT);
    }

    /**
     * Create a detached, initialised ProposalOutlineItemRequirementRecord
     */
    public ProposalOutlineItemRequirementRecord(Integer outlineItemId, Integer requirementId) {
        super(ProposalOutlineItemRequirement.PROPOSAL_OUTLINE_ITEM_REQUIREMENT);

        // Both arguments are Integer, so reversing them at a call site compiles but records the
        // wrong pair.
        setOutlineItemId(outlineItemId);
        setRequirementId(requirementId);
        // Placed after both setters so that the flag adjustment sees both values.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised ProposalOutlineItemRequirementRecord
     */
    public ProposalOutlineItemRequirementRecord(com.calvitra.documentstore.db.tables.pojos.ProposalOutlineItemRequirement value) {
        super(ProposalOutlineItemRequirement.PROPOSAL_OUTLINE_ITEM_REQUIREMENT);

        // A null pojo leaves the record empty and skips the flag adjustment.
        if (value != null) {
            setOutlineItemId(value.getOutlineItemId());
            setRequirementId(value.getRequirementId());
            resetChangedOnNotNull();
        }
    }
}
