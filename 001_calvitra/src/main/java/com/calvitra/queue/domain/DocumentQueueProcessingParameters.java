/*
 * Builder-made bundle describing one queued file: name, source, size, stored queue row, user,
 * reindex flag and on-disk file.
 */
package com.calvitra.queue.domain;

import com.calvitra.documentstore.db.tables.pojos.DocumentQueue;
import com.calvitra.queue.domain.enums.FileSourceEnum;

import java.io.File;

import lombok.Builder;
import lombok.Data;
import lombok.ToString;

@Data
@Builder
@ToString
public class DocumentQueueProcessingParameters {
    private String fileName;
    private FileSourceEnum fileSource;
    private long fileSize;
    private DocumentQueue documentStored;
    private String userId;
    private String userEmail;
    /**
     * Lombok names this boolean's accessors isReindexing() and setReindexing().
     */
    private boolean isReindexing;
    private File documentFileOnDisk;
}
