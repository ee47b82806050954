/*
 * Deletes orphaned document images, which the log message describes as images with a NULL doc_id,
 * when they are older than a 12-hour cutoff. It then logs how many were removed.
 */
package com.calvitra.jobs;

import com.calvitra.nextgen.repository.NextgenDocumentImageRepository;
import com.calvitra.utils.ApplicationContextUtils;

import java.time.LocalDateTime;

import lombok.extern.slf4j.Slf4j;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

@DisallowConcurrentExecution
@Slf4j
public class OrphanedDocumentImageCleanupJob implements Job {

    private static final int ORPHAN_RETENTION_HOURS = 12;

    public void execute(JobExecutionContext context) throws JobExecutionException {
        log.info("Job ** {} ** fired @ {}", context.getJobDetail().getKey().getName(), context.getFireTime());

        NextgenDocumentImageRepository imageRepository = ApplicationContextUtils.getApplicationContext()
                .getBean(NextgenDocumentImageRepository.class);

        // The cutoff uses the server's local time; a run at 14:00 removes orphans from before
        // 02:00 that day.
        LocalDateTime cutoff = LocalDateTime.now().minusHours(ORPHAN_RETENTION_HOURS);
        // The repository returns the number of rows removed, which is logged for the run.
        int deleted = imageRepository.deleteOrphanedImagesBefore(cutoff);

        log.info("Orphaned document image cleanup complete — deleted {} image(s) with doc_id=NULL older than {} hours (cutoff={})",
                deleted, ORPHAN_RETENTION_HOURS, cutoff);
        log.info("Next job scheduled @ {}", context.getNextFireTime());
    }
}
