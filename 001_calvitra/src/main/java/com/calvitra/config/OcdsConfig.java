/*
 * Schedules the OCDS opportunity download-and-sync Quartz job with two triggers bound to the same
 * job detail through its bean name: one runs daily at 03:00 and one fires once at startup. The
 * whole configuration is loaded only when spring.quartz.enabled is "true", and it is created after
 * the flywayStartup bean.
 */
package com.calvitra.config;

import com.calvitra.jobs.OpportunitySearchOcdsDownloadAndSyncJob;

import lombok.extern.slf4j.Slf4j;

import org.quartz.CronTrigger;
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
 * Spring config for the Opportunity downloader
 */
@Slf4j
@Configuration
@DependsOn("flywayStartup")
@ConditionalOnProperty(name = "spring.quartz.enabled", havingValue = "true", matchIfMissing = false)
public class OcdsConfig {

	/** runs the download job at 03:00 every morning */
	@Bean
	public CronTriggerFactoryBean ocdsGovOpportunitiesDownloaderCronTrigger(@Qualifier("ocdsDownloadAndSyncJobBean") JobDetail jobDetail) {
		CronTriggerFactoryBean t = new CronTriggerFactoryBean();
		t.setJobDetail(jobDetail);
		// The fields are seconds, minutes, hours, day-of-month, month and day-of-week, so this
		// fires at 03:00:00 every day; "?" is required in day-of-week because day-of-month is "*".
		t.setCronExpression("0 0 3 * * ?");
		t.setName("OCDS Bulk Opportunities Download Trigger");
		// A missed 03:00 firing is skipped, and the trigger waits for the next daily time.
		t.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);
		return t;
	}

	/** runs the job once (immediately) on startup */
	@Bean
	public SimpleTriggerFactoryBean ocdsGovOpportunitiesDownloaderStartupTrigger(@Qualifier("ocdsDownloadAndSyncJobBean") JobDetail jobDetail) {
		SimpleTriggerFactoryBean t = new SimpleTriggerFactoryBean();
		t.setJobDetail(jobDetail);
		// A zero delay with a zero repeat count gives exactly one firing as soon as the scheduler
		// starts.
		t.setStartDelay(0L);
		t.setRepeatCount(0);
		t.setName("OCDS Bulk Opportunities Download Bootstrap");
		// If that single firing is late, it runs immediately instead of being dropped.
		t.setMisfireInstruction(SimpleTrigger.MISFIRE_INSTRUCTION_FIRE_NOW);
		return t;
	}

	/** Quartz-Spring integration: job detail for the OCDS download and sync job */
	@Bean(name = "ocdsDownloadAndSyncJobBean")
	public JobDetailFactoryBean ocdsGovOpportunitiessCsvDownloadAndDatabaseReloadJob() {
		// This bean name must match the qualifier on both triggers above, or they cannot be wired.
		return QuartzConfig.createJobDetail(OpportunitySearchOcdsDownloadAndSyncJob.class, "OCDS Bulk Opportunities Download Job");
	}

}
