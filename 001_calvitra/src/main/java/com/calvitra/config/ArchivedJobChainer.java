/*
 * Registers itself after construction as a Quartz job listener scoped to the active SAM.gov job,
 * and removes itself on shutdown unless the scheduler is already down. On each successful
 * completion it reads the name of the trigger that fired the active run. For the startup or cron
 * trigger, it fires the archived job immediately through the same scheduler.
 */
package com.calvitra.config;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.util.concurrent.atomic.AtomicBoolean;

import lombok.extern.slf4j.Slf4j;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.matchers.KeyMatcher;
import org.quartz.listeners.JobListenerSupport;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * Chains the archived SAM.gov ingest after the active job.
 *
 * <p>Fires on the same triggers as the active job (startup and nightly cron), and only when
 * the active job completed without an exception. The startup chain runs only when
 * run-on-startup is enabled, and at most once.
 */
@Slf4j
@Component
@ConditionalOnProperty(
        name = {"spring.quartz.enabled", "opportunity.datasource.sam.enabled", "opportunity.datasource.sam-archived.enabled"},
        havingValue = "true",
        matchIfMissing = false)
public class ArchivedJobChainer extends JobListenerSupport {

    // getName returns this value and deregister removes the listener by it, so both must stay
    // equal.
    static final String LISTENER_NAME = "ArchivedJobChainer";
    // Trigger names are matched as exact strings; a renamed active trigger falls into the
    // unrecognised branch and stops chaining.
    static final String ACTIVE_STARTUP_TRIGGER_NAME = "samGovOpportunitiesDownloaderStartupTrigger";
    static final String ACTIVE_CRON_TRIGGER_NAME = "SAM.gov Opportunities Download Trigger";
    static final JobKey ACTIVE_JOB_KEY = JobKey.jobKey("SAM.gov Opportunities Download Job");
    static final JobKey ARCHIVED_JOB_KEY = JobKey.jobKey("SAM.gov Archived Opportunities Download Job");

    private final Scheduler scheduler;
    // Read from sam-archived.run-on-startup and defaulting to false, so startup completions are
    // not chained unless this is enabled.
    private final boolean runOnStartup;
    // Ensures the archived run is chained at most once from a startup trigger.
    private final AtomicBoolean startupAlreadyChained = new AtomicBoolean(false);

    public ArchivedJobChainer(Scheduler scheduler,
                              @Value("${opportunity.datasource.sam-archived.run-on-startup:false}") boolean runOnStartup) {
        this.scheduler = scheduler;
        this.runOnStartup = runOnStartup;
    }

    @PostConstruct
    public void register() throws SchedulerException {
        // KeyMatcher limits callbacks to the active job's key, so jobWasExecuted never sees other
        // jobs, including the archived one it triggers.
        scheduler.getListenerManager().addJobListener(this, KeyMatcher.keyEquals(ACTIVE_JOB_KEY));
        log.info("Registered {} (run-on-startup={}) to chain archived SAM.gov ingest after active", LISTENER_NAME, runOnStartup);
    }

    @PreDestroy
    public void deregister() throws SchedulerException {
        // No removal is attempted once the scheduler has shut down.
        if (scheduler.isShutdown()) {
            return;
        }
        scheduler.getListenerManager().removeJobListener(LISTENER_NAME);
    }

    @Override
    public String getName() {
        return LISTENER_NAME;
    }

    @Override
    public void jobWasExecuted(JobExecutionContext context, JobExecutionException jobException) {
        if (jobException != null) {
            log.warn("Active SAM.gov job ended with exception - skipping chained archived run", jobException);
            return;
        }
        String triggerName = context.getTrigger().getKey().getName();
        boolean isStartup = ACTIVE_STARTUP_TRIGGER_NAME.equals(triggerName);
        boolean isCron = ACTIVE_CRON_TRIGGER_NAME.equals(triggerName);
        if (!isStartup && !isCron) {
            log.debug("Active SAM.gov job completed via unrecognised trigger '{}' - not chaining", triggerName);
            return;
        }
        if (isStartup) {
            if (!runOnStartup) {
                log.debug("Active SAM.gov startup completed; run-on-startup=false - not chaining archived");
                return;
            }
            // compareAndSet lets exactly one startup completion through, even under concurrent
            // calls; the flag is never reset, so later startup-trigger completions are ignored for
            // the bean's lifetime.
            if (!startupAlreadyChained.compareAndSet(false, true)) {
                log.debug("Archived startup chain already fired - ignoring repeat invocation");
                return;
            }
            log.info("Active SAM.gov startup completed - triggering archived backfill (chained)");
        } else {
            // Cron completions have no once-only guard, so every successful nightly run chains a
            // new archived run.
            log.info("Active SAM.gov nightly cron completed - triggering archived backfill (chained)");
        }
        try {
            // A scheduling failure is logged and swallowed, so nothing is thrown from the listener
            // callback.
            context.getScheduler().triggerJob(ARCHIVED_JOB_KEY);
        } catch (SchedulerException e) {
            log.error("Failed to trigger archived SAM.gov job after active completion", e);
        }
    }
}
