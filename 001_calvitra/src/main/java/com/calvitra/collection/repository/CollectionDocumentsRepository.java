package com.calvitra.collection.repository;

import com.calvitra.documentstore.db.tables.CollectionDocuments;

import lombok.AllArgsConstructor;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

/**
 * Repository for managing CollectionDocuments entities.
 * Handles the many-to-many relationship between collections and documents.
 */
@Repository
@AllArgsConstructor
public class CollectionDocumentsRepository {
    private final DSLContext dslContext;

    /**
     * Inserts a new collection-document relationship.
     *
     * @param collectionId The ID of the collection
     * @param ragDocumentId The document ID
     */
    public void insertNewCollectionDocument(int collectionId, int ragDocumentId) {
        // Each call inserts one link row; no check for an existing pair is made first.
        dslContext.insertInto(CollectionDocuments.COLLECTION_DOCUMENTS)
            .set(CollectionDocuments.COLLECTION_DOCUMENTS.COLLECTION_ID, collectionId)
            .set(CollectionDocuments.COLLECTION_DOCUMENTS.RAG_DOCUMENT_ID, ragDocumentId)
            .execute();
    }

    /**
     * Deletes all relationships for a document across all collections.
     *
     * @param ragDocumentId The document ID to remove from all collections
     */
    public void deleteCollectionDocument(int ragDocumentId) {
        // Filters on the document id alone, so one call unlinks the document from every collection
        // at once; matching no rows is not reported.
        dslContext.deleteFrom(CollectionDocuments.COLLECTION_DOCUMENTS)
            .where(CollectionDocuments.COLLECTION_DOCUMENTS.RAG_DOCUMENT_ID.eq(ragDocumentId))
            .execute();
    }
}
