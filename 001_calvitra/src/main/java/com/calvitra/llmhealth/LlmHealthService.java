/*
 * Tells whether an LLM provider answers by sending it a tiny ping prompt, and caches each outcome
 * per framework for 30 seconds. Callers either name a framework, whose settings are resolved here,
 * or supply settings directly. The two paths keep separate caches and locks. getOrPing returns a
 * fresh cached entry without locking, otherwise pings behind a lock with a bounded wait, and
 * rechecks the cache after locking so concurrent callers share one ping. Successes and failures
 * are both cached.
 */
package com.calvitra.llmhealth;

import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.model.AiFramework;
import com.calvitra.systemaisettings.service.ChatModelFactory;
import com.calvitra.systemaisettings.service.ConfiguredLlmProviderResolver;
import com.calvitra.systemaisettings.service.SystemAiSettingsService;

import java.time.Duration;
import java.time.Instant;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Supplier;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.ai.chat.client.ChatClient;
import org.springframework.ai.chat.model.ChatModel;
import org.springframework.stereotype.Service;

@Service
@Slf4j
@RequiredArgsConstructor
public class LlmHealthService {

    /**
     * A status checked at time t is reused while less than 30 s have passed, so a call at t+29s
     * hits the cache and one at t+30s pings again.
     */
    private static final Duration CACHE_TTL = Duration.ofSeconds(30);
    /**
     * How long a caller waits for another thread's ping to finish before giving up with a timeout
     * status instead of blocking.
     */
    private static final Duration LOCK_WAIT = Duration.ofSeconds(2);
    /**
     * Keeps the reply short; its content is read but ignored, since only the absence of an
     * exception counts as healthy.
     */
    private static final int HEALTH_CHECK_MAX_TOKENS = 5;
    private static final String PING_MESSAGE = "ping";
    private static final String PING_SYSTEM_PROMPT = "Respond with OK";
    private static final String NO_PROVIDER_MESSAGE = "No AI provider configured";
    private static final String UNAVAILABLE_MESSAGE = "LLM service is temporarily unavailable";
    private static final String LOCK_TIMEOUT_MESSAGE = "Health check request timed out";

    private final ChatModelFactory chatModelFactory;
    private final ConfiguredLlmProviderResolver providerResolver;
    private final SystemAiSettingsService systemAiSettingsService;

    /**
     * Entries for settings resolved by this service, kept apart from suppliedStatusCache because
     * supplied settings for the same key may differ.
     */
    private final Map<AiFramework, LlmHealthStatus> resolvedStatusCache = new ConcurrentHashMap<>();
    private final Map<AiFramework, LlmHealthStatus> suppliedStatusCache = new ConcurrentHashMap<>();
    /**
     * One lock per path, shared by all frameworks on that path, so pings on the same path run one
     * at a time.
     */
    private final ReentrantLock resolvedPingLock = new ReentrantLock();
    private final ReentrantLock suppliedPingLock = new ReentrantLock();

    public LlmHealthStatus checkHealth() {
        return checkHealth(providerResolver.getFramework());
    }

    public LlmHealthStatus checkHealth(AiFramework framework) {
        // A null framework means no provider is configured; this result is returned without being
        // cached.
        if (framework == null) {
            log.debug("No LLM provider configured");
            return new LlmHealthStatus(false, null, Instant.now(), NO_PROVIDER_MESSAGE);
        }

        // Settings are resolved lazily, only when a ping actually has to run.
        return getOrPing(resolvedStatusCache, resolvedPingLock, framework, () -> resolveSettings(framework));
    }

    /**
     * The supplied settings are not part of the cache key, so different settings sent under the
     * same key within 30 seconds receive the first cached result.
     */
    public LlmHealthStatus checkHealth(AiFramework cacheKey, SystemAiSettingsResolvedDto settings) {
        if (cacheKey == null || settings == null) {
            return new LlmHealthStatus(false, null, Instant.now(), NO_PROVIDER_MESSAGE);
        }
        return getOrPing(suppliedStatusCache, suppliedPingLock, cacheKey, () -> settings);
    }

    /**
     * Double-checked lookup: a fresh entry returns at once; otherwise the lock is tried for 2
     * seconds, the cache is read again, and only a still stale entry triggers a ping, whose result
     * is stored before the lock is released.
     */
    private LlmHealthStatus getOrPing(Map<AiFramework, LlmHealthStatus> cache,
                                      ReentrantLock lock,
                                      AiFramework cacheKey,
                                      Supplier<SystemAiSettingsResolvedDto> settingsSupplier) {
        LlmHealthStatus cached = cache.get(cacheKey);
        if (isFresh(cached)) {
            log.debug("Returning cached LLM health status for {}: available={}", cacheKey, cached.available());
            return cached;
        }

        boolean acquired = false;
        try {
            acquired = lock.tryLock(LOCK_WAIT.toMillis(), TimeUnit.MILLISECONDS);
            if (!acquired) {
                log.warn("LLM health check for {} timed out waiting for an in-flight ping", cacheKey);
                // The timeout status is returned but not cached.
                return new LlmHealthStatus(false, cacheKey.name(), Instant.now(), LOCK_TIMEOUT_MESSAGE);
            }

            // Another thread may have refreshed the entry while we waited for the lock
            cached = cache.get(cacheKey);
            if (isFresh(cached)) {
                return cached;
            }

            return executePing(cache, cacheKey, settingsSupplier.get());
        } catch (InterruptedException e) {
            // Restores the interrupt flag for callers further up the stack; only tryLock throws
            // this, so acquired is still false and the finally block skips unlock.
            Thread.currentThread().interrupt();
            return new LlmHealthStatus(false, cacheKey.name(), Instant.now(), LOCK_TIMEOUT_MESSAGE);
        } finally {
            // Unlocking a ReentrantLock the thread does not hold throws
            // IllegalMonitorStateException, hence the guard.
            if (acquired) {
                lock.unlock();
            }
        }
    }

    /**
     * A null entry counts as stale; a checkedAt in the future gives a negative age and counts as
     * fresh.
     */
    private boolean isFresh(LlmHealthStatus status) {
        return status != null
                && Duration.between(status.checkedAt(), Instant.now()).compareTo(CACHE_TTL) < 0;
    }

    /**
     * Builds a new ChatModel and ChatClient from the settings on every ping, then sends the fixed
     * prompt at temperature 0 with at most 5 tokens.
     */
    private LlmHealthStatus executePing(Map<AiFramework, LlmHealthStatus> cache,
                                        AiFramework framework,
                                        SystemAiSettingsResolvedDto settings) {
        try {
            ChatModel chatModel = chatModelFactory.createChatModel(settings);
            ChatClient chatClient = ChatClient.create(chatModel);

            chatClient.prompt()
                    .system(PING_SYSTEM_PROMPT)
                    .user(PING_MESSAGE)
                    .options(providerResolver.buildChatOptions(0.0, HEALTH_CHECK_MAX_TOKENS))
                    .call()
                    .content();

            LlmHealthStatus status = new LlmHealthStatus(true, framework.name(), Instant.now(), null);
            cache.put(framework, status);
            log.info("LLM health check passed: provider={}", framework.name());
            return status;
        } catch (Exception e) {
            LlmHealthStatus status = new LlmHealthStatus(
                    false,
                    framework.name(),
                    Instant.now(),
                    UNAVAILABLE_MESSAGE
            );
            cache.put(framework, status);
            log.warn("LLM health check failed: {}", e.getMessage());
            return status;
        }
    }

    /**
     * Uses the resolver's settings when they belong to the requested framework; otherwise it falls
     * back to the stored system settings, whose framework is not compared here.
     */
    private SystemAiSettingsResolvedDto resolveSettings(AiFramework framework) {
        SystemAiSettingsResolvedDto configured = providerResolver.resolve();
        if (configured.getFramework() == framework) {
            return configured;
        }
        return systemAiSettingsService.getSystemAiSettings();
    }

    /**
     * Package-private hook that makes every entry on both paths stale without removing it, so the
     * next call pings again.
     */
    void expireCacheForTesting() {
        expire(resolvedStatusCache);
        expire(suppliedStatusCache);
    }

    /**
     * Keeps availability, provider and message but backdates checkedAt to 31 seconds ago, one
     * second past the TTL, so isFresh returns false.
     */
    private void expire(Map<AiFramework, LlmHealthStatus> cache) {
        cache.replaceAll((framework, status) -> new LlmHealthStatus(
                status.available(),
                status.provider(),
                Instant.now().minus(CACHE_TTL).minusSeconds(1L),
                status.message()
        ));
    }
}
