package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.MiscAnalysisAmendment;
import com.calvitra.documentstore.db.tables.records.MiscAnalysisAmendmentRecord;

import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

/**
 * The Data Access Object (DAO) for the table "misc_analysis_amendment".
 */
@SuppressWarnings({
    "all", "unchecked", "rawtypes", "this-escape"
})
public class MiscAnalysisAmendmentDao extends DAOImpl<MiscAnalysisAmendmentRecord, MiscAnalysisAmendment, Record2<Integer, Integer>> {

    /**
     * Create a new MiscAnalysisAmendmentDao without any configuration
     */
    public MiscAnalysisAmendmentDao() {
        // Without a configuration this DAO has no connection. setConfiguration must be called
        // before any query runs.
        super(com.calvitra.documentstore.db.tables.MiscAnalysisAmendment.MISC_ANALYSIS_AMENDMENT, MiscAnalysisAmendment.class);
    }

    /**
     * Create a new MiscAnalysisAmendmentDao with an attached configuration
     */
    public MiscAnalysisAmendmentDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.MiscAnalysisAmendment.MISC_ANALYSIS_AMENDMENT, MiscAnalysisAmendment.class, configuration);
    }

    // The primary key spans two columns, so the id is a Record2 rather than a single value.
    @Override
    public Record2<Integer, Integer> getId(MiscAnalysisAmendment object) {
        // Values go in the order of the primary key's columns, misc_analysis_id then
        // amendment_report_id. Swapping them would address a different pair, or no pair.
        return compositeKeyRecord(object.getMiscAnalysisId(), object.getAmendmentReportId());
    }

    /**
     * Fetch records that have <code>misc_analysis_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<MiscAnalysisAmendment> fetchRangeOfMiscAnalysisId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysisAmendment.MISC_ANALYSIS_AMENDMENT.MISC_ANALYSIS_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>misc_analysis_id IN (values)</code>
     */
    public List<MiscAnalysisAmendment> fetchByMiscAnalysisId(Integer... values) {
        // Each column is only half of the key, so one id can return many rows. For that reason
        // there is no fetchOne for a single column.
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysisAmendment.MISC_ANALYSIS_AMENDMENT.MISC_ANALYSIS_ID, values);
    }

    /**
     * Fetch records that have <code>amendment_report_id BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public List<MiscAnalysisAmendment> fetchRangeOfAmendmentReportId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysisAmendment.MISC_ANALYSIS_AMENDMENT.AMENDMENT_REPORT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>amendment_report_id IN (values)</code>
     */
    public List<MiscAnalysisAmendment> fetchByAmendmentReportId(Integer... values) {
        // An amendment report id can be linked to several analyses, so the result may hold many
        // rows.
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysisAmendment.MISC_ANALYSIS_AMENDMENT.AMENDMENT_REPORT_ID, values);
    }
}
