package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.OpportunityDocs;
import com.calvitra.documentstore.db.tables.records.OpportunityDocsRecord;

import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

/**
 * Maps rows of opportunity_docs keyed by the pair (opportunity_id, nextgen_document_id). Neither
 * column identifies a row alone, so this class has no single-value fetchOne finder.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class OpportunityDocsDao extends DAOImpl<OpportunityDocsRecord, OpportunityDocs, Record2<Integer, Integer>> {

    /**
     * Create a new OpportunityDocsDao without any configuration
     */
    public OpportunityDocsDao() {
        // A DAO built this way has no configuration, so it cannot run queries until
        // setConfiguration is called.
        super(com.calvitra.documentstore.db.tables.OpportunityDocs.OPPORTUNITY_DOCS, OpportunityDocs.class);
    }

    /**
     * Create a new OpportunityDocsDao with an attached configuration
     */
    public OpportunityDocsDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.OpportunityDocs.OPPORTUNITY_DOCS, OpportunityDocs.class, configuration);
    }

    @Override
    public Record2<Integer, Integer> getId(OpportunityDocs object) {
        // The value order must match the primary key column order, because update, delete and
        // existence checks find the row through this key record.
        return compositeKeyRecord(object.getOpportunityId(), object.getNextgenDocumentId());
    }

    /**
     * Fetch records that have <code>opportunity_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDocs> fetchRangeOfOpportunityId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDocs.OPPORTUNITY_DOCS.OPPORTUNITY_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>opportunity_id IN (values)</code>
     */
    public List<OpportunityDocs> fetchByOpportunityId(Integer... values) {
        // An empty values array returns an empty list, not every row.
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDocs.OPPORTUNITY_DOCS.OPPORTUNITY_ID, values);
    }

    /**
     * Fetch records that have <code>nextgen_document_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDocs> fetchRangeOfNextgenDocumentId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDocs.OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>nextgen_document_id IN (values)</code>
     */
    public List<OpportunityDocs> fetchByNextgenDocumentId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDocs.OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID, values);
    }
}
