package com.calvitra.document.service;

import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.folder.FolderRepository;

import java.sql.SQLException;

import lombok.AllArgsConstructor;

import org.jooq.DSLContext;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Deletes a document's rows together in one transaction.
 */
@Service
@AllArgsConstructor
public class DocumentDeletionService {

    // Give up after 60 seconds of waiting for another transaction
    private static final String LOCK_TIMEOUT_SQL = "SET LOCAL lock_timeout = '60000ms'";

    private final DocumentRepository documentRepository;
    private final FolderRepository folderRepository;
    private final DSLContext dslContext;

    @Transactional(rollbackFor = SQLException.class)
    public void deleteDocumentData(final int folderId, final int documentId) {
        // Deleting a document needs to delete the document and all its referenced data
        dslContext.execute(LOCK_TIMEOUT_SQL);
        // SET LOCAL lasts only until this transaction ends, so the timeout must be set first,
        // inside the transaction, before any delete waits on a lock.
        documentRepository.deleteDocument(documentId);
        folderRepository.deleteNounPhrases(folderId, documentId);
        folderRepository.deleteBigFile(folderId, documentId);
    }
}
