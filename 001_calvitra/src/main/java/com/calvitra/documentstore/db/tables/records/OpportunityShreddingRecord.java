/*
 * Holds one row of opportunity_shredding, a pair of Integer ids, as an updatable jOOQ record whose
 * key() returns both columns as a two-part primary key. Constructors create the record empty, from
 * two ids, or from the matching POJO.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.OpportunityShredding;

import org.jooq.Record2;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class OpportunityShreddingRecord extends UpdatableRecordImpl<OpportunityShreddingRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>opportunity_shredding.opportunity_id</code>.
     */
    public void setOpportunityId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>opportunity_shredding.opportunity_id</code>.
     */
    public Integer getOpportunityId() {
        // opportunity_id is at index 0 and shredding_report_id at index 1; each getter shares its
        // index with the matching setter.
        return (Integer) get(0);
    }

    /**
     * Setter for <code>opportunity_shredding.shredding_report_id</code>.
     */
    public void setShreddingReportId(Integer value) {
        set(1, value);
    }

    /**
     * Getter for <code>opportunity_shredding.shredding_report_id</code>.
     */
    public Integer getShreddingReportId() {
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
        // The table has two columns and the key has two Integer parts, so the key is made of both
        // columns and there is no non-key column to update. The cast only narrows the Record
        // returned by the superclass.
        return (Record2) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached OpportunityShreddingRecord
     */
    public OpportunityShreddingRecord() {
        super(OpportunityShredding.OPPORTUNITY_SHREDDING);
    }

    /**
     * Create a detached, initialised OpportunityShreddingRecord
     */
    public OpportunityShreddingRecord(Integer opportunityId, Integer shreddingReportId) {
        super(OpportunityShredding.OPPORTUNITY_SHREDDING);

        setOpportunityId(opportunityId);
        setShreddingReportId(shreddingReportId);
        // A null id in a NOT NULL column is left unmarked, so an insert leaves that column out
        // rather than sending null.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised OpportunityShreddingRecord
     */
    public OpportunityShreddingRecord(com.calvitra.documentstore.db.tables.pojos.OpportunityShredding value) {
        super(OpportunityShredding.OPPORTUNITY_SHREDDING);

        // A null POJO leaves both ids null with neither marked changed.
        if (value != null) {
            setOpportunityId(value.getOpportunityId());
            setShreddingReportId(value.getShreddingReportId());
            resetChangedOnNotNull();
        }
    }
}
