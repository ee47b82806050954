/*
 * Passes each uploaded chunk to FileUploaderService, and first tells the user the upload is in
 * progress when a file's first chunk arrives.
 */
package com.calvitra.queue.service;

import com.calvitra.queue.domain.IndexFile;
import com.calvitra.queue.domain.SaveChunkParameters;
import com.calvitra.queue.notification.DocumentQueueNotificationService;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class DocumentQueueUploadManager {

    private final DocumentQueueNotificationService documentQueueNotificationService;
    private final FileUploaderService fileUploaderService;

    public void uploadChunk(SaveChunkParameters params) {
        // Only chunk index 0 triggers the notification. The hash is trimmed before it is sent, so
        // a null hash on that chunk throws before the chunk is saved.
        if (params.getChunkIndex() == 0) {
            documentQueueNotificationService.notifyChunkUploadInProgress(params.getUsername(),
                new IndexFile(null, params.getFileHash().trim(), params.getFileName(), null));
        }
        fileUploaderService.saveChunk(params);
    }
}
