/*
 * Maps the MISC_ANALYSIS_DOCS link table, whose rows pair an analysis id with a document id, to
 * MiscAnalysisDocs objects through jOOQ's DAOImpl. The key is the pair of both ids, so getId
 * builds a two-value record, and the fetch methods look rows up from either side of the link.
 */
package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.MiscAnalysisDocs;
import com.calvitra.documentstore.db.tables.records.MiscAnalysisDocsRecord;

import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

public class MiscAnalysisDocsDao extends DAOImpl<MiscAnalysisDocsRecord, MiscAnalysisDocs, Record2<Integer, Integer>> {
    public MiscAnalysisDocsDao() {
        super(com.calvitra.documentstore.db.tables.MiscAnalysisDocs.MISC_ANALYSIS_DOCS, MiscAnalysisDocs.class);
    }

    public MiscAnalysisDocsDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.MiscAnalysisDocs.MISC_ANALYSIS_DOCS, MiscAnalysisDocs.class, configuration);
    }

    @Override
    public Record2<Integer, Integer> getId(MiscAnalysisDocs object) {
        // compositeKeyRecord fills the key record in the primary key's column order, so the
        // analysis id must come first and the document id second. Swapping them would look up a
        // different pair.
        return compositeKeyRecord(object.getMiscAnalysisId(), object.getNextgenDocumentId());
    }

    public List<MiscAnalysisDocs> fetchRangeOfMiscAnalysisId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysisDocs.MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID, lowerInclusive, upperInclusive);
    }

    /**
     * fetchByMiscAnalysisId(7) returns one object per document linked to analysis 7.
     */
    public List<MiscAnalysisDocs> fetchByMiscAnalysisId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysisDocs.MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID, values);
    }

    public List<MiscAnalysisDocs> fetchRangeOfNextgenDocumentId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysisDocs.MISC_ANALYSIS_DOCS.NEXTGEN_DOCUMENT_ID, lowerInclusive, upperInclusive);
    }

    public List<MiscAnalysisDocs> fetchByNextgenDocumentId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysisDocs.MISC_ANALYSIS_DOCS.NEXTGEN_DOCUMENT_ID, values);
    }
}
