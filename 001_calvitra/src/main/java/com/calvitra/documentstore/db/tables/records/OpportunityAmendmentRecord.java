/*
 * Holds one row of the opportunity-amendment table as a mutable jOOQ record of two Integer
 * columns: an opportunity id at position 0 and an amendment report id at position 1. Together the
 * two columns form the primary key, so each pair can occur only once.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.OpportunityAmendment;

import org.jooq.Record2;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({"all", "unchecked", "rawtypes", "this-escape"})
public class OpportunityAmendmentRecord extends UpdatableRecordImpl<OpportunityAmendmentRecord> {

    private static final long serialVersionUID = 1L;

    
    public void setOpportunityId(Integer value) {
        set(0, value);
    }

    
    public Integer getOpportunityId() {
        return (Integer) get(0);
    }

    
    public void setAmendmentReportId(Integer value) {
        set(1, value);
    }

    
    public Integer getAmendmentReportId() {
        return (Integer) get(1);
    }

    
    @Override
    public Record2<Integer, Integer> key() {
        // The table has only these two columns and the key has two Integer parts, so the key is
        // the whole row.
        return (Record2) super.key();
    }

    
    public OpportunityAmendmentRecord() {
        super(OpportunityAmendment.OPPORTUNITY_AMENDMENT);
    }

    
    public OpportunityAmendmentRecord(Integer opportunityId, Integer amendmentReportId) {
        super(OpportunityAmendment.OPPORTUNITY_AMENDMENT);

        setOpportunityId(opportunityId);
        setAmendmentReportId(amendmentReportId);
        resetChangedOnNotNull();
    }

    
    public OpportunityAmendmentRecord(com.calvitra.documentstore.db.tables.pojos.OpportunityAmendment value) {
        super(OpportunityAmendment.OPPORTUNITY_AMENDMENT);

        // A null POJO leaves both ids unset and no field marked changed.
        if (value != null) {
            setOpportunityId(value.getOpportunityId());
            setAmendmentReportId(value.getAmendmentReportId());
            resetChangedOnNotNull();
        }
    }
}
