package com.calvitra.config;

import com.calvitra.jobs.OrphanedDocumentImageCleanupJob;

import org.quartz.JobDetail;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.scheduling.quartz.CronTriggerFactoryBean;
import org.springframework.scheduling.quartz.JobDetailFactoryBean;

/**
 * Quartz configuration for scheduling the {@link OrphanedDocumentImageCleanupJob}.
 * <p>
 * This configuration defines the cron trigger and job detail beans that schedule
 * the daily cleanup of orphaned document editor images. The job runs once daily
 * at midnight.
 * <p>
 * The configuration is only active when {@code spring.quartz.enabled=true} is set
 * in the application configuration.
 */
@Configuration
@DependsOn("flywayStartup")
@ConditionalOnProperty(name = "spring.quartz.enabled", havingValue = "true")
public class DocumentEditorImageCleanupConfig {

    /**
     * Creates the cron trigger for the orphaned document image cleanup job.
     * <p>
     * This trigger schedules the job to run at midnight (00:00) every day.
     *
     * @param jobDetail the job detail to associate with this trigger
     * @return configured cron trigger that runs daily at midnight
     */
    @Bean
    public CronTriggerFactoryBean orphanedDocumentImageCleanupCronTrigger(
            @Qualifier("orphanedDocumentImageCleanupJob") JobDetail jobDetail) {

        // Run at midnight (00:00) every day
        return QuartzConfig.createCronTrigger(jobDetail, "0 0 0 * * ?", "Orphaned Document Image Cleanup Trigger");
    }

    /**
     * Creates the job detail for the orphaned document image cleanup job.
     * <p>
     * This bean defines the job that will be executed by the Quartz scheduler
     * according to the associated trigger.
     *
     * @return configured JobDetailFactoryBean for the cleanup job
     */
    @Bean(name = "orphanedDocumentImageCleanupJob")
    public JobDetailFactoryBean orphanedDocumentImageCleanupJob() {
        // The bean name must match the @Qualifier on the trigger parameter. The class-level
        // @DependsOn refers to the flywayStartup bean by name, so renaming that method in
        // DatabaseConfig makes context startup fail. It also means these Quartz beans are created
        // only after that step.
        return QuartzConfig.createJobDetail(OrphanedDocumentImageCleanupJob.class, "Orphaned Document Image Cleanup Job");
    }
}
