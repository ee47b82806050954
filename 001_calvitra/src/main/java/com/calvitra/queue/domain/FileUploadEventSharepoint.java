/*
 * Holds the context for one queued upload: the user, workspace, target folder and entity, the
 * site, the access token response, and the queue record it came from. The constructor sets every
 * field except file, which starts null and is filled in later through its setter.
 * extractDocumentFileName derives the document's name from the queue record's name.
 */
package com.calvitra.queue.domain;

import com.calvitra.docrepostarter.responses.AccessTokenResponse;
import com.calvitra.docrepostarter.responses.Site;
import com.calvitra.documentstore.db.tables.pojos.DocumentQueue;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.workers.AsyncJobStore;

import java.io.File;

import lombok.Getter;
import lombok.Setter;

/**
 * Lombok generates setters only for non-final fields, so file is the only field with a setter
 * here; all others have getters only.
 */
@Getter
@Setter
public class FileUploadEventSharepoint implements FileUploadEvent {
    private final String username;
    private final Integer workspaceId;
    private final AsyncJobStore asyncJobStore;
    private final DocumentQueue documentQueue;
    private final Integer folderId;
    private final EntityTypeEnum entityType;
    private final Integer entityId;
    private final Site site;
    private final AccessTokenResponse accessTokenResponse;

    // Temporary file - initially null, set later via setFile
    private File file;

    /**
     * Extract the actual document filename from the queue document, removing the .tmp suffix if present.
     */
    @Override
    public String extractDocumentFileName() {
        // If the name ends in ".tmp", everything from the last dot on is cut, so "report.pdf.tmp"
        // becomes "report.pdf"; "report.pdf" is returned unchanged, and a bare ".tmp" yields an
        // empty string.
        return documentQueue.getName().endsWith(".tmp") ?
                documentQueue.getName().substring(0, documentQueue.getName().lastIndexOf('.')) :
                documentQueue.getName();
    }

    public FileUploadEventSharepoint(String username,
                              Integer workspaceId,
                              AsyncJobStore asyncJobStore,
                              DocumentQueue documentQueue,
                              Integer folderId,
                              EntityTypeEnum entityType,
                              Integer entityId,
                              Site site,
                              AccessTokenResponse accessTokenResponse) {
        this.username = username;
        this.workspaceId = workspaceId;
        this.asyncJobStore = asyncJobStore;
        this.documentQueue = documentQueue;
        this.folderId = folderId;
        this.entityType = entityType;
        this.entityId = entityId;
        this.site = site;
        this.accessTokenResponse = accessTokenResponse;
    }
}
