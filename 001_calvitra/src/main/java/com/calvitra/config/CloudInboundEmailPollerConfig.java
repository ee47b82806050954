package com.calvitra.config;

import com.calvitra.common.condition.CloudModeCondition;
import com.calvitra.jobs.CloudInboundEmailPollerJob;

import lombok.extern.slf4j.Slf4j;

import org.quartz.JobDetail;
import org.quartz.SimpleTrigger;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.scheduling.quartz.JobDetailFactoryBean;
import org.springframework.scheduling.quartz.SimpleTriggerFactoryBean;

/**
 * Registers {@link CloudInboundEmailPollerJob} on a recurring Quartz trigger.
 *
 * <p>This whole bean exists only on the CLOUD host (see the class-level {@code @Conditional});
 * it is also skipped when {@code spring.quartz.enabled} is set to anything other than true.
 *
 * <p>The interval and initial delay are configurable.
 */
@Slf4j
@Configuration
@DependsOn("flywayStartup")
@Conditional(CloudModeCondition.class)
@ConditionalOnProperty(name = "spring.quartz.enabled", havingValue = "true", matchIfMissing = true)
public class CloudInboundEmailPollerConfig {

    public static final String JOB_NAME = "Cloud Inbound Email Poller Job";

    @Bean(name = "cloudInboundEmailPollerJob")
    public JobDetailFactoryBean cloudInboundEmailPollerJob() {
        return QuartzConfig.createJobDetail(CloudInboundEmailPollerJob.class, JOB_NAME);
    }

    /**
     * The qualifier must match the job bean name above.
     */
    @Bean
    public SimpleTriggerFactoryBean cloudInboundEmailPollerTrigger(
            @Qualifier("cloudInboundEmailPollerJob") JobDetail jobDetail,
            // Defaults: 10s initial delay, 1h poll interval.
            @Value("${vtdocs.inbound_email.initial_delay_ms:10000}") long initialDelay,
            @Value("${vtdocs.inbound_email.poll_interval_ms:3600000}") long interval) {
        SimpleTriggerFactoryBean trigger = new SimpleTriggerFactoryBean();
        trigger.setJobDetail(jobDetail);
        trigger.setStartDelay(initialDelay);
        trigger.setRepeatInterval(interval);
        // With an indefinite repeat count the trigger never completes, so the job keeps polling
        // until the scheduler stops.
        trigger.setRepeatCount(SimpleTrigger.REPEAT_INDEFINITELY);
        trigger.setName("Cloud Inbound Email Poller Trigger");

        // After a misfire, such as downtime past a fire time, missed fires are dropped and the
        // trigger waits for the next scheduled slot. A long outage therefore causes no burst of
        // catch-up polls.
        trigger.setMisfireInstruction(SimpleTrigger.MISFIRE_INSTRUCTION_RESCHEDULE_NEXT_WITH_REMAINING_COUNT);
        return trigger;
    }
}
