/*
 * Registers a Quartz job and a repeating trigger for the on-premise inbound email poller, but only
 * when the on-premise condition matches and spring.quartz.enabled is true or unset. The trigger
 * receives the job detail bean by its qualified name, so the bean name and the qualifier must stay
 * in step. This configuration is created only after the flywayStartup bean.
 */
package com.calvitra.config;

import com.calvitra.common.condition.OnPremiseModeCondition;
import com.calvitra.jobs.OnPremInboundEmailPollerJob;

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
 * Schedules the on-premise inbound email poller job. Only active in on-premise mode
 * while Quartz is enabled; the job runs after an initial delay and then repeats
 * at a fixed interval.
 */
@Configuration
@Conditional(OnPremiseModeCondition.class)
@ConditionalOnProperty(name = "spring.quartz.enabled", havingValue = "true", matchIfMissing = true)
@DependsOn(value = "flywayStartup")
@Slf4j
public class OnPremInboundEmailPollerConfig {
  public static final String JOB_NAME = "On Prem Inbound Email Poller Job";

  @Bean(name = "onPremInboundEmailPollerJob")
  public JobDetailFactoryBean onPremInboundEmailPollerJob() {
    return QuartzConfig.createJobDetail(OnPremInboundEmailPollerJob.class, JOB_NAME);
  }

  @Bean
  public SimpleTriggerFactoryBean onPremInboundEmailPollerTrigger(
          @Qualifier("onPremInboundEmailPollerJob") JobDetail jobDetail,
          @Value("${vtdocs.inbound_email.initial_delay_ms:10000}") long initialDelay,
          @Value("${vtdocs.inbound_email.poll_interval_ms:3600000}") long interval) {

    SimpleTriggerFactoryBean trigger = new SimpleTriggerFactoryBean();
    trigger.setJobDetail(jobDetail);
    // With the defaults, the first run comes 10000 ms (10 s) after scheduling, and later runs
    // follow every 3600000 ms (1 hour).
    trigger.setStartDelay(initialDelay);
    trigger.setRepeatInterval(interval);
    trigger.setRepeatCount(SimpleTrigger.REPEAT_INDEFINITELY);
    trigger.setName("On Prem Inbound Email Poller Trigger");
    // After a misfire, Quartz skips the missed run and waits for the next scheduled slot instead
    // of firing at once, and the repeat count stays unbounded.
    trigger.setMisfireInstruction(SimpleTrigger.MISFIRE_INSTRUCTION_RESCHEDULE_NEXT_WITH_REMAINING_COUNT);
    return trigger;
  }
}
