/*
 * Records a QUEUED status history row for a single document inside a transaction.
 */
package com.calvitra.collection.service;

import com.calvitra.collection.domain.RagDocument;
import com.calvitra.collection.domain.RagDocumentStatus;
import com.calvitra.collection.domain.RagDocumentStatusEnum;
import com.calvitra.collection.repository.RagDocumentStatusRepository;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
public class RagDocumentStatusService {

    private final RagDocumentStatusRepository ragDocumentStatusRepository;

    @Transactional
    public void createQueueStatusForDocument(RagDocument document) {
        createStatusForDocument(document, RagDocumentStatusEnum.QUEUED);
    }

    /**
     * The status date and error message are not set here, unlike the rows written by
     * RagDocumentStatusManager.
     */
    private void createStatusForDocument(RagDocument document, RagDocumentStatusEnum status) {
        RagDocumentStatus ragDocumentStatus = new RagDocumentStatus();
        ragDocumentStatus.setRagDocumentId(document.getId());
        ragDocumentStatus.setStatus(status);
        ragDocumentStatusRepository.saveDocumentQueueStatus(ragDocumentStatus);
    }
}
