/*
 * Builds one health report covering six parts of the system: API, RAG, database, chat LLM,
 * analysis LLM and the opportunities fetcher. checkHealth runs the per-service checks one after
 * another into an insertion-ordered map, and aggregate turns that map into an overall status. The
 * response also carries a UTC timestamp, the build date and the product version. Each check yields
 * UP, DOWN or DISABLED. The API, database and chat checks turn their caught exceptions into a DOWN
 * entry with a sanitized message. RAG and fetcher probe results go through per-service caches held
 * on this singleton, so they are shared across calls.
 */
package com.calvitra.systemhealth;

import com.calvitra.common.ProductInfo;
import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;
import com.calvitra.healthcheck.HealthCheckRepository;
import com.calvitra.llmhealth.LlmHealthService;
import com.calvitra.llmhealth.LlmHealthStatus;
import com.calvitra.opportunitiesfetcher.FetcherHealthStatus;
import com.calvitra.opportunitiesfetcher.OpportunitiesFetcherClient;
import com.calvitra.rag.service.RagApiProviderService;
import com.calvitra.rag.service.RagHealthStatus;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.service.AiFeatureToggleService;
import com.calvitra.systemaisettings.service.SystemAiSettingsService;
import com.calvitra.vtapi.client.VtApiClient;
import com.calvitra.vtapi.exception.VtApiException;
import com.calvitra.vtapi.model.client.ApiInfoPayload;

import java.time.Duration;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.info.BuildProperties;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class SystemHealthService {

    /**
     * These keys name the entries in the response map and are also how aggregate finds the API and
     * database entries, so renaming one changes both the response shape and the aggregation.
     */
    static final String SERVICE_API = "api";
    static final String SERVICE_RAG = "rag";
    static final String SERVICE_DB = "db";
    static final String SERVICE_CHAT_LLM = "chatLLM";
    static final String SERVICE_TA_LLM = "taLLM";
    static final String SERVICE_FETCHER = "fetcher";

    static final String MESSAGE_TIMEOUT = "Timeout";
    static final String MESSAGE_NOT_FOUND = "Resource not found";
    static final String MESSAGE_UNKNOWN_ERROR = "Unknown error";

    /**
     * Time-to-live given to both upstream caches below.
     */
    private static final Duration UPSTREAM_CACHE_TTL = Duration.ofSeconds(30);

    private final HealthCheckRepository healthCheckRepository;
    private final RagApiProviderService ragApiProviderService;
    private final AiFeatureToggleService aiFeatureToggleService;
    private final LlmHealthService llmHealthService;
    private final FeatureFlagService featureFlagService;
    private final SystemAiSettingsService systemAiSettingsService;
    private final OpportunitiesFetcherClient opportunitiesFetcherClient;
    private final VtApiClient vtApiClient;

    /**
     * Field injection with required = false, so this stays null when no BuildProperties bean
     * exists; resolveBuildDate checks for that.
     */
    @Autowired(required = false)
    private BuildProperties buildProperties;

    /**
     * One cache per upstream, so RAG and fetcher results expire independently of each other.
     */
    private final CachedHealthCheck ragHealthCache = new CachedHealthCheck(SERVICE_RAG, UPSTREAM_CACHE_TTL);
    private final CachedHealthCheck fetcherHealthCache = new CachedHealthCheck(SERVICE_FETCHER, UPSTREAM_CACHE_TTL);

    /** OverallStatus: DOWN if the API or DB is DOWN, DEGRADED if any enabled service is DOWN, otherwise UP. */
    OverallStatus aggregate(Map<String, ServiceHealthDto> services) {
        // The API or database being down overrides everything else. For example, api UP and db
        // DOWN gives DOWN, while api UP, db UP and rag DOWN gives DEGRADED.
        if (isDown(services.get(SERVICE_API)) || isDown(services.get(SERVICE_DB))) return OverallStatus.DOWN;
        // Only DOWN counts here, so DISABLED entries never degrade the overall status.
        boolean anyEnabledDown = services.values().stream().anyMatch(this::isDown);
        return anyEnabledDown ? OverallStatus.DEGRADED : OverallStatus.UP;
    }

    private boolean isDown(ServiceHealthDto serviceHealth) {
        // A missing entry, or a null status, is treated as not down.
        return serviceHealth != null && serviceHealth.getStatus() == ServiceStatus.DOWN;
    }

    ServiceHealthDto checkApi() {
        try {
            // A null payload still counts as UP, just without a version.
            ApiInfoPayload info = vtApiClient.getApiInfo();
            return ServiceHealthDto.builder()
                    .status(ServiceStatus.UP)
                    .lastChecked(now())
                    .version(info != null ? info.version() : null)
                    .build();
        } catch (VtApiException e) {
            log.warn("api health check failed: {}", e.getMessage());
            return ServiceHealthDto.builder().status(ServiceStatus.DOWN).lastChecked(now()).message(sanitize(e)).build();
        }
    }

    ServiceHealthDto checkDb() {
        try {
            // A false result gives DOWN with no message, unlike the exception path.
            boolean healthy = healthCheckRepository.isDatabaseHealthy();
            return ServiceHealthDto.builder()
                    .status(healthy ? ServiceStatus.UP : ServiceStatus.DOWN)
                    .lastChecked(now())
                    .build();
        } catch (Exception e) {
            log.warn("Database health check failed: {}", e.getMessage());
            return ServiceHealthDto.builder().status(ServiceStatus.DOWN).lastChecked(now()).message(sanitize(e)).build();
        }
    }

    ServiceHealthDto checkRag() {
        // The disabled check runs before the cache, so a DISABLED result is never stored in it.
        if (!isRagConfigured()) {
            return disabled();
        }
        // The supplier builds a fresh result only when the cache asks for one. A message is
        // attached only when the service reports itself unavailable.
        return ragHealthCache.get(() -> {
            RagHealthStatus status = ragApiProviderService.checkHealth();
            return ServiceHealthDto.builder()
                    .status(status.available() ? ServiceStatus.UP : ServiceStatus.DOWN)
                    .lastChecked(now())
                    .version(status.version())
                    .message(status.available() ? null : status.message())
                    .build();
        });
    }

    ServiceHealthDto checkFetcher() {
        // Same structure as checkRag: the configured check bypasses the cache, and only probe
        // results go through it.
        if (!opportunitiesFetcherClient.isConfigured()) {
            return disabled();
        }
        return fetcherHealthCache.get(() -> {
            FetcherHealthStatus status = opportunitiesFetcherClient.checkHealth();
            return ServiceHealthDto.builder()
                    .status(status.available() ? ServiceStatus.UP : ServiceStatus.DOWN)
                    .lastChecked(now())
                    .version(status.version())
                    .message(status.available() ? null : status.message())
                    .build();
        });
    }

    /**
     * The endpoint and key getters are called only to see whether they throw; their values are
     * discarded. Any exception from them, or from the settings lookup, reports RAG as not
     * configured.
     */
    private boolean isRagConfigured() {
        try {
            ragApiProviderService.getApiEndpoint();
            ragApiProviderService.getApiKey();
            return systemAiSettingsService.isRagEffectivelyEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    private ServiceHealthDto disabled() {
        return ServiceHealthDto.builder().status(ServiceStatus.DISABLED).lastChecked(now()).build();
    }

    ServiceHealthDto checkTaLlm() {
        // There is no try/catch here, so an exception from the toggle or the LLM health service
        // propagates.
        if (!aiFeatureToggleService.isAnalysisAiEnabled()) {
            return disabled();
        }
        return fromLlmHealthStatus(llmHealthService.checkHealth());
    }

    /** ServiceStatus for the Chat AI provider; DISABLED if VISI_CHAT is off or no enabled chat provider is
     *  configured, DOWN if the check throws. */
    ServiceHealthDto checkChatLlm() {
        // The flag lookup sits inside the try, so a failing flag service reports chatLLM as DOWN
        // instead of failing the whole report.
        try {
            if (!featureFlagService.isEnabled(FeatureFlag.VISI_CHAT)) {
                return disabled();
            }
            SystemAiSettingsResolvedDto chatSettings = systemAiSettingsService.getSystemHealthChatSettings();
            // A missing settings object, a missing framework or a disabled flag all lead to
            // DISABLED rather than DOWN.
            if (chatSettings == null || chatSettings.getFramework() == null || !chatSettings.isEnabled()) {
                return disabled();
            }
            return fromLlmHealthStatus(llmHealthService.checkHealth(chatSettings.getFramework(), chatSettings));
        } catch (Exception e) {
            log.warn("chatLLM health check failed: {}", e.getMessage());
            return ServiceHealthDto.builder().status(ServiceStatus.DOWN).lastChecked(now()).message(sanitize(e)).build();
        }
    }

    /**
     * Routes every exception message in the response through HealthMessageSanitizer instead of
     * exposing raw exception text.
     */
    private static String sanitize(Throwable t) {
        return HealthMessageSanitizer.sanitize(t);
    }

    private ServiceHealthDto fromLlmHealthStatus(LlmHealthStatus status) {
        return ServiceHealthDto.builder()
                .status(status.available() ? ServiceStatus.UP : ServiceStatus.DOWN)
                .lastChecked(now())
                .message(status.available() ? null : status.message())
                .build();
    }

    public SystemHealthResponseDto checkHealth() {
        // LinkedHashMap keeps the put order below as the order of services in the response.
        // Because the checks run one after another, the total time is the sum of all six checks.
        Map<String, ServiceHealthDto> services = new LinkedHashMap<>();
        services.put(SERVICE_API, checkApi());
        services.put(SERVICE_RAG, checkRag());
        services.put(SERVICE_DB, checkDb());
        services.put(SERVICE_CHAT_LLM, checkChatLlm());
        services.put(SERVICE_TA_LLM, checkTaLlm());
        services.put(SERVICE_FETCHER, checkFetcher());

        return SystemHealthResponseDto.builder()
                .status(aggregate(services))
                .timestamp(now())
                .buildDate(resolveBuildDate())
                .appVersion(ProductInfo.productVersion)
                .services(services)
                .build();
    }

    /** Build timestamp from {@link BuildProperties}, or null when unavailable. */
    OffsetDateTime resolveBuildDate() {
        // Both a missing bean and a bean without a time yield null.
        if (buildProperties == null || buildProperties.getTime() == null) {
            return null;
        }
        // Converts the build instant to a UTC offset and drops the sub-second part, matching the
        // precision of now().
        return buildProperties.getTime().atOffset(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS);
    }

    /**
     * Truncating to seconds gives lastChecked, timestamp and buildDate the same second-level
     * precision.
     */
    private OffsetDateTime now() {
        return OffsetDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS);
    }
}
