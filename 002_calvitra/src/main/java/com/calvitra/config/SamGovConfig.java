/*
 * Schedules the SAM.gov opportunity download job in Quartz, with two triggers on one job
 * definition: a cron trigger for recurring runs and a one-shot trigger that fires at startup. The
 * configuration is active only when spring.quartz.enabled and opportunity.datasource.sam.enabled
 * are both "true", and it is created after the flywayStartup bean.
 */
package com.calvitra.config;

import com.calvitra.jobs.OpportunitiesDownloaderJob;

import org.quartz.JobDetail;
import org.quartz.SimpleTrigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.scheduling.quartz.CronTriggerFactoryBean;
import org.springframework.scheduling.quartz.JobDetailFactoryBean;
import org.springframework.scheduling.quartz.SimpleTriggerFactoryBean;

@Configuration
@DependsOn("flywayStartup")
@ConditionalOnProperty(name = {"spring.quartz.enabled","opportunity.datasource.sam.enabled"}, havingValue = "true", matchIfMissing = false)
public class SamGovConfig {
    private static final Logger log = LoggerFactory.getLogger(SamGovConfig.class);

    // Has no default, so when this configuration is active a missing property stops the context
    // from starting.
    @Value("${opportunity.datasource.sam.cron}")
    private String cronExpression;

    /**
     * Cron trigger for SAM.gov opportunity downloads, scheduled by the configured cron expression
     */
    @Bean
    public CronTriggerFactoryBean samGovOpportunitiesDownloaderCronTrigger(@Qualifier("samGovOpportunitiesCsvDownloadAndDatabaseReloadJob") JobDetail jobDetail) {
        // Construction is delegated to QuartzConfig, along with a display name for the trigger.
        return QuartzConfig.createCronTrigger(jobDetail, cronExpression, "SAM.gov Opportunities Download Trigger");
    }

    /**
     * Startup trigger for immediate SAM.gov data download
     */
    @Bean
    public SimpleTriggerFactoryBean samGovOpportunitiesDownloaderStartupTrigger(@Qualifier("samGovOpportunitiesCsvDownloadAndDatabaseReloadJob") JobDetail jobDetail) {
        // A start delay of 0 and a repeat count of 0 make it fire once, as soon as the scheduler
        // runs; if that moment is missed, FIRE_NOW runs it at the next chance instead of dropping
        // it.
        SimpleTriggerFactoryBean t = new SimpleTriggerFactoryBean();
        t.setJobDetail(jobDetail);
        t.setStartDelay(0);
        t.setRepeatCount(0);
        t.setName("samGovOpportunitiesDownloaderStartupTrigger");
        t.setMisfireInstruction(SimpleTrigger.MISFIRE_INSTRUCTION_FIRE_NOW);
        return t;
    }

    /**
     * Job detail for SAM.gov opportunity downloads
     */
    @Bean(name="samGovOpportunitiesCsvDownloadAndDatabaseReloadJob")
    public JobDetailFactoryBean samGovOpportunitiessCsvDownloadAndDatabaseReloadJob() {
        return QuartzConfig.createJobDetail(OpportunitiesDownloaderJob.class, "SAM.gov Opportunities Download Job");
    }
}
