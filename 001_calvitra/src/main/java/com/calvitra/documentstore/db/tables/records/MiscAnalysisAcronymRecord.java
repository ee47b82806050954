/*
 * Links a misc analysis id to an acronym report id as one MISC_ANALYSIS_ACRONYM row in a jOOQ
 * updatable record. It can be built empty, from the two ids, or from a pojo.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.MiscAnalysisAcronym;

import org.jooq.Record2;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class MiscAnalysisAcronymRecord extends UpdatableRecordImpl<MiscAnalysisAcronymRecord> {

    private static final long serialVersionUID = 1L;

    public void setMiscAnalysisId(Integer value) {
        set(0, value);
    }

    public Integer getMiscAnalysisId() {
        return (Integer) get(0);
    }

    public void setAcronymReportId(Integer value) {
        set(1, value);
    }

    public Integer getAcronymReportId() {
        return (Integer) get(1);
    }

    // The key is a pair of Integers, and these are the record's only two columns. The pair of ids
    // is therefore itself the key, and the same pair twice names the same row.
    @Override
    public Record2<Integer, Integer> key() {
        return (Record2) super.key();
    }

    public MiscAnalysisAcronymRecord() {
        super(MiscAnalysisAcronym.MISC_ANALYSIS_ACRONYM);
    }

    public MiscAnalysisAcronymRecord(
            Integer miscAnalysisId,
            Integer acronymReportId
    ) {
        super(MiscAnalysisAcronym.MISC_ANALYSIS_ACRONYM);

        setMiscAnalysisId(miscAnalysisId);
        setAcronymReportId(acronymReportId);
        // A null id is left unmarked, so a store writes only the id that was given.
        resetChangedOnNotNull();
    }

    public MiscAnalysisAcronymRecord(com.calvitra.documentstore.db.tables.pojos.MiscAnalysisAcronym value) {
        super(MiscAnalysisAcronym.MISC_ANALYSIS_ACRONYM);

        if (value != null) {
            setMiscAnalysisId(value.getMiscAnalysisId());
            setAcronymReportId(value.getAcronymReportId());
            resetChangedOnNotNull();
        }
    }
}
