/*
 * Lists the states that a RAG document status record can hold.
 */
package com.calvitra.collection.domain;

public enum RagDocumentStatusEnum
{
    UPLOADING,
    DOWNLOADING,
    REPLACING,
    QUEUED,
    PROCESSING,
    COMPLETED,
    FAILED,
    NOT_INDEXED,
    AWAITING_SSE
}
