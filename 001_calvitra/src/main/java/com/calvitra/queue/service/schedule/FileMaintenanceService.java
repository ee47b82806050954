/*
 * Runs chunk cleanup at second 0 of every tenth minute unless vtdocs.upload.cleanup.cron overrides
 * it. It passes the retention minutes from FileUploadProperties to deleteOldChunks, which removes
 * old ".part" and ".tmp" files under the upload directory.
 */
package com.calvitra.queue.service.schedule;

import com.calvitra.properties.FileUploadProperties;
import com.calvitra.queue.service.UploadFileStorageService;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class FileMaintenanceService {

    private final UploadFileStorageService uploadFileStorageService;
    private final FileUploadProperties properties;

    @Scheduled(cron = "${vtdocs.upload.cleanup.cron:0 */10 * * * *}") // Every 10 minutes
    public void deleteOldChunks() {
        log.info("Deleting old chunks...");
        uploadFileStorageService.deleteOldChunks(properties.getChunkRetentionMinutes());
    }

}
