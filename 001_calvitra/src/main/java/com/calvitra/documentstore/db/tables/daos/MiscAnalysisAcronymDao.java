package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.MiscAnalysisAcronym;
import com.calvitra.documentstore.db.tables.records.MiscAnalysisAcronymRecord;

import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

/**
 * The Data Access Object (DAO) for the table "misc_analysis_acronym".
 */
@SuppressWarnings({
    "all", "unchecked", "rawtypes", "this-escape"
})
public class MiscAnalysisAcronymDao extends DAOImpl<MiscAnalysisAcronymRecord, MiscAnalysisAcronym, Record2<Integer, Integer>> {

    /**
     * Create a new MiscAnalysisAcronymDao without any configuration
     */
    public MiscAnalysisAcronymDao() {
        // Without a configuration this DAO has no connection. setConfiguration must be called
        // before any query runs.
        super(com.calvitra.documentstore.db.tables.MiscAnalysisAcronym.MISC_ANALYSIS_ACRONYM, MiscAnalysisAcronym.class);
    }

    /**
     * Create a new MiscAnalysisAcronymDao with an attached configuration
     */
    public MiscAnalysisAcronymDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.MiscAnalysisAcronym.MISC_ANALYSIS_ACRONYM, MiscAnalysisAcronym.class, configuration);
    }

    // The primary key spans two columns, so the id is a Record2 rather than a single value.
    @Override
    public Record2<Integer, Integer> getId(MiscAnalysisAcronym object) {
        // Values go in the order of the primary key's columns, misc_analysis_id then
        // acronym_report_id. Swapping them would address a different pair, or no pair.
        return compositeKeyRecord(object.getMiscAnalysisId(), object.getAcronymReportId());
    }

    /**
     * Fetch records that have <code>misc_analysis_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<MiscAnalysisAcronym> fetchRangeOfMiscAnalysisId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysisAcronym.MISC_ANALYSIS_ACRONYM.MISC_ANALYSIS_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>misc_analysis_id IN (values)</code>
     */
    public List<MiscAnalysisAcronym> fetchByMiscAnalysisId(Integer... values) {
        // Each column is only half of the key, so one id can return many rows. For that reason
        // there is no fetchOne for a single column.
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysisAcronym.MISC_ANALYSIS_ACRONYM.MISC_ANALYSIS_ID, values);
    }

    /**
     * Fetch records that have <code>acronym_report_id BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<MiscAnalysisAcronym> fetchRangeOfAcronymReportId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysisAcronym.MISC_ANALYSIS_ACRONYM.ACRONYM_REPORT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>acronym_report_id IN (values)</code>
     */
    public List<MiscAnalysisAcronym> fetchByAcronymReportId(Integer... values) {
        // A report id can be linked to several analyses, so the result may hold many rows.
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysisAcronym.MISC_ANALYSIS_ACRONYM.ACRONYM_REPORT_ID, values);
    }
}
