package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.TaAnalysisDocuments;
import com.calvitra.documentstore.db.tables.records.TaAnalysisDocumentsRecord;

import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

/**
 * Join table linking an analysis to documents.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class TaAnalysisDocumentsDao
        extends DAOImpl<TaAnalysisDocumentsRecord, TaAnalysisDocuments, Record2<Integer, Integer>> {

    /**
     * Create a new TaAnalysisDocumentsDao without any configuration
     */
    public TaAnalysisDocumentsDao() {
        super(com.calvitra.documentstore.db.tables.TaAnalysisDocuments.TA_ANALYSIS_DOCUMENTS, TaAnalysisDocuments.class);
    }

    /**
     * Create a new TaAnalysisDocumentsDao with an attached configuration
     */
    public TaAnalysisDocumentsDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.TaAnalysisDocuments.TA_ANALYSIS_DOCUMENTS, TaAnalysisDocuments.class, configuration);
    }

    @Override
    public Record2<Integer, Integer> getId(TaAnalysisDocuments object) {
        // The order is analysis id, then document id, matching the two-column key. Key (3, 7)
        // links analysis 3 to document 7, and swapping the values would address analysis 7 and
        // document 3 instead.
        return compositeKeyRecord(object.getTaAnalysisId(), object.getNextgenDocumentId());
    }

    /**
     * Fetch records that have <code>ta_analysis_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<TaAnalysisDocuments> fetchRangeOfTaAnalysisId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaAnalysisDocuments.TA_ANALYSIS_DOCUMENTS.TA_ANALYSIS_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>ta_analysis_id IN (values)</code>
     */
    public List<TaAnalysisDocuments> fetchByTaAnalysisId(Integer... values) {
        // Returns one row per linked document of the given analyses. An analysis with no linked
        // documents contributes no rows.
        return fetch(com.calvitra.documentstore.db.tables.TaAnalysisDocuments.TA_ANALYSIS_DOCUMENTS.TA_ANALYSIS_ID, values);
    }

    /**
     * Fetch records that have <code>nextgen_document_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<TaAnalysisDocuments> fetchRangeOfNextgenDocumentId(Integer lowerInclusive, Integer upperInclusive) {
        // Both bounds are inclusive, and a lower bound above the upper bound returns an empty
        // list.
        return fetchRange(com.calvitra.documentstore.db.tables.TaAnalysisDocuments.TA_ANALYSIS_DOCUMENTS.NEXTGEN_DOCUMENT_ID, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>nextgen_document_id IN (values)</code>
     */
    public List<TaAnalysisDocuments> fetchByNextgenDocumentId(Integer... values) {
        // This is the reverse lookup: it returns every analysis link for the given document ids.
        return fetch(com.calvitra.documentstore.db.tables.TaAnalysisDocuments.TA_ANALYSIS_DOCUMENTS.NEXTGEN_DOCUMENT_ID, values);
    }
}
