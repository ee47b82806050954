package com.calvitra.config;

import com.calvitra.jobs.ArchivedOpportunitiesDownloaderJob;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.scheduling.quartz.JobDetailFactoryBean;

/**
 * Archived SAM.gov Opportunities backfill job definition.
 *
 * <p>No trigger is declared here; the job is fired by {@link ArchivedJobChainer} after the
 * active job completes.
 */
@Slf4j
@Configuration
@DependsOn("flywayStartup")
@ConditionalOnProperty(
        name = {"spring.quartz.enabled", "opportunity.datasource.sam-archived.enabled"},
        havingValue = "true",
        matchIfMissing = false)
public class ArchivedSamGovConfig {

    // The job name must match ArchivedJobChainer.ARCHIVED_JOB_KEY. This config does not require
    // sam.enabled, but the chainer does, so the job can exist with nothing to fire it.
    @Bean(name = "samGovArchivedOpportunitiesCsvDownloadAndDatabaseReloadJob")
    public JobDetailFactoryBean samGovArchivedOpportunitiesCsvDownloadAndDatabaseReloadJob() {
        // Not re-executed by Quartz after an unclean shutdown.
        JobDetailFactoryBean bean = QuartzConfig.createJobDetail(ArchivedOpportunitiesDownloaderJob.class,
                "SAM.gov Archived Opportunities Download Job");
        bean.setRequestsRecovery(false);
        return bean;
    }
}
