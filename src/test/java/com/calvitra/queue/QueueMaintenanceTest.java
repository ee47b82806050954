/*
 * Checks the queue's scheduled maintenance against the running program. The scheduled task list
 * must include each named poll and cleanup job. Two of those jobs are then called directly so
 * their effects can be observed. The stale-upload test creates a queue entry over HTTP, ages its
 * upload row in the database, runs the cleanup and reads the entry's status back over HTTP. The
 * chunk test writes two files with different modification times into the configured upload
 * directory and checks which one the deletion job removes.
 */
package com.calvitra.queue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.sql.Connection;
import java.sql.DriverManager;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.calvitra.ProgramTest;
import com.calvitra.properties.FileUploadProperties;
import com.calvitra.queue.service.schedule.FileMaintenanceService;
import com.calvitra.queue.service.schedule.FileUploadMaintenanceService;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.config.ScheduledTaskHolder;

/** The queue's maintenance: scheduled in the started program, failing stale uploads and deleting old chunks. */
class QueueMaintenanceTest extends ProgramTest {

    /**
     * Every ScheduledTaskHolder bean in the context is injected, so a job registered through any
     * of them is seen.
     */
    @Autowired
    private List<ScheduledTaskHolder> schedulers;
    @Autowired
    private FileUploadMaintenanceService fileUploadMaintenanceService;
    @Autowired
    private FileMaintenanceService fileMaintenanceService;
    @Autowired
    private FileUploadProperties fileUploadProperties;

    @Test
    void maintenanceJobsAreScheduled() {
        // Each task's toString is joined into one string, one task per line. The loop below
        // matches job names as substrings, so it relies on that text carrying the class and method
        // name.
        String tasks = schedulers.stream().flatMap(holder -> holder.getScheduledTasks().stream())
                .map(task -> task.getTask().toString()).collect(Collectors.joining("\n"));
        for (String job : new String[] {"DocumentQueuePollService.pollForWork", "DocumentQueuePollService.pollForErrors",
                "DocumentQueueStatusMaintenanceService.cleanupOldEntries", "FileMaintenanceService.deleteOldChunks",
                "FileUploadMaintenanceService.cleanupStaleUploads"}) {
            // The message carries the whole task list, so a missing job can be compared with what
            // was actually registered.
            assertTrue(tasks.contains(job), job + " in\n" + tasks);
        }
    }

    @Test
    void staleUploadFailsItsQueueEntry() throws Exception {
        Session user = workspaceUser();
        // The folder name gets a nanoTime suffix, so repeated runs against the same database do
        // not clash on it.
        int folderId = json(user.post("/folders/create", Map.of("folderName", "Stale " + System.nanoTime())).getBody()).path("id").asInt();
        // The upload is initialized as one file of one chunk, but no chunk is ever sent, so it
        // stays unfinished. The first file in the response carries both the upload row's id and
        // its queue entry id.
        JsonNode file = json(user.postJson("/document/queue/initialize", Map.of("folderId", folderId, "files", List.of(Map.of(
                "name", "never.docx", "size", 10, "totalChunks", 1, "hash", "0".repeat(63) + "1", "source", "LOCAL")))).getBody())
                .path("documents").path("files").get(0);
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + DATABASE, "postgres", "")) {
            // The upload is aged by an hour directly in the table, so the cleanup sees it as old.
            // The id is read as a long, so concatenating it yields plain numeric SQL.
            connection.createStatement().execute("UPDATE file_upload SET creation_date = now() - interval '1 hour' WHERE id = " + file.path("id").asLong());
        }
        // Calling the job directly, instead of waiting for its schedule, lets the test check the
        // outcome at once.
        fileUploadMaintenanceService.cleanupStaleUploads();
        // The assertion checks the queue entry, not the upload row, so the cleanup must carry the
        // failure through to the entry.
        assertEquals("FAILED", json(user.get("/document/queue/status/" + file.path("documentQueueId").asLong()).getBody()).path("status").asText());
    }

    @Test
    void oldChunksAreDeletedAndNewOnesKept() throws Exception {
        // createDirectories does not fail when the folder is left over from an earlier run.
        Path folder = Files.createDirectories(Path.of(fileUploadProperties.getDirectory(), "maintenance-test"));
        Path old = Files.writeString(folder.resolve("old.part"), "x");
        // This file is back-dated by one day, while the fresh file keeps the current time. The
        // pair shows the job compares ages instead of deleting every .part file.
        Files.setLastModifiedTime(old, FileTime.from(Instant.now().minus(1, ChronoUnit.DAYS)));
        Path fresh = Files.writeString(folder.resolve("fresh.part"), "x");
        fileMaintenanceService.deleteOldChunks();
        assertFalse(Files.exists(old));
        assertTrue(Files.exists(fresh));
    }
}
