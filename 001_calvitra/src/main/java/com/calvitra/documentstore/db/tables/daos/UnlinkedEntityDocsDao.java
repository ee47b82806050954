/*
 * Data access for the unlinked_entity_docs link table, whose primary key is the pair
 * (unlinked_entity_id, nextgen_document_id). The CRUD methods inherited from the jOOQ DAOImpl use
 * getId to identify a row, and the per-column finders below pass their column and values to the
 * inherited fetchRange or fetch.
 */
package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.UnlinkedEntityDocs;
import com.calvitra.documentstore.db.tables.records.UnlinkedEntityDocsRecord;

import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class UnlinkedEntityDocsDao extends DAOImpl<UnlinkedEntityDocsRecord, UnlinkedEntityDocs, Record2<Integer, Integer>> {

    /**
     * Create a new UnlinkedEntityDocsDao without any configuration
     */
    public UnlinkedEntityDocsDao() {
        // Without a configuration, one has to be attached with setConfiguration before any query
        // can run.
        super(com.calvitra.documentstore.db.tables.UnlinkedEntityDocs.UNLINKED_ENTITY_DOCS, UnlinkedEntityDocs.class);
    }

    /**
     * Create a new UnlinkedEntityDocsDao with an attached configuration
     */
    public UnlinkedEntityDocsDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.UnlinkedEntityDocs.UNLINKED_ENTITY_DOCS, UnlinkedEntityDocs.class, configuration);
    }

    @Override
    public Record2<Integer, Integer> getId(UnlinkedEntityDocs object) {
        // Key values go in primary-key order, entity first, then document, so entity 7 linked to
        // document 42 gives the key (7, 42).
        return compositeKeyRecord(object.getUnlinkedEntityId(), object.getNextgenDocumentId());
    }

    /**
     * Fetch records that have <code>unlinked_entity_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<UnlinkedEntityDocs> fetchRangeOfUnlinkedEntityId(Integer lowerInclusive, Integer upperInclusive) {
        // Both bounds are inclusive, so (5, 9) returns the links of entities 5 through 9 across
        // every document.
        return fetchRange(com.calvitra.documentstore.db.tables.UnlinkedEntityDocs.UNLINKED_ENTITY_DOCS.UNLINKED_ENTITY_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>unlinked_entity_id IN (values)</code>
     */
    public List<UnlinkedEntityDocs> fetchByUnlinkedEntityId(Integer... values) {
        // An entity linked to several documents comes back as several rows, one for each pair.
        return fetch(com.calvitra.documentstore.db.tables.UnlinkedEntityDocs.UNLINKED_ENTITY_DOCS.UNLINKED_ENTITY_ID, values);
    }

    /**
     * Fetch records that have <code>nextgen_document_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<UnlinkedEntityDocs> fetchRangeOfNextgenDocumentId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.UnlinkedEntityDocs.UNLINKED_ENTITY_DOCS.NEXTGEN_DOCUMENT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>nextgen_document_id IN (values)</code>
     */
    public List<UnlinkedEntityDocs> fetchByNextgenDocumentId(Integer... values) {
        // This is the reverse lookup. It returns every entity link held for the given documents.
        return fetch(com.calvitra.documentstore.db.tables.UnlinkedEntityDocs.UNLINKED_ENTITY_DOCS.NEXTGEN_DOCUMENT_ID, values);
    }
}
