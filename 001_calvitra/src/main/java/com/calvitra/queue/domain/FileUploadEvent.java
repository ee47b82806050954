/*
 * Describes what a file-upload event exposes to its consumer: the user, workspace, folder, target
 * entity, job store, the file on disk, and a way to derive the document name.
 */
package com.calvitra.queue.domain;

import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.workers.AsyncJobStore;

import java.io.File;

public interface FileUploadEvent {

    /**
     * Suffix that the local implementation strips from a temporary document name.
     */
    public static final String TMP = ".tmp";

    public String getUsername();

    public Integer getWorkspaceId();

    public AsyncJobStore getAsyncJobStore();

    public Integer getFolderId();

    public EntityTypeEnum getEntityType();

    public Integer getEntityId();

    public File getFile();

    public String extractDocumentFileName();

}
