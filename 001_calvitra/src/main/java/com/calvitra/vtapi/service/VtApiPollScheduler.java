package com.calvitra.vtapi.service;

import com.calvitra.vtapi.client.VtApiClient;
import com.calvitra.vtapi.config.VtApiConfig;
import com.calvitra.vtapi.exception.VtApiException;
import com.calvitra.vtapi.exception.VtApiOverloadedException;
import com.calvitra.vtapi.exception.VtApiPollTimeoutException;
import com.calvitra.vtapi.exception.VtApiStillProcessingException;
import com.calvitra.vtapi.model.ScanResult;
import com.calvitra.vtapi.model.SubmitAcknowledgement;

import io.micrometer.core.instrument.Gauge;
import io.micrometer.core.instrument.MeterRegistry;

import jakarta.annotation.PreDestroy;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Non-blocking poll engine for submitted scans. Each in-flight scan is a
 * self-rescheduling delayed task on the {@code vtApiPollSchedulerExecutor}:
 * {@code tick} polls once and, if the scan is not ready, re-arms itself via
 * {@link ScheduledExecutorService#schedule(Runnable, long, TimeUnit)}, so no thread
 * sleeps between polls.
 *
 * <p>{@link #schedule} returns a future that completes with the {@link ScanResult}
 * or exceptionally with the {@link VtApiException} raised while polling, a
 * {@link VtApiPollTimeoutException} once the deadline passes, or, when the in-flight
 * limit is reached, an already-failed future carrying {@link VtApiOverloadedException}.
 * The caller's MDC is snapshotted at schedule time and restored around each poll.
 */
@Component
@Slf4j
public class VtApiPollScheduler {

    private static final String MDC_API_SCAN_ID = "apiScanId";
    private static final long MILLIS_PER_SECOND = 1000L;
    private static final String GAUGE_INFLIGHT = "vtapi.poll.inflight";

    private final VtApiClient client;
    private final VtApiConfig config;
    private final ScheduledExecutorService scheduler;

    /**
     * Keyed by scan id. An entry lives from schedule until its future settles, and the map's size
     * drives both the in-flight limit and the gauge.
     */
    private final ConcurrentHashMap<String, PollTask> active = new ConcurrentHashMap<>();

    public VtApiPollScheduler(
            VtApiClient client,
            VtApiConfig config,
            @Qualifier("vtApiPollSchedulerExecutor") ScheduledExecutorService scheduler,
            MeterRegistry meterRegistry) {
        this.client = client;
        this.config = config;
        this.scheduler = scheduler;
        // The gauge reads the map size on each scrape. Micrometer holds the map weakly, and this
        // field keeps it reachable.
        Gauge.builder(GAUGE_INFLIGHT, active, Map::size).register(meterRegistry);
    }

    /**
     * Start polling an already-submitted scan. The returned future completes with the
     * {@link ScanResult}, or exceptionally with a {@link VtApiException}. At the
     * in-flight limit the future is returned already failed with
     * {@link VtApiOverloadedException}.
     */
    public synchronized CompletableFuture<ScanResult> schedule(SubmitAcknowledgement submission) {
        String apiScanId = String.valueOf(submission.scanId());
        CompletableFuture<ScanResult> future = new CompletableFuture<>();

        int limit = config.getPollInflightLimit();
        // A rejected scan is never put in the map, so it neither polls nor adds to the count. A
        // limit of 0 rejects every scan.
        if (active.size() >= limit) {
            // At the in-flight limit: fail immediately instead of polling.
            future.completeExceptionally(new VtApiOverloadedException(active.size(), limit));
            return future;
        }

        // Example: a max wait of 300 seconds puts the deadline 300000 ms from now.
        long deadline = System.currentTimeMillis() + config.getPollMaxWaitSeconds() * MILLIS_PER_SECOND;
        // The caller's MDC is snapshotted here and restored around each poll tick,
        // since scheduler threads carry no request context.
        Map<String, String> mdcSnapshot = MDC.getCopyOfContextMap();
        PollTask task = new PollTask(apiScanId, deadline, future, mdcSnapshot);

        active.put(apiScanId, task);
        // Unlike the blocking path, the first poll waits one interval rather than running at once.
        schedulePoll(task, config.getPollIntervalSeconds()); // first check after poll-interval-seconds
        return future;
    }

    private void schedulePoll(PollTask task, long delaySeconds) {
        scheduler.schedule(() -> tick(task), delaySeconds, TimeUnit.SECONDS);
    }

    private void tick(PollTask task) {
        // Scheduler threads are reused across scans. The thread's own context is saved here and
        // restored in finally, so it is not left holding this scan's keys.
        Map<String, String> previous = MDC.getCopyOfContextMap();
        if (task.mdcSnapshot != null) {
            MDC.setContextMap(task.mdcSnapshot);
        } else {
            MDC.clear();
        }
        MDC.put(MDC_API_SCAN_ID, task.apiScanId);
        try {
            ScanResult result = client.pollResult(task.apiScanId);
            complete(task, result);
        } catch (VtApiStillProcessingException stillProcessing) {
            // Not ready yet: poll again after the configured interval until the deadline passes.
            if (System.currentTimeMillis() >= task.deadlineMillis) {
                // The deadline is checked only after a not-ready answer, so the last poll can land
                // past it. With interval 5 s and max wait 12 s, polls run at 5, 10 and 15 s, and
                // the timeout comes at 15 s.
                completeExceptionally(
                        task, new VtApiPollTimeoutException(task.apiScanId, config.getPollMaxWaitSeconds()));
            } else {
                log.info("vtapi poll not ready, retrying: apiScanId={}", task.apiScanId);
                schedulePoll(task, config.getPollIntervalSeconds());
            }
        } catch (VtApiException | RuntimeException e) {
            // Runtime failures must settle the future here. An exception escaping a scheduled task
            // is kept in a ScheduledFuture that nobody reads, which would leave the caller waiting
            // and the slot taken.
            completeExceptionally(task, e);
        } finally {
            if (previous != null) {
                MDC.setContextMap(previous);
            } else {
                MDC.clear();
            }
        }
    }

    private void complete(PollTask task, ScanResult result) {
        // The entry is removed before the future completes, so callbacks that run during
        // completion already see the slot free.
        active.remove(task.apiScanId);
        task.future.complete(result);
    }

    private void completeExceptionally(PollTask task, Throwable cause) {
        active.remove(task.apiScanId);
        task.future.completeExceptionally(cause);
    }

    /**
     * Shutdown drain: complete every pending future exceptionally and clear the
     * in-flight map, so no future is left dangling.
     */
    @PreDestroy
    void drainOnShutdown() {
        // A tick still queued after this may run later. Completing an already-completed future has
        // no effect, and removing an absent id is harmless.
        active.forEach((id, task) -> task.future.completeExceptionally(
                new InterruptedException("vtapi poll scheduler shutting down: apiScanId=" + id)));
        active.clear();
    }

    /** In-flight scan count. */
    int inflightSize() {
        return active.size();
    }

    /**
     * mdcSnapshot is null when the caller had no MDC context; tick then clears the thread's
     * context for the poll.
     */
    private record PollTask(String apiScanId, long deadlineMillis, CompletableFuture<ScanResult> future,
            Map<String, String> mdcSnapshot) {
    }
}
