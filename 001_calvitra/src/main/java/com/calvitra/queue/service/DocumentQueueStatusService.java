/*
 * Records document status history. Each public method inserts one DocumentQueueStatus row for the
 * given document, with the status its name states, inside a transaction. All of them except the
 * failed variant share createStatusForDocument, and the failed variant uses a helper that also
 * stores the error text. Neither helper sets a timestamp or touches the DocumentQueue row, so that
 * row's own processing status is unchanged.
 */
package com.calvitra.queue.service;

import static com.calvitra.queue.domain.enums.DocumentQueueProcessingStatusEnum.COMPLETED;
import static com.calvitra.queue.domain.enums.DocumentQueueProcessingStatusEnum.DOWNLOADING;
import static com.calvitra.queue.domain.enums.DocumentQueueProcessingStatusEnum.FAILED;
import static com.calvitra.queue.domain.enums.DocumentQueueProcessingStatusEnum.NOT_INDEXED;
import static com.calvitra.queue.domain.enums.DocumentQueueProcessingStatusEnum.PROCESSING;
import static com.calvitra.queue.domain.enums.DocumentQueueProcessingStatusEnum.QUEUED;
import static com.calvitra.queue.domain.enums.DocumentQueueProcessingStatusEnum.REPLACING;
import static com.calvitra.queue.domain.enums.DocumentQueueProcessingStatusEnum.UPLOADING;

import com.calvitra.documentstore.db.tables.pojos.DocumentQueue;
import com.calvitra.documentstore.db.tables.pojos.DocumentQueueStatus;
import com.calvitra.queue.domain.enums.DocumentQueueProcessingStatusEnum;
import com.calvitra.queue.repository.DocumentQueueStatusRepository;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@AllArgsConstructor
public class DocumentQueueStatusService {

    private final DocumentQueueStatusRepository documentQueueStatusRepository;

    @Transactional
    public void createQueueStatusForDocument(DocumentQueue document) {
        createStatusForDocument(document, QUEUED);
    }

    @Transactional
    public void createUploadingStatusForDocument(DocumentQueue document) {
        createStatusForDocument(document, UPLOADING);
    }

    @Transactional
    public void createDownloadingStatusForDocument(DocumentQueue document) {
        createStatusForDocument(document, DOWNLOADING);
    }

    @Transactional
    public void createProcessingStatusForDocument(DocumentQueue document) {
        createStatusForDocument(document, PROCESSING);
    }

    @Transactional
    public void createReplacingStatusForDocument(DocumentQueue document) {
        createStatusForDocument(document, REPLACING);
    }

    @Transactional
    public void createCompletedStatusForDocument(DocumentQueue document) {
        createStatusForDocument(document, COMPLETED);
    }

    @Transactional
    public void createNotIndexedStatusForDocument(DocumentQueue document) {
        createStatusForDocument(document, NOT_INDEXED);
    }

    @Transactional
    public void createFailedStatusForDocument(DocumentQueue document, String errorDescription) {
        createFailedStatusAndErrorForDocument(document, errorDescription);
    }

    /**
     * The row is linked to the document only by document.getId(), and the status is stored as the
     * enum constant's name, for example "QUEUED".
     */
    private void createStatusForDocument(DocumentQueue document, DocumentQueueProcessingStatusEnum status) {
        DocumentQueueStatus documentQueueStatus = new DocumentQueueStatus();
        documentQueueStatus.setDocumentQueueId(document.getId());
        documentQueueStatus.setStatus(status.name());
        documentQueueStatusRepository.saveDocumentQueueStatus(documentQueueStatus);
    }

    /**
     * Works like createStatusForDocument, but with FAILED fixed and the error description stored
     * as given, null included.
     */
    private void createFailedStatusAndErrorForDocument(DocumentQueue document, String errorDescription) {
        DocumentQueueStatus documentQueueStatus = new DocumentQueueStatus();
        documentQueueStatus.setDocumentQueueId(document.getId());
        documentQueueStatus.setStatus(FAILED.name());
        documentQueueStatus.setErrorDescription(errorDescription);
        documentQueueStatusRepository.saveDocumentQueueStatus(documentQueueStatus);
    }
}
