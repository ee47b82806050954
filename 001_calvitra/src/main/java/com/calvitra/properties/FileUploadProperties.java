/*
 * Binds upload settings from Spring properties, each with a default. At startup it requires a
 * non-empty directory and creates it, with any missing parents, if it does not exist. Any failure
 * throws IllegalStateException, which stops the bean from being created.
 */
package com.calvitra.properties;

import jakarta.annotation.PostConstruct;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.validation.annotation.Validated;

@Validated
@Component
@Slf4j
@Getter
public class FileUploadProperties {

    @Value("${upload.directory:/tmp/vt/upload}")
    private String directory;

    @Value("${upload.chunk.retention-minutes:10}")
    private int chunkRetentionMinutes;

    /**
     * A six-field Spring cron, seconds first. The default fires at second 0 of every fifth minute.
     */
    @Value("${upload.cleanup.cron:0 */5 * * * *}")
    private String cleanupCron;

    @Value("${upload.timeout.seconds:1800}")
    private int timeoutSeconds;

    @PostConstruct
    public void validate() {
        if (directory == null || directory.isEmpty()) {
            throw new IllegalStateException("Directory path must be provided");
        }
        try {
            if (!Files.exists(Paths.get(directory))) {
                log.info("Document RAG upload folder {} does not exist, creating it...", directory);
                Files.createDirectories(Paths.get(directory));
            }
        } catch (IOException e) {
            throw new IllegalStateException(String.format("Unable to create Document RAG upload folder %s", directory),
                    e);
        }
    }
}
