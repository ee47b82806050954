/*
 * Looks up each document type by name through DocumentTypeRepository, then hands the resulting id,
 * or the whole type, to NextGenDocumentTypesRepository. That repository links a next-gen document
 * to the type, relinks it, or filters documents by type. Every method does the name lookup before
 * any write or query.
 */
package com.calvitra.nextgen.service;

import com.calvitra.documentstore.db.tables.pojos.DocumentType;
import com.calvitra.nextgen.repository.DocumentTypeRepository;
import com.calvitra.nextgen.repository.NextGenDocumentTypesRepository;

import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class NextGenDocumentTypesService {

    private final DocumentTypeRepository documentTypeRepository;
    private final NextGenDocumentTypesRepository nextGenDocumentTypesRepository;

    public void createSaveNewNextgenDocumentTypes(int nextgenDocumentId, String documentTypeName) {
        DocumentType documentType = documentTypeRepository.fetchByName(documentTypeName);
        // The link is stored by the type's numeric id, not by its name.
        nextGenDocumentTypesRepository.createSaveNewNextgenDocumentTypes(nextgenDocumentId, documentType.getId());
    }

    public void updateDocumentType(int nextgenDocumentId, String documentTypeName) {
        DocumentType documentType = documentTypeRepository.fetchByName(documentTypeName);
        // The whole fetched DocumentType is passed on here, unlike the create path, which passes
        // only its id.
        nextGenDocumentTypesRepository.updateDocument(nextgenDocumentId, documentType);
    }

    public List<Integer> findNextGenDocIdsByType(List<String> documentTypeNames, List<Integer> docIds) {
        // Each name costs one repository lookup, and the ids come back in the same order as the
        // names. The same name given twice yields its id twice.
        List<Integer> documentTypeIds = documentTypeNames.stream()
                .map(documentTypeRepository::fetchByName)
                .map(DocumentType::getId)
                .toList();
        // Filters the given docIds to those linked to any of the resolved type ids.
        return nextGenDocumentTypesRepository.findDocumentIdsForType(documentTypeIds, docIds);
    }
}
