/*
 * Gives typed jOOQ access to the collection_documents table, whose rows pair a collection id with
 * a rag document id as a two-column key. DAOImpl supplies insert, update, delete and lookup, and
 * calls getId to read the pair from a pojo. The column helpers below forward to inherited fetch
 * methods, which build the query against the attached Configuration and map the results to pojos.
 */
package com.calvitra.documentstore.db.tables.daos;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class CollectionDocumentsDao extends org.jooq.impl.DAOImpl<com.calvitra.documentstore.db.tables.records.CollectionDocumentsRecord, com.calvitra.documentstore.db.tables.pojos.CollectionDocuments, org.jooq.Record2<java.lang.Integer, java.lang.Integer>> {

    /**
     * Create a new CollectionDocumentsDao without any configuration
     */
    public CollectionDocumentsDao() {
        // Queries fail until a Configuration is attached with setConfiguration.
        super(com.calvitra.documentstore.db.tables.CollectionDocuments.COLLECTION_DOCUMENTS, com.calvitra.documentstore.db.tables.pojos.CollectionDocuments.class);
    }

    /**
     * Create a new CollectionDocumentsDao with an attached configuration
     */
    public CollectionDocumentsDao(org.jooq.Configuration configuration) {
        // Every query from this DAO runs through this Configuration's connection and dialect.
        super(com.calvitra.documentstore.db.tables.CollectionDocuments.COLLECTION_DOCUMENTS, com.calvitra.documentstore.db.tables.pojos.CollectionDocuments.class, configuration);
    }

    @Override
    public org.jooq.Record2<java.lang.Integer, java.lang.Integer> getId(com.calvitra.documentstore.db.tables.pojos.CollectionDocuments object) {
        // Arguments follow the primary key's field order, collection id then rag document id.
        // Reversing them would make DAOImpl address the wrong row on update, delete or exists.
        return compositeKeyRecord(object.getCollectionId(), object.getRagDocumentId());
    }

    /**
     * Fetch records that have <code>collection_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CollectionDocuments> fetchRangeOfCollectionId(java.lang.Integer lowerInclusive, java.lang.Integer upperInclusive) {
        // A null lower or upper bound makes that side open, so (5, null) means collection_id >= 5.
        return fetchRange(com.calvitra.documentstore.db.tables.CollectionDocuments.COLLECTION_DOCUMENTS.COLLECTION_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>collection_id IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CollectionDocuments> fetchByCollectionId(java.lang.Integer... values) {
        // Returns every document link for the given collections. An empty argument list gives an
        // empty result.
        return fetch(com.calvitra.documentstore.db.tables.CollectionDocuments.COLLECTION_DOCUMENTS.COLLECTION_ID, values);
    }

    /**
     * Fetch records that have <code>rag_document_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CollectionDocuments> fetchRangeOfRagDocumentId(java.lang.Integer lowerInclusive, java.lang.Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.CollectionDocuments.COLLECTION_DOCUMENTS.RAG_DOCUMENT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>rag_document_id IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CollectionDocuments> fetchByRagDocumentId(java.lang.Integer... values) {
        // Because the key spans two columns, one document can appear in several rows, one for each
        // collection that holds it.
        return fetch(com.calvitra.documentstore.db.tables.CollectionDocuments.COLLECTION_DOCUMENTS.RAG_DOCUMENT_ID, values);
    }
}
