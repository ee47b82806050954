package com.calvitra.systemhealth;

import java.time.Duration;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Supplier;

import lombok.extern.slf4j.Slf4j;

/**
 * Caches the result of a health check for {@code ttl} and single-flights the underlying ping so
 * that at most one check per service runs at a time. Callers that cannot get the ping lock within
 * {@code LOCK_WAIT} receive a DOWN timeout result instead of blocking; whatever the probe returns,
 * including a failure, is cached for the TTL.
 */
@Slf4j
public class CachedHealthCheck {

    private static final Duration LOCK_WAIT = Duration.ofSeconds(5);
    private static final String MESSAGE_HEALTH_CHECK_LOCK_TIMEOUT = "Health check request timed out";

    private final String serviceName;
    private final Duration ttl;
    private final AtomicReference<ServiceHealthDto> cache = new AtomicReference<>();
    private final ReentrantLock pingLock = new ReentrantLock();

    public CachedHealthCheck(String serviceName, Duration ttl) {
        this.serviceName = serviceName;
        this.ttl = ttl;
    }

    /** Returns the cached result while it is fresh, otherwise runs {@code probe} (single-flight). */
    public ServiceHealthDto get(Supplier<ServiceHealthDto> probe) {
        // Fast path: serve a fresh result without acquiring the lock.
        ServiceHealthDto cached = cache.get();
        // Lock-free read; a stale or null value just falls through to the locked path.
        if (isFresh(cached)) {
            return cached;
        }

        boolean acquired = false;
        try {
            // Single-flight: wait for an in-flight ping of this service to complete; if it doesn't
            // free up within LOCK_WAIT, report it as a timeout rather than blocking indefinitely.
            acquired = pingLock.tryLock(LOCK_WAIT.toMillis(), TimeUnit.MILLISECONDS);
            if (!acquired) {
                log.warn("{} health check timed out waiting for an in-flight ping", serviceName);
                // Timeout results are never cached, so the next caller tries again.
                return lockTimeoutResult();
            }
            // Dedupe: another caller may have populated the cache while we waited.
            cached = cache.get();
            if (isFresh(cached)) {
                return cached;
            }

            // If the probe throws, the exception propagates, the cache keeps its old value and
            // finally releases the lock. Results must carry lastChecked, because isFresh
            // dereferences it.
            ServiceHealthDto result = probe.get();
            cache.set(result);
            return result;
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller.
            Thread.currentThread().interrupt();
            return lockTimeoutResult();
        } finally {
            // Unlocking a ReentrantLock this thread does not hold would throw
            // IllegalMonitorStateException.
            if (acquired) {
                pingLock.unlock();
            }
        }
    }

    /**
     * Strict comparison: with a 30s ttl, a result exactly 30s old is stale and gets re-probed.
     */
    private boolean isFresh(ServiceHealthDto cached) {
        return cached != null
                && Duration.between(cached.getLastChecked().toInstant(), Instant.now()).compareTo(ttl) < 0;
    }

    private ServiceHealthDto lockTimeoutResult() {
        return ServiceHealthDto.builder()
                .status(ServiceStatus.DOWN)
                .lastChecked(OffsetDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS))
                .message(MESSAGE_HEALTH_CHECK_LOCK_TIMEOUT)
                .build();
    }
}
