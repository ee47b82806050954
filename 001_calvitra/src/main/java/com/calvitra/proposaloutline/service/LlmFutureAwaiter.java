package com.calvitra.proposaloutline.service;

import com.calvitra.proposaloutline.dto.ProposalOutlineEventType;
import com.calvitra.technicalalignment.llm.exception.LlmGenerationException;

import java.time.Duration;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;

/**
 * Awaits an LLM call, enforcing a client-side deadline and converting every
 * failure mode (timeout, interruption, cancellation, execution failure) into a
 * labelled {@link LlmGenerationException} with a {@link LlmGenerationException.FailureCategory}.
 *
 * <p>Optional heartbeat scheduling ({@link #scheduleHeartbeat}) reports
 * progress while a long call runs, going silent once the call completes.
 */
final class LlmFutureAwaiter {

    /** Shared copy shown while a long-running call is in flight. */
    private static final String HEARTBEAT_MESSAGE =
            "Still working — larger documents can take several minutes to generate.";

    private LlmFutureAwaiter() {
    }

    /**
     * Waits for the future, converting every failure mode into a labelled
     * {@link LlmGenerationException}.
     *
     * @param future          submitted LLM call
     * @param timeoutSeconds  client-side deadline
     * @param callDescription human-readable label for error messages
     */
    static <T> T await(CompletableFuture<T> future, long timeoutSeconds, String callDescription) {
        try {
            return future.get(timeoutSeconds, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            // cancel on a CompletableFuture does not interrupt the running task. It completes the
            // future with a CancellationException, so anything waiting on it stops waiting, but
            // the underlying call may keep running.
            future.cancel(true);
            throw new LlmGenerationException(LlmGenerationException.FailureCategory.TIMEOUT,
                    callDescription + " exceeded " + timeoutSeconds + "s", e);
        } catch (InterruptedException e) {
            // This restores the interrupt flag that get() cleared, so code further up the stack
            // can still see the interruption.
            Thread.currentThread().interrupt();
            throw new LlmGenerationException(LlmGenerationException.FailureCategory.INTERRUPTED,
                    callDescription + " was interrupted", e);
        } catch (CancellationException e) {
            // the future was cancelled before get() returned; reported as a timeout
            throw new LlmGenerationException(LlmGenerationException.FailureCategory.TIMEOUT,
                    callDescription + " was cancelled after timing out", e);
        } catch (ExecutionException e) {
            // An ExecutionException normally carries the task's failure as its cause. The
            // exception itself is used only if there is none.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            if (cause instanceof LlmGenerationException generationException) {
                // An exception that is already labelled is rethrown unchanged, so its category is
                // kept rather than re-derived.
                throw generationException;
            }
            // Every other cause is given a category by classify.
            throw LlmGenerationException.classify(cause);
        }
    }

    /**
     * Waits for the future like {@link #await(CompletableFuture, long, String)},
     * but re-sends a "still working" notification on a fixed schedule while the
     * call is in flight. No heartbeat is scheduled when the scheduler or sink is
     * absent or the period is missing, zero or negative.
     */
    static <T> T await(CompletableFuture<T> future,
                       long timeoutSeconds,
                       String callDescription,
                       ScheduledExecutorService heartbeatScheduler,
                       Duration heartbeatPeriod,
                       BiConsumer<ProposalOutlineEventType, String> notify) {
        // The heartbeat is scheduled before blocking, so it runs while this thread waits. It is
        // null when heartbeats are disabled.
        ScheduledFuture<?> heartbeatTask =
                scheduleHeartbeat(future, heartbeatScheduler, heartbeatPeriod, notify);
        try {
            return await(future, timeoutSeconds, callDescription);
        } finally {
            if (heartbeatTask != null) {
                // The cancel runs in finally, so the heartbeat stops on success and on every
                // failure. With false, a notification already being sent is not interrupted.
                heartbeatTask.cancel(false);
            }
        }
    }

    /**
     * Re-sends a "still working" notification on a fixed schedule while the LLM
     * call is in flight. Stays silent once the future completes; returns
     * {@code null} (no-op) when the scheduler or notification sink is absent or
     * the period is missing, zero or negative.
     */
    private static ScheduledFuture<?> scheduleHeartbeat(CompletableFuture<?> future,
                                                        ScheduledExecutorService heartbeatScheduler,
                                                        Duration heartbeatPeriod,
                                                        BiConsumer<ProposalOutlineEventType, String> notify) {
        if (heartbeatScheduler == null || notify == null
                || heartbeatPeriod == null || heartbeatPeriod.isZero() || heartbeatPeriod.isNegative()) {
            return null;
        }
        long periodMillis = heartbeatPeriod.toMillis();
        // The first tick comes one full period after the call starts, so calls that finish within
        // one period send no heartbeat.
        return heartbeatScheduler.scheduleAtFixedRate(() -> {
            // This check silences ticks that fire after the call completes but before the finally
            // block in await cancels the task.
            if (!future.isDone()) {
                notify.accept(ProposalOutlineEventType.STILL_PROCESSING, HEARTBEAT_MESSAGE);
            }
        }, periodMillis, periodMillis, TimeUnit.MILLISECONDS);
    }
}
