/*
 * Implements the upload event for a local upload. It holds the upload record and its chunks
 * alongside user, workspace and target context. Every field except the file is final and set by
 * the generated constructor, in declaration order. The file is attached later through its setter,
 * so getFile returns null until then.
 */
package com.calvitra.queue.domain;

import com.calvitra.documentstore.db.enums.DocumentEntityType;
import com.calvitra.documentstore.db.tables.pojos.FileUpload;
import com.calvitra.documentstore.db.tables.pojos.FileUploadChunk;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.queue.domain.enums.FileUploadProcessTypeEnum;
import com.calvitra.workers.AsyncJobStore;

import java.io.File;
import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

@Getter
@RequiredArgsConstructor
public class FileUploadEventLocal implements FileUploadEvent {

    private final String username;
    private final Integer workspaceId;
    private final Integer folderId;
    private final FileUploadProcessTypeEnum processType;
    private final String documentFileName;
    private final AsyncJobStore asyncJobStore;
    private final FileUpload fileUpload;
    private final List<FileUploadChunk> chunks;
    private final Boolean isNextgen;
    private final Integer entityId;
    private final EntityTypeEnum entityType;
    private final DocumentEntityType documentEntityType;
    /**
     * Only mutable field, so the file can be attached after the event is constructed.
     */
    @Setter
    private File file;

    @Override
    public String extractDocumentFileName() {
        // Cuts at the last dot only when the name ends in .tmp, so report.pdf.tmp becomes
        // report.pdf, a.tmp becomes a, and report.pdf is returned unchanged. A null name throws.
        return documentFileName.endsWith(TMP) ? documentFileName.substring(0,
                documentFileName.lastIndexOf('.')) : documentFileName;
    }
}
