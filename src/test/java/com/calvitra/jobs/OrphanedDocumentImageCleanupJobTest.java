/*
 * Checks that triggering the Quartz cleanup job deletes an old unreferenced image and keeps a
 * recent one. Two images are saved in workspace 1 with a null first argument, and the first one's
 * CREATED_AT is set back 13 hours through jOOQ, past the 12-hour cutoff, while the other keeps its
 * fresh timestamp.
 */
package com.calvitra.jobs;

import static com.calvitra.documentstore.db.Tables.NEXTGEN_DOCUMENT_IMAGE;
import static org.assertj.core.api.Assertions.assertThat;

import com.calvitra.ProgramTest;
import com.calvitra.nextgen.repository.NextgenDocumentImageRepository;

import java.time.LocalDateTime;

import org.jooq.DSLContext;
import org.junit.jupiter.api.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.springframework.beans.factory.annotation.Autowired;

/** The scheduled cleanup deletes images that no document took within 12 hours, and keeps newer ones. */
class OrphanedDocumentImageCleanupJobTest extends ProgramTest {

    @Autowired
    private Scheduler scheduler;

    @Autowired
    private NextgenDocumentImageRepository imageRepository;

    @Autowired
    private DSLContext dslContext;

    @Test
    void oldOrphanedImagesAreDeleted() throws Exception {
        int old = imageRepository.saveImage(null, 1, "old.png", "image/png", new byte[] {1}, "test").getId();
        int recent = imageRepository.saveImage(null, 1, "recent.png", "image/png", new byte[] {2}, "test").getId();
        dslContext.update(NEXTGEN_DOCUMENT_IMAGE).set(NEXTGEN_DOCUMENT_IMAGE.CREATED_AT, LocalDateTime.now().minusHours(13))
                .where(NEXTGEN_DOCUMENT_IMAGE.ID.eq(old)).execute();

        // triggerJob only schedules the run, so the loop polls up to 40 times at 250 ms, about 10
        // seconds, and stops as soon as the old image is gone.
        scheduler.triggerJob(JobKey.jobKey("Orphaned Document Image Cleanup Job"));
        for (int i = 0; i < 40 && imageRepository.findByIdAndWorkspaceId(old, 1).isPresent(); i++) {
            Thread.sleep(250);
        }
        assertThat(imageRepository.findByIdAndWorkspaceId(old, 1)).isEmpty();
        assertThat(imageRepository.findByIdAndWorkspaceId(recent, 1)).isPresent();
    }
}
