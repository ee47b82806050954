package com.calvitra.collection.event;

import com.calvitra.collection.domain.SharepointDocumentIndexEvent;

/**
 * Listeners for RAG processing pipelines. Provides three distinct paths for
 * different ingestion patterns:
 * <ul>
 * <li><strong>File Upload:</strong> Processing uploaded files</li>
 * <li><strong>Document Re-indexing:</strong> Processing existing documents</li>
 * <li><strong>Sharepoint Indexing:</strong> Processing Sharepoint documents</li>
 * </ul>
 */
public interface RagProcessingListeners {

    /**
     * Called when a RAG file upload is ready to be assembled and processed.
     *
     * @param event the file upload event requiring processing
     */
    void onRagFileUploadReadyToAssemble(RagFileUploadEvent event);

    /**
     * Called when a RAG document is ready for re-indexing.
     *
     * @param event The RAG document to be re-indexed
     */
    void onRagDocumentReadyToReindex(RagDocumentReindexEvent event);

    /**
     * Called when a Sharepoint document is ready for indexing.
     *
     * @param sharepointDocumentIndexEvent The Sharepoint document to be indexed
     */
    void onSharepointDocReadyToIndex(SharepointDocumentIndexEvent sharepointDocumentIndexEvent);
}
