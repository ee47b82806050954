package com.calvitra.config;

import org.quartz.Job;
import org.quartz.JobDetail;
import org.springframework.scheduling.quartz.CronTriggerFactoryBean;
import org.springframework.scheduling.quartz.JobDetailFactoryBean;

/**
 * Builds the Quartz job and trigger beans of the scheduled jobs; Spring Boot's Quartz support
 * schedules every such bean and autowires the jobs.
 */
public final class QuartzConfig {

    private QuartzConfig() {
    }

    /** A durable job of the given class, so it stays registered between its triggers. */
    public static JobDetailFactoryBean createJobDetail(Class<? extends Job> jobClass, String jobName) {
        JobDetailFactoryBean factoryBean = new JobDetailFactoryBean();
        factoryBean.setJobClass(jobClass);
        factoryBean.setName(jobName);
        factoryBean.setDurability(true);
        return factoryBean;
    }

    public static CronTriggerFactoryBean createCronTrigger(JobDetail jobDetail, String cronExpression, String triggerName) {
        CronTriggerFactoryBean factoryBean = new CronTriggerFactoryBean();
        factoryBean.setJobDetail(jobDetail);
        factoryBean.setCronExpression(cronExpression);
        factoryBean.setName(triggerName);
        return factoryBean;
    }
}
