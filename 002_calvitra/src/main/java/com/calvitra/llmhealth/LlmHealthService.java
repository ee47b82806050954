/*
 * Reports whether an AI chat provider is reachable by sending a tiny prompt and caching the
 * outcome per framework for 30 seconds. Results from the configured settings and results from
 * caller-supplied settings live in separate maps, each with its own lock. Both go through
 * getOrPing, which returns a fresh cached entry or takes the lock and calls executePing.
 * executePing stores both successes and failures in the map it is given, while lock timeouts,
 * interruptions and a missing framework or settings return unavailable statuses that are never
 * cached.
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
@RequiredArgsConstructor
@Slf4j
public class LlmHealthService {

    private static final Duration CACHE_TTL = Duration.ofSeconds(30);
    private static final Duration LOCK_WAIT = Duration.ofSeconds(2);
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
     * Entries are only put or replaced, never removed; freshness is judged from checkedAt on each
     * read.
     */
    private final Map<AiFramework, LlmHealthStatus> resolvedStatusCache = new ConcurrentHashMap<>();
    private final Map<AiFramework, LlmHealthStatus> suppliedStatusCache = new ConcurrentHashMap<>();
    /**
     * One lock per map means at most one ping of each kind runs at a time, across all frameworks;
     * a waiter gives up after two seconds.
     */
    private final ReentrantLock resolvedPingLock = new ReentrantLock();
    private final ReentrantLock suppliedPingLock = new ReentrantLock();

    /**
     * Health check keyed off the configured/resolved framework settings.
     */
    public LlmHealthStatus checkHealth() {
        return checkHealth(providerResolver.getFramework());
    }

    /**
     * Health check for the given framework, using its resolved settings; cached per framework.
     */
    public LlmHealthStatus checkHealth(AiFramework framework) {
        if (framework == null) {
            log.debug("No LLM provider configured");
            return new LlmHealthStatus(false, null, Instant.now(), NO_PROVIDER_MESSAGE);
        }
        return getOrPing(resolvedStatusCache, resolvedPingLock, framework, () -> resolveSettings(framework));
    }

    /**
     * Health check using supplied settings, cached independently by framework.
     */
    public LlmHealthStatus checkHealth(AiFramework cacheKey, SystemAiSettingsResolvedDto settings) {
        // The cache key comes from the caller and the settings are not part of it, so different
        // settings passed under the same key within 30 seconds get the earlier result.
        if (cacheKey == null || settings == null) {
            return new LlmHealthStatus(false, null, Instant.now(), NO_PROVIDER_MESSAGE);
        }
        return getOrPing(suppliedStatusCache, suppliedPingLock, cacheKey, () -> settings);
    }

    private LlmHealthStatus getOrPing(Map<AiFramework, LlmHealthStatus> cache, ReentrantLock lock,
                                      AiFramework cacheKey, Supplier<SystemAiSettingsResolvedDto> settingsSupplier) {
        LlmHealthStatus cached = cache.get(cacheKey);
        if (isFresh(cached)) {
            log.debug("Returning cached LLM health status for {}: available={}",
                    cacheKey, cached.available());
            return cached;
        }

        boolean acquired = false;
        try {
            // tryLock bounds the wait: if another thread's ping holds the lock longer than 2
            // seconds, the caller gets an unavailable status at once.
            acquired = lock.tryLock(LOCK_WAIT.toMillis(), TimeUnit.MILLISECONDS);
            if (!acquired) {
                log.warn("LLM health check for {} timed out waiting for an in-flight ping", cacheKey);
                return new LlmHealthStatus(false, cacheKey.name(), Instant.now(), LOCK_TIMEOUT_MESSAGE);
            }

            // Checked again under the lock because the previous holder may have just stored a
            // fresh result, which saves a second ping.
            cached = cache.get(cacheKey);
            if (isFresh(cached)) {
                return cached;
            }

            return executePing(cache, cacheKey, settingsSupplier.get());
        } catch (InterruptedException e) {
            // Restores the interrupt flag that tryLock cleared when it threw, so callers further
            // up still see it.
            Thread.currentThread().interrupt();
            return new LlmHealthStatus(false, cacheKey.name(), Instant.now(), LOCK_TIMEOUT_MESSAGE);
        } finally {
            if (acquired) {
                lock.unlock();
            }
        }
    }

    private boolean isFresh(LlmHealthStatus status) {
        // The comparison is strict: a status checked 29 seconds ago is reused, while one checked
        // exactly 30 seconds ago triggers a new ping.
        return status != null && Duration.between(status.checkedAt(), Instant.now()).compareTo(CACHE_TTL) < 0;
    }

    private LlmHealthStatus executePing(Map<AiFramework, LlmHealthStatus> cache, AiFramework framework,
                                        SystemAiSettingsResolvedDto settings) {
        try {
            ChatModel chatModel = chatModelFactory.createChatModel(settings);
            ChatClient chatClient = ChatClient.create(chatModel);

            // The reply text is discarded; success means only that the call returned without
            // throwing, and temperature 0.0 with a 5-token cap keeps the ping small.
            chatClient.prompt()
                    .system(PING_SYSTEM_PROMPT)
                    .user(PING_MESSAGE)
                    .options(providerResolver.chatOptionsFor(settings, 0.0, HEALTH_CHECK_MAX_TOKENS))
                    .call()
                    .content();

            LlmHealthStatus status = new LlmHealthStatus(true, framework.name(), Instant.now(), null);
            cache.put(framework, status);
            log.info("LLM health check passed: provider={}", framework.name());
            return status;
        } catch (Exception e) {
            // Failures are cached too, so within one map a down provider is pinged at most once
            // per 30 seconds per key rather than on every request.
            LlmHealthStatus status = new LlmHealthStatus(false, framework.name(), Instant.now(), UNAVAILABLE_MESSAGE);
            cache.put(framework, status);
            log.warn("LLM health check failed: {}", e.getMessage());
            return status;
        }
    }

    private SystemAiSettingsResolvedDto resolveSettings(AiFramework framework) {
        // Uses the resolver's settings when they belong to the requested framework; otherwise
        // falls back to whatever SystemAiSettingsService returns.
        SystemAiSettingsResolvedDto configured = providerResolver.resolve();
        if (configured.getFramework() == framework) {
            return configured;
        }
        return systemAiSettingsService.getSystemAiSettings();
    }

    void expireCacheForTesting() {
        expire(resolvedStatusCache);
        expire(suppliedStatusCache);
    }

    private void expire(Map<AiFramework, LlmHealthStatus> cache) {
        // Backdates each entry to 31 seconds before now, past the 30-second TTL, so the next check
        // of any key pings again while the last result stays visible until then.
        cache.replaceAll((framework, status) -> new LlmHealthStatus(
                status.available(),
                status.provider(),
                Instant.now().minus(CACHE_TTL).minusSeconds(1),
                status.message()));
    }
}
