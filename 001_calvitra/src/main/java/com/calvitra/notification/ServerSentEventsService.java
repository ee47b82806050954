package com.calvitra.notification;

import com.calvitra.sse.jmx.SseEmitterJmx;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

import reactor.core.Disposable;

/**
 * Service for Server-Sent Events (SSE) based client notifications.
 */
@Slf4j
@Service
@Primary
public class ServerSentEventsService implements ClientNotification {

    /**
     * Defaults to 3600000 ms, one hour, and is passed to each new SseEmitter.
     */
    @Value("${sse.emitter.timeout:#{3600000}}")
    private Long emitterTimeout;

    @Getter
    private final Map<String, SseEmitter> emitters = new ConcurrentHashMap<>();

    // SSE event name sent to the client on completion
    private static final String EVENT_COMPLETE = "complete";

    // How long to wait for an emitter to complete before forcing error completion
    private static final long EMITTER_CLOSE_TIMEOUT_SECONDS = 5;

    // --- Per-key turn state: the current turn's generation + its in-flight subscription. ---
    private final Map<String, TurnState> turnStates = new ConcurrentHashMap<>();

    /** Identifies a turn by its emitter key and generation. */
    public record VisiTurn(String emitterKey, long generation) {}

    /**
     * Last successful send per key. The heartbeat uses it to skip emitters that are busy.
     */
    private final Map<String, Long> lastEventAtMillis = new ConcurrentHashMap<>();

    /**
     * With a 12000 ms threshold and 5000 ms ticks, an idle emitter gets its keep-alive 12 to 17
     * seconds after its last event.
     */
    @Value("${sse.heartbeat.idle-threshold-ms:#{12000}}")
    private long heartbeatIdleThresholdMs;

    @Value("${sse.heartbeat.interval-ms:#{5000}}")
    private long heartbeatIntervalMs;

    private ScheduledExecutorService heartbeatScheduler;

    @PostConstruct
    void startHeartbeat() {
        // scheduleAtFixedRate rejects a period of zero or less, so non-positive values fall back
        // to 5000.
        long interval = heartbeatIntervalMs > 0 ? heartbeatIntervalMs : 5000L;
        heartbeatScheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "sse-heartbeat");
            // Daemon, so the heartbeat thread never keeps the JVM alive.
            thread.setDaemon(true);
            return thread;
        });
        heartbeatScheduler.scheduleAtFixedRate(this::sendHeartbeats, interval, interval, TimeUnit.MILLISECONDS);
    }

    @PreDestroy
    void stopHeartbeat() {
        if (heartbeatScheduler != null) {
            heartbeatScheduler.shutdownNow();
        }
    }

    public ServerSentEventsService() {
        // Runs before field injection, so the timeout and heartbeat settings are not yet set here.
        SseEmitterJmx.registerSimpleService(this);
    }

    /**
     * Create a new SseEmitter for the given emitter key.
     * If an emitter already exists for the key, the old one is completed and removed.
     */
    public SseEmitter createEmitter(String emitterKey) {
        SseEmitter oldEmitter = emitters.get(emitterKey);
        if (oldEmitter != null) {
            // Remove old emitter first, then try to complete
            emitters.remove(emitterKey, oldEmitter);
            // Completing may throw if the emitter is already completed; ignored on purpose.
            try {
                oldEmitter.complete();
            } catch (Exception e) {
                log.debug("Error completing previous SSE emitter for user '{}': {}", emitterKey, e.getMessage());
            }
        }

        SseEmitter emitter = new SseEmitter(emitterTimeout);
        emitters.put(emitterKey, emitter);
        // Seeds the idle clock. Without it the heartbeat default of 0 would make a new emitter
        // look idle at once.
        lastEventAtMillis.put(emitterKey, System.currentTimeMillis());

        // Every end path passes this exact instance, so a late callback cannot remove a newer
        // emitter for the key.
        emitter.onCompletion(() -> removeEmitter(emitterKey, emitter));
        emitter.onTimeout(() -> removeEmitter(emitterKey, emitter));
        emitter.onError((e) -> removeEmitter(emitterKey, emitter));

        return emitter;
    }

    /**
     * Closes all SSE emitters associated with the given username.
     * It won't close emitters for other users with similar usernames (e.g. 'bobby' vs 'bob').
     * @param username The username whose emitters should be closed.
     */
    public void closeEmittersForUser(String username) {
        // Match the exact key or keys prefixed with the username followed by a dash
        List<String> keysToClose = emitters.keySet().stream()
                .filter(emitterKey -> emitterKey.equals(username) || emitterKey.startsWith(username + "-"))
                .toList();

        for (String key : keysToClose) {
            // Removed before completing, so the completion callback's exact-instance remove finds
            // nothing.
            SseEmitter emitter = emitters.remove(key);
            lastEventAtMillis.remove(key);
            if (emitter != null) {
                completeEmitterWithTimeout(emitter, key);
            }
        }

        if (!keysToClose.isEmpty()) {
            log.info("Closed {} SSE emitter(s) for user '{}' due to session cleanup", keysToClose.size(), username);
        }
    }

    private void completeEmitterWithTimeout(SseEmitter emitter, String key) {
        // complete() runs on the common pool and the caller does not wait. The timeout fails the
        // future but does not interrupt a stuck complete().
        CompletableFuture.runAsync(emitter::complete)
                .orTimeout(EMITTER_CLOSE_TIMEOUT_SECONDS, java.util.concurrent.TimeUnit.SECONDS)
                .exceptionally((e) -> {
                    // exceptionally may receive the TimeoutException wrapped in a
                    // CompletionException, so the cause is checked too.
                    if (e instanceof TimeoutException || e.getCause() instanceof TimeoutException) {
                        log.warn("SSE emitter for key '{}' did not complete within {}s, forcing error completion", key, EMITTER_CLOSE_TIMEOUT_SECONDS);
                        // Best-effort fallback; completeWithError may race with the stuck complete().
                        // Any exception here is ignored.
                        try {
                            emitter.completeWithError(e);
                        } catch (Exception ignored) {
                        }
                    } else {
                        log.debug("Error completing SSE emitter for key '{}' during session cleanup: {}", key, e.getMessage());
                    }
                    return null;
                });
    }

    @Override
    public void notify(String emitterKey, String eventName, Object data) {
        SseEmitter emitter = emitters.get(emitterKey);
        // Preprocess JSON data to handle line breaks and tabs
        var processedData = data instanceof String ? preprocessJsonData(data) : data;
        if (emitter != null) {
            try {
                emitter.send(SseEmitter.event().name(eventName).data(processedData));
                // Any real event resets the idle clock, so keep-alives only fill gaps.
                lastEventAtMillis.put(emitterKey, System.currentTimeMillis());
            } catch (IOException e) {
                removeEmitter(emitterKey, emitter);
                emitter.completeWithError(e);
            }
        } else if (isCurrentTurnCancelled(emitterKey)) {
            log.debug("Dropping event '{}' for cancelled turn, key '{}'", eventName, emitterKey);
        } else {
            log.warn("No active SSE emitter for user '{}', event '{}' was not delivered", emitterKey, eventName);
        }
    }

    private boolean isCurrentTurnCancelled(String emitterKey) {
        TurnState state = turnStates.get(emitterKey);
        if (state == null) {
            return false;
        }
        synchronized (state) {
            return state.cancelled;
        }
    }

    @Override
    public void complete(String emitterKey, Object data) {
        SseEmitter emitter = emitters.get(emitterKey);
        if (emitter != null) {
            try {
                // Unlike notify, the completion data is not preprocessed.
                emitter.send(SseEmitter.event().name(EVENT_COMPLETE).data(data));
                emitter.complete();
            } catch (IOException e) {
                emitter.completeWithError(e);
            } finally {
                // In finally, so the mapping and in-flight subscription are cleared whether the
                // send succeeded or not.
                removeEmitter(emitterKey, emitter);
            }
        }
    }

    /**
     * Remove only the exact emitter instance. Guards against stale callbacks from a previous
     * emitter for the same user wiping out the current emitter's mapping.
     */
    private void removeEmitter(String emitterKey, SseEmitter emitter) {
        if (!emitters.remove(emitterKey, emitter) && emitters.containsKey(emitterKey)) {
            // A newer emitter owns this key; leave its timestamp and in-flight work alone.
            return;
        }
        lastEventAtMillis.remove(emitterKey);
        // Ending the stream also stops the key's in-flight work.
        disposeCurrentSubscription(emitterKey);
    }

    /**
     * Start a new turn: mint the next generation for this key, disposing any in-flight subscription
     * first. Not marked {@code cancelled} — preempting a prior turn is not a logout.
     */
    public VisiTurn startTurn(String emitterKey) {
        // compute is atomic per key, so concurrent starts get distinct, increasing generations (1,
        // then 2, ...). The fresh state is not cancelled, so a prior cancel does not carry over.
        TurnState state = turnStates.compute(emitterKey, (key, existing) -> {
            if (existing != null) {
                synchronized (existing) {
                    disposeIfPresent(existing);
                }
            }
            long nextGeneration = (existing == null) ? 1L : existing.generation + 1L;
            return new TurnState(nextGeneration);
        });
        return new VisiTurn(emitterKey, state.generation);
    }

    /** Register the current turn's subscription so startTurn/cancel can dispose it. */
    public void registerSubscription(VisiTurn turn, Disposable subscription) {
        TurnState state = turnStates.get(turn.emitterKey());
        // A subscription for a superseded generation is disposed instead of stored.
        if (state == null || state.generation != turn.generation()) {
            // This turn was already preempted by a newer startTurn — drop it immediately.
            disposeIfNotAlready(subscription);
            return;
        }
        synchronized (state) {
            // Checked under the same lock cancel() uses, so a cancel cannot slip between this
            // check and the store.
            if (state.cancelled) {
                // Cancelled between startTurn and the subscribe call.
                disposeIfNotAlready(subscription);
                return;
            }
            state.subscription = subscription;
        }
    }

    /** True if this turn is still the current one for its key and has been cancelled. */
    public boolean isCancelled(VisiTurn turn) {
        TurnState state = turnStates.get(turn.emitterKey());
        // An old turn reports false even if the newer turn is cancelled.
        if (state == null || state.generation != turn.generation()) {
            return false;
        }
        synchronized (state) {
            return state.cancelled;
        }
    }

    /**
     * Logout/disconnect teardown: mark the key's current turn cancelled, dispose its in-flight
     * subscription, and complete its emitter.
     * Safe to call even when no emitter exists yet for this key.
     */
    public void cancel(String emitterKey) {
        TurnState state = turnStates.get(emitterKey);
        if (state != null) {
            synchronized (state) {
                // The flag is set and disposal happens under one lock. A concurrent
                // registerSubscription then either sees the flag or has already stored a
                // subscription that is disposed here.
                state.cancelled = true;
                disposeIfPresent(state);
            }
        }
        SseEmitter emitter = emitters.get(emitterKey);
        // The conditional remove completes only the instance read above.
        if (emitter != null && emitters.remove(emitterKey, emitter)) {
            lastEventAtMillis.remove(emitterKey);
            try {
                emitter.complete();
            } catch (Exception e) {
                log.debug("Error completing cancelled SSE emitter for key '{}': {}", emitterKey, e.getMessage());
            }
        }
    }

    /** Dispose the key's current in-flight subscription, if any. */
    private void disposeCurrentSubscription(String emitterKey) {
        TurnState state = turnStates.get(emitterKey);
        if (state == null) {
            return;
        }
        synchronized (state) {
            disposeIfPresent(state);
        }
    }

    private void disposeIfPresent(TurnState state) {
        if (state.subscription != null) {
            disposeIfNotAlready(state.subscription);
            state.subscription = null;
        }
    }

    private void disposeIfNotAlready(Disposable subscription) {
        if (!subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    /** Send a keep-alive comment to emitters that have been idle past the threshold. */
    void sendHeartbeats() {
        long now = System.currentTimeMillis();
        emitters.forEach((emitterKey, emitter) -> {
            // A key with no timestamp counts as idle since epoch and gets a keep-alive on the next
            // tick.
            long idleMillis = now - lastEventAtMillis.getOrDefault(emitterKey, 0L);
            if (idleMillis < heartbeatIdleThresholdMs) {
                return;
            }
            try {
                // An SSE comment line, which EventSource clients ignore.
                emitter.send(SseEmitter.event().comment("keep-alive"));
                lastEventAtMillis.put(emitterKey, now);
            } catch (Exception e) {
                log.debug("SSE keep-alive failed for '{}', removing emitter: {}", emitterKey, e.getMessage());
                // Removing during ConcurrentHashMap.forEach is allowed, because its iteration is
                // weakly consistent.
                removeEmitter(emitterKey, emitter);
                try {
                    emitter.completeWithError(e);
                } catch (Exception completeException) {
                    // ignored
                }
            }
        });
    }

    /**
     * Preprocesses data so that its JSON rep is in a single line with newlines and tabs substituted
     * so that event dispatching can work across all browsers.
     * Should only be used if the resource results in JSON data.
     */
    private Object preprocessJsonData(Object data) {
        if (data == null) {
            return null;
        }
        return data.toString()
                .replace("\n", "<br>")
                .replace("\t", "&#9");
    }

    /** Per-key turn state; its mutable fields are accessed under {@code synchronized} on the instance. */
    private static final class TurnState {
        /**
         * Fixed at creation. Only subscription and cancelled need the instance lock.
         */
        private final long generation;
        private Disposable subscription;
        private boolean cancelled;

        private TurnState(long generation) {
            this.generation = generation;
        }
    }
}
