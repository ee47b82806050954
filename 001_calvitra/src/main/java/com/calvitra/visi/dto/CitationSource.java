/*
 * Records where a cited chunk came from, keyed by its hash, built either from a collection
 * document reference or from a directly attached document.
 */
package com.calvitra.visi.dto;

import com.calvitra.collection.domain.CollectionDocumentRef;
import com.calvitra.visi.repository.VisiDocumentRepository;

public record CitationSource(
        String hash,
        SourceKind kind,
        Integer documentId,
        String documentName,
        Integer collectionId,
        String collectionName) {

    public enum SourceKind { COLLECTION, ATTACHED }

    public static CitationSource fromCollection(CollectionDocumentRef ref) {
        // Collection sources take their document id from the reference's RAG document id.
        return new CitationSource(ref.hash(), SourceKind.COLLECTION,
                ref.ragDocumentId(), ref.documentName(), ref.collectionId(), ref.collectionName());
    }

    public static CitationSource fromAttached(VisiDocumentRepository.ReferencedDocument doc) {
        // Attached documents belong to no collection, so both collection fields are null, and the
        // document id comes from nextgenDocumentId.
        return new CitationSource(doc.hash(), SourceKind.ATTACHED,
                doc.nextgenDocumentId(), doc.name(), null, null);
    }
}
