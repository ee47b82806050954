/*
 * Holds what a RAG pipeline needs to assemble and index an uploaded file: the uploader, the upload
 * record and its chunks, the target document and collection, and a flow ID.
 */
package com.calvitra.collection.event;

import com.calvitra.documentstore.db.tables.pojos.FileUpload;
import com.calvitra.documentstore.db.tables.pojos.FileUploadChunk;
import com.calvitra.workers.AsyncJobStore;

import java.io.File;
import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@RequiredArgsConstructor
public class RagFileUploadEvent implements RagEvent {
    private final String username;
    private final Integer workspaceUserId;
    private final String documentFileName;
    private final AsyncJobStore asyncJobStore;
    private final FileUpload fileUpload;
    private final List<FileUploadChunk> chunks;
    private final int ragDocumentId;
    private final String collectionName;
    private final Integer collectionId;          // Collection ID
    private final String flowId;                // Flow ID for SSE events

    private File file;
}
