/*
 * Flat link from a document to the collection that holds it.
 */
package com.calvitra.collection.domain;

public record CollectionDocumentRef(
        String hash,
        int ragDocumentId,
        String documentName,
        int collectionId,
        String collectionName
) {
    /**
     * Copies the ids and titles from both objects and trims surrounding whitespace from the hash;
     * a null hash stays null instead of failing.
     */
    public static CollectionDocumentRef of(Collection collection, RagDocument document) {
        return new CollectionDocumentRef(
                document.getHash() == null ? null : document.getHash().trim(),
                document.getId(),
                document.getTitle(),
                collection.getId(),
                collection.getTitle()
        );
    }
}
