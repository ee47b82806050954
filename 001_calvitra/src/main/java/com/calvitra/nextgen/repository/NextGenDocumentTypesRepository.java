/*
 * Maintains rows that link a nextgen document id to a document type id, and looks up documents by
 * type. All three methods run directly on the shared DSLContext.
 */
package com.calvitra.nextgen.repository;

import static com.calvitra.documentstore.db.tables.NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES;

import com.calvitra.documentstore.db.tables.pojos.DocumentType;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
public class NextGenDocumentTypesRepository {

    private final DSLContext dslContext;

    public void createSaveNewNextgenDocumentTypes(int nextgenDocumentId, Integer documentTypeId){
        dslContext.insertInto(NEXTGEN_DOCUMENT_TYPES,
                        NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID,
                        NEXTGEN_DOCUMENT_TYPES.DOCUMENT_TYPE_ID)
                .values(nextgenDocumentId, documentTypeId)
                .execute();
    }

    /**
     * Repoints every link row of the given document to the new type's id.
     */
    public void updateDocument(Integer id, DocumentType documentType) {
        dslContext.update(NEXTGEN_DOCUMENT_TYPES)
        .set(NEXTGEN_DOCUMENT_TYPES.DOCUMENT_TYPE_ID,documentType.getId())
        .where(NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID.eq(id))
                .execute();
    }

    /**
     * Returns the ids from docIds whose linked type is in docTypeIds. A null or empty docIds
     * returns an empty list without running a query.
     */
    public List<Integer> findDocumentIdsForType(List<Integer> docTypeIds, List<Integer> docIds) {
        if(docIds != null && !docIds.isEmpty()){
            return dslContext.select(NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID)
                    .from(NEXTGEN_DOCUMENT_TYPES)
                    .where(NEXTGEN_DOCUMENT_TYPES.DOCUMENT_TYPE_ID.in(docTypeIds).and(NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID.in(docIds)))
                    .fetch(NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID);
        }
        return List.of();
    }
}
