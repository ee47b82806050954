/*
 * Links a misc analysis id to an amendment report id as one MISC_ANALYSIS_AMENDMENT row in a jOOQ
 * updatable record. It can be built empty, from both ids, or from a MiscAnalysisAmendment pojo.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.MiscAnalysisAmendment;

import org.jooq.Record2;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class MiscAnalysisAmendmentRecord extends UpdatableRecordImpl<MiscAnalysisAmendmentRecord> {

    private static final long serialVersionUID = 1L;

    public void setMiscAnalysisId(Integer value) {
        set(0, value);
    }

    public Integer getMiscAnalysisId() {
        return (Integer) get(0);
    }

    public void setAmendmentReportId(Integer value) {
        set(1, value);
    }

    public Integer getAmendmentReportId() {
        return (Integer) get(1);
    }

    // The two Integer columns together make up the key, so each row is one distinct pair of ids.
    @Override
    public Record2<Integer, Integer> key() {
        return (Record2) super.key();
    }

    public MiscAnalysisAmendmentRecord() {
        super(MiscAnalysisAmendment.MISC_ANALYSIS_AMENDMENT);
    }

    public MiscAnalysisAmendmentRecord(
            Integer miscAnalysisId,
            Integer amendmentReportId
    ) {
        super(MiscAnalysisAmendment.MISC_ANALYSIS_AMENDMENT);

        setMiscAnalysisId(miscAnalysisId);
        setAmendmentReportId(amendmentReportId);
        // Flags stay only on non-null ids. For instance, with amendmentReportId null, only
        // miscAnalysisId counts as changed.
        resetChangedOnNotNull();
    }

    public MiscAnalysisAmendmentRecord(com.calvitra.documentstore.db.tables.pojos.MiscAnalysisAmendment value) {
        super(MiscAnalysisAmendment.MISC_ANALYSIS_AMENDMENT);

        // A null pojo leaves both ids null and unmarked.
        if (value != null) {
            setMiscAnalysisId(value.getMiscAnalysisId());
            setAmendmentReportId(value.getAmendmentReportId());
            resetChangedOnNotNull();
        }
    }
}
