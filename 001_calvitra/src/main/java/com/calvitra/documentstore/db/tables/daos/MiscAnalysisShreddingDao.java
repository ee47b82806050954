/*
 * Maps the MISC_ANALYSIS_SHREDDING table, which links analyses to shredding reports by id, to
 * MiscAnalysisShredding objects through jOOQ's DAOImpl. Rows are keyed by both ids together, and
 * the fetch methods select by either one.
 */
package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.MiscAnalysisShredding;
import com.calvitra.documentstore.db.tables.records.MiscAnalysisShreddingRecord;

import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

public class MiscAnalysisShreddingDao extends DAOImpl<MiscAnalysisShreddingRecord, MiscAnalysisShredding, Record2<Integer, Integer>> {
    public MiscAnalysisShreddingDao() {
        super(com.calvitra.documentstore.db.tables.MiscAnalysisShredding.MISC_ANALYSIS_SHREDDING, MiscAnalysisShredding.class);
    }

    public MiscAnalysisShreddingDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.MiscAnalysisShredding.MISC_ANALYSIS_SHREDDING, MiscAnalysisShredding.class, configuration);
    }

    @Override
    public Record2<Integer, Integer> getId(MiscAnalysisShredding object) {
        // The analysis id goes first and the report id second, because compositeKeyRecord assigns
        // values to the primary key columns by position.
        return compositeKeyRecord(object.getMiscAnalysisId(), object.getShreddingReportId());
    }

    public List<MiscAnalysisShredding> fetchRangeOfMiscAnalysisId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysisShredding.MISC_ANALYSIS_SHREDDING.MISC_ANALYSIS_ID, lowerInclusive, upperInclusive);
    }

    public List<MiscAnalysisShredding> fetchByMiscAnalysisId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysisShredding.MISC_ANALYSIS_SHREDDING.MISC_ANALYSIS_ID, values);
    }

    public List<MiscAnalysisShredding> fetchRangeOfShreddingReportId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysisShredding.MISC_ANALYSIS_SHREDDING.SHREDDING_REPORT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * fetchByShreddingReportId(5, 6) returns the links of both reports in one list.
     */
    public List<MiscAnalysisShredding> fetchByShreddingReportId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysisShredding.MISC_ANALYSIS_SHREDDING.SHREDDING_REPORT_ID, values);
    }
}
