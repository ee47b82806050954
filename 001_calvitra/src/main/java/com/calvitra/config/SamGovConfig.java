package com.calvitra.config;

import com.calvitra.jobs.OpportunitiesDownloaderJob;

import lombok.extern.slf4j.Slf4j;

import org.quartz.JobDetail;
import org.quartz.SimpleTrigger;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.scheduling.quartz.CronTriggerFactoryBean;
import org.springframework.scheduling.quartz.JobDetailFactoryBean;
import org.springframework.scheduling.quartz.SimpleTriggerFactoryBean;

/**
 * Configuration class for SAM.gov related Quartz jobs and triggers. Schedules the SAM.gov opportunities download job
 * daily at 2am and once on startup.
 */
@Configuration
@ConditionalOnProperty(name = {"spring.quartz.enabled", "opportunity.datasource.sam.enabled"}, havingValue = "true",
        matchIfMissing = false)
@DependsOn(value = "flywayStartup")
@Slf4j
public class SamGovConfig {
    /**
     * Runs the SAM.gov opportunities download job at 2am daily.
     */
    @Bean
    public CronTriggerFactoryBean samGovOpportunitiesDownloaderCronTrigger(
            @Qualifier("samGovOpportunitiesCsvDownloadAndDatabaseReloadJob") JobDetail jobDetail) {
        // Quartz cron fields are seconds, minutes, hours, day of month, month and day of week, so
        // this fires at 02:00:00 every day.
        return QuartzConfig.createCronTrigger(jobDetail, "0 0 2 * * ?", "SAM.gov Opportunities Download Trigger");
    }

    /**
     * Runs once on application startup for immediate execution after deployment.
     */
    @Bean
    public SimpleTriggerFactoryBean samGovOpportunitiesDownloaderStartupTrigger(
            @Qualifier("samGovOpportunitiesCsvDownloadAndDatabaseReloadJob") JobDetail jobDetail) {

        SimpleTriggerFactoryBean trigger = new SimpleTriggerFactoryBean();
        trigger.setJobDetail(jobDetail);
        trigger.setStartDelay(0L); // Run immediately on startup
        // A repeat count of 0 means a single firing with no repeats.
        trigger.setRepeatCount(0); // Run once
        trigger.setName("samGovOpportunitiesDownloaderStartupTrigger");
        // If the scheduler cannot fire this trigger when it is due, it fires as soon as it can
        // instead of being skipped.
        trigger.setMisfireInstruction(SimpleTrigger.MISFIRE_INSTRUCTION_FIRE_NOW);
        return trigger;
    }

    // Both triggers look this job up by this name. Nothing here is created unless both
    // spring.quartz.enabled and opportunity.datasource.sam.enabled are "true".
    @Bean(name = "samGovOpportunitiesCsvDownloadAndDatabaseReloadJob")
    public JobDetailFactoryBean samGovOpportunitiessCsvDownloadAndDatabaseReloadJob() {
        return QuartzConfig.createJobDetail(OpportunitiesDownloaderJob.class, "SAM.gov Opportunities Download Job");
    }
}
