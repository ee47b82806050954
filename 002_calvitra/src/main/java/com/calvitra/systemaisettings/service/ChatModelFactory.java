package com.calvitra.systemaisettings.service;

import com.calvitra.systemaisettings.config.BedrockProviderProperties;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.model.AiFramework;
import com.calvitra.systemaisettings.model.AzureSettings;
import com.calvitra.systemaisettings.model.BedrockSettings;
import com.calvitra.systemaisettings.model.LiteLlmSettings;
import com.calvitra.systemaisettings.model.OllamaSettings;
import com.calvitra.systemaisettings.model.OpenAiSettings;
import com.calvitra.systemaisettings.utils.AiHttpUtil;

import jakarta.annotation.PreDestroy;

import java.lang.ref.Cleaner;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import okhttp3.Interceptor;

import org.springframework.ai.bedrock.converse.BedrockChatOptions;
import org.springframework.ai.bedrock.converse.BedrockProxyChatModel;
import org.springframework.ai.chat.model.ChatModel;
import org.springframework.ai.ollama.OllamaChatModel;
import org.springframework.ai.ollama.api.OllamaApi;
import org.springframework.ai.ollama.api.OllamaChatOptions;
import org.springframework.ai.openai.OpenAiChatModel;
import org.springframework.ai.openai.OpenAiChatOptions;
import org.springframework.ai.openai.api.OpenAiApi;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;
import org.springframework.web.reactive.function.client.ClientRequest;
import org.springframework.web.reactive.function.client.ExchangeFilterFunction;
import org.springframework.web.reactive.function.client.WebClient;

import software.amazon.awssdk.auth.credentials.DefaultCredentialsProvider;
import software.amazon.awssdk.core.client.config.ClientOverrideConfiguration;
import software.amazon.awssdk.http.SdkHttpClient;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.bedrockruntime.BedrockRuntimeClient;
import software.amazon.awssdk.services.bedrockruntime.BedrockRuntimeClientBuilder;

/**
 * Factory for creating and caching Spring AI {@link ChatModel} instances.
 *
 * <p>Instances are cached per resolved connection settings and reused (the cache is bounded by
 * {@code vt.llm.chat-model-cache.max-entries}, default 32). Settings that change the physical
 * connection (endpoint / credential / region) form part of the cache key, so rotating a credential
 * builds a fresh model; clients owned by a model (Bedrock) are closed when the model is
 * garbage-collected and on {@link PreDestroy}.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class ChatModelFactory {

    /**
     * Provider name passed to the shared HTTP client factory when building the Ollama WebClient.
     */
    private static final String PROVIDER_OLLAMA = "ollama";
    private static final String PROVIDER_OPENAI = "openai";
    private static final String OPENAI_COMPATIBLE_COMPLETIONS_PATH = "/chat/completions";
    private static final String DEFAULT_AZURE_API_VERSION = "2025-01-01-preview";
    // Azure routing variant:
    //   - deployments (default): the model goes into a deployments path segment.
    //   - v1: unified API; the model stays in the request body.
    private static final String DEFAULT_AZURE_ROUTE = "deployments";
    private static final String AZURE_UNIFIED_ROUTE = "v1";
    private static final String AZURE_API_KEY_HEADER = "api-key";

    private final LlmHttpClientFactory httpClientFactory;
    private final BedrockProviderProperties bedrockProperties;

    // Bound on how many distinct connection tuples (framework + endpoint + credential + model) are
    // cached. The key includes the credential, so without a bound every credential rotation would
    // grow the map.
    @Value("${vt.llm.chat-model-cache.max-entries:32}")
    private int maxCacheEntries = 32;

    @Value("${vt.llm.azure-openai.api-version:" + DEFAULT_AZURE_API_VERSION + "}")
    private String azureApiVersion = DEFAULT_AZURE_API_VERSION;

    @Value("${vt.llm.azure-openai.route:" + DEFAULT_AZURE_ROUTE + "}")
    private String azureRoute = DEFAULT_AZURE_ROUTE;

    // access-ordered LinkedHashMap: get/put refresh recency, and the bound evicts the least-recently
    // used entry. Guarded by synchronizing on the map itself.
    private final Map<ModelKey, CachedModel> cache = new LinkedHashMap<>(16, 0.75f, true) {
        // Reads maxCacheEntries on every call, so the @Value-injected bound applies, not only the
        // field's initial 32.
        @Override
        protected boolean removeEldestEntry(Map.Entry<ModelKey, CachedModel> eldest) {
            // Checked after each put: with 32, the 33rd distinct key evicts the least-recently
            // used entry. A bound of 0 or less evicts every entry as soon as it is added, so
            // nothing stays cached.
            if (size() <= maxCacheEntries) {
                return false;
            }
            log.info("Evicting cached chat model for framework={} model={}",
                    eldest.getKey().framework(), eldest.getKey().model());
            return true;
        }
    };

    /**
     * Returns a (possibly cached) ChatModel for the given settings.
     */
    public ChatModel createChatModel(SystemAiSettingsResolvedDto settings) {
        // The key only reads the settings, so it is built outside the lock. Equal framework,
        // model, endpoint and credential give equal record keys and therefore share one model.
        ModelKey key = keyFor(settings);
        // Lookup, build and insert run under one lock, so concurrent callers with the same key
        // never build two models. A slow build blocks lookups for every other key while it runs.
        synchronized (cache) {
            CachedModel cached = cache.get(key);
            if (cached != null) {
                return cached.model();
            }
            CachedModel built = build(settings);
            // The Cleaner closes the owned clients once the ChatModel is garbage-collected, so an
            // evicted model's clients are released even while some caller still holds it.
            registerCleanup(built);
            // Inserting can evict the eldest entry through removeEldestEntry. The evicted model's
            // clients are not closed here; that is left to the Cleaner.
            cache.put(key, built);
            return built.model();
        }
    }

    private void registerCleanup(CachedModel built) {
        // Only Bedrock models own clients. The other frameworks have nothing to release, so they
        // get no Cleaner registration.
        if (built.owned().isEmpty()) {
            return;
        }
        // The cleanup action captures only this copy, never built or its model. A Cleaner action
        // that reached the registered object would keep it reachable, and the action would never
        // run.
        List<AutoCloseable> owned = List.copyOf(built.owned());
        // Runs the same quiet close as closeAll().
        CLEANER.register(built.model(), () -> closeQuietly(owned));
    }

    private CachedModel build(SystemAiSettingsResolvedDto settings) {
        return switch (settings.getFramework()) {
            case OPENAI -> new CachedModel(createOpenAiChatModel(settings), List.of());
            case AZURE_OPENAI -> new CachedModel(createAzureOpenAiChatModel(settings), List.of());
            case OLLAMA -> new CachedModel(createOllamaChatModel(settings), List.of());
            // Bedrock is the only branch that returns owned clients, and those are what
            // registerCleanup and closeAll close.
            case BEDROCK -> createBedrockChatModel(settings);
            case LITELLM -> new CachedModel(createLiteLlmChatModel(settings), List.of());
        };
    }

    /** Builds the cache key from the resolved settings' connection-relevant fields. */
    private ModelKey keyFor(SystemAiSettingsResolvedDto settings) {
        return switch (settings.getFramework()) {
            case OPENAI -> {
                OpenAiSettings s = (OpenAiSettings) settings.getSettings();
                yield new ModelKey(AiFramework.OPENAI, s.getModel(), s.getEndpoint(), s.getApiKey());
            }
            case AZURE_OPENAI -> {
                AzureSettings s = (AzureSettings) settings.getSettings();
                yield new ModelKey(AiFramework.AZURE_OPENAI, s.getModel(), s.getEndpoint(), s.getApiKey());
            }
            case OLLAMA -> {
                OllamaSettings s = (OllamaSettings) settings.getSettings();
                // Ollama takes no credential, so its key is framework, model and endpoint alone.
                yield new ModelKey(AiFramework.OLLAMA, s.getModel(), s.getEndpoint(), null);
            }
            // Credentials come from the default AWS provider chain, not from the settings, so the
            // auth method is the only credential-like part of the key.
            case BEDROCK -> {
                BedrockSettings s = (BedrockSettings) settings.getSettings();
                // Bedrock has no stored endpoint; the region + auth method define the connection.
                yield new ModelKey(AiFramework.BEDROCK, s.getModel(),
                        bedrockProperties.getRegion(), s.getAuthenticationMethod());
            }
            case LITELLM -> {
                LiteLlmSettings s = (LiteLlmSettings) settings.getSettings();
                yield new ModelKey(AiFramework.LITELLM, s.getModel(), s.getEndpoint(), s.getBearerToken());
            }
        };
    }

    /**
     * One cleaner thread is shared by all factory instances. Its actions run after a model becomes
     * phantom-reachable, at no fixed time.
     */
    private static final Cleaner CLEANER = Cleaner.create();

    private static void closeQuietly(List<AutoCloseable> owned) {
        // Every close is attempted even if an earlier one throws. Closing follows list order, so a
        // Bedrock runtime client closes before its HTTP client.
        for (AutoCloseable closeable : owned) {
            try {
                closeable.close();
            } catch (Exception e) {
                log.warn("Failed to close a cached chat model's client", e);
            }
        }
    }

    /** Struct identifying a cacheable model build: framework + the connection-relevant settings. */
    private record ModelKey(AiFramework framework, String model, String endpoint, String credential) {
    }

    @PreDestroy
    void closeAll() {
        synchronized (cache) {
            // This closes only models still cached; evicted models rely on their Cleaner
            // registration alone.
            cache.values().forEach(cached -> closeQuietly(cached.owned()));
            cache.clear();
        }
    }

    private ChatModel createOpenAiChatModel(SystemAiSettingsResolvedDto settings) {
        OpenAiSettings s = (OpenAiSettings) settings.getSettings();
        log.debug("Creating OpenAI ChatModel with model: {}", s.getModel());

        // A null or blank endpoint leaves the OpenAI client on its built-in base URL.
        String baseUrl = s.getEndpoint() != null && !s.getEndpoint().isBlank() ? s.getEndpoint() : null;
        return openAiChatModel(s.getApiKey(), baseUrl, s.getModel(),
                httpClientFactory.openAiRestClientBuilder(), httpClientFactory.webClientBuilder(PROVIDER_OPENAI));
    }

    private ChatModel createLiteLlmChatModel(SystemAiSettingsResolvedDto settings) {
        LiteLlmSettings s = (LiteLlmSettings) settings.getSettings();
        log.debug("Creating LiteLLM ChatModel with model: {}", s.getModel());

        // LiteLLM goes through the OpenAI client: the bearer token fills the apiKey slot and the
        // endpoint passes through AiHttpUtil.liteLlmBaseUrl.
        return openAiChatModel(s.getBearerToken(), AiHttpUtil.liteLlmBaseUrl(s.getEndpoint()), s.getModel(),
                httpClientFactory.openAiRestClientBuilder(), httpClientFactory.webClientBuilder(PROVIDER_OPENAI));
    }

    private ChatModel createAzureOpenAiChatModel(SystemAiSettingsResolvedDto settings) {
        AzureSettings s = (AzureSettings) settings.getSettings();
        log.debug("Creating Azure OpenAI ChatModel (via OpenAI client) with deployment: {}, route: {}",
                s.getModel(), azureRoute);

        // Both Azure routes use this base URL, and the interceptor below receives the same value.
        String baseUrl = azureOpenAiBaseUrl(s.getEndpoint());

        return openAiChatModel(s.getApiKey(), baseUrl, s.getModel(),
                httpClientFactory.azureRestClientBuilder(azureInterceptor(baseUrl, s)),
                httpClientFactory.webClientBuilder(PROVIDER_OPENAI).filter(azureFilter(baseUrl, s)));
    }

    /**
     * OpenAI-compatible chat model on the given HTTP clients. A base URL, when given, already ends
     * in the API version (…/v1), so the chat path is appended to it directly.
     */
    private static ChatModel openAiChatModel(String apiKey, String baseUrl, String model,
            RestClient.Builder restClientBuilder, WebClient.Builder webClientBuilder) {
        OpenAiApi.Builder api = OpenAiApi.builder()
                .apiKey(apiKey)
                .restClientBuilder(restClientBuilder)
                .webClientBuilder(webClientBuilder);
        if (baseUrl != null) {
            api.baseUrl(baseUrl).completionsPath(OPENAI_COMPATIBLE_COMPLETIONS_PATH);
        }
        return OpenAiChatModel.builder()
                .openAiApi(api.build())
                .defaultOptions(OpenAiChatOptions.builder().model(model).build())
                .build();
    }

    /** The streaming (WebClient) counterpart of {@link #azureInterceptor}. */
    private ExchangeFilterFunction azureFilter(String baseUrl, AzureSettings s) {
        if (AZURE_UNIFIED_ROUTE.equalsIgnoreCase(azureRoute.trim())) {
            String apiKey = s.getApiKey();
            return (request, next) -> next.exchange(
                    ClientRequest.from(request).header(AZURE_API_KEY_HEADER, apiKey).build());
        }
        return new AzureDeploymentRouteInterceptor(baseUrl, s.getModel(), s.getApiKey(), azureApiVersion);
    }

    /**
     * The outbound Azure rewrite for this model: the Azure unified {@code v1} route only injects the
     * {@code api-key} header, while every other route goes through
     * {@link AzureDeploymentRouteInterceptor} with the model, key and {@code api-version}.
     */
    private Interceptor azureInterceptor(String baseUrl, AzureSettings s) {
        // The route is compared after trimming and ignoring case, so " V1 " selects the unified
        // route. Any other value, including a misspelling, takes the deployment rewrite.
        if (AZURE_UNIFIED_ROUTE.equalsIgnoreCase(azureRoute.trim())) {
            // The unified route only needs the api-key header; path and body stay as they are.
            String apiKey = s.getApiKey();
            return chain -> chain.proceed(
                    chain.request().newBuilder().header(AZURE_API_KEY_HEADER, apiKey).build());
        }
        return new AzureDeploymentRouteInterceptor(baseUrl, s.getModel(), s.getApiKey(), azureApiVersion);
    }

    /**
     * Root for the Azure unified OpenAI API ({@code …/openai/v1}), dropping one trailing slash from
     * the endpoint first.
     */
    static String azureOpenAiBaseUrl(String endpoint) {
        // The endpoint must be non-null. Exactly one trailing slash is removed, so "res/" gives
        // "res/openai/v1", while "res//" gives "res//openai/v1".
        String root = endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
        return root + "/openai/v1";
    }

    private ChatModel createOllamaChatModel(SystemAiSettingsResolvedDto settings) {
        OllamaSettings s = (OllamaSettings) settings.getSettings();
        log.debug("Creating Ollama ChatModel with model: {}", s.getModel());

        OllamaApi ollamaApi = OllamaApi.builder()
                .baseUrl(s.getEndpoint())
                .webClientBuilder(httpClientFactory.webClientBuilder(PROVIDER_OLLAMA))
                .build();

        return OllamaChatModel.builder()
                .ollamaApi(ollamaApi)
                .defaultOptions(OllamaChatOptions.builder().model(s.getModel()).build())
                .build();
    }

    private CachedModel createBedrockChatModel(SystemAiSettingsResolvedDto settings) {
        BedrockSettings s = (BedrockSettings) settings.getSettings();
        log.debug("Creating Bedrock ChatModel with model: {} and timeout: {}s", s.getModel(),
                bedrockProperties.getTimeoutSeconds());

        // Timeouts keep requests from hanging.
        Duration timeout = Duration.ofSeconds(bedrockProperties.getTimeoutSeconds());
        // Both limits use the same value; for example, timeoutSeconds=60 caps the whole call and
        // each attempt at 60s. A retry therefore only fits when an earlier attempt fails well
        // inside that budget.
        ClientOverrideConfiguration overrideConfig = ClientOverrideConfiguration.builder()
                .apiCallTimeout(timeout)         // Total time for the operation, including retries
                .apiCallAttemptTimeout(timeout)  // Time for a single attempt
                .build();

        // An explicit HTTP client, so its lifecycle is ours and it can be closed with the model.
        SdkHttpClient httpClient = httpClientFactory.bedrockHttpClient(timeout);

        // Region comes from properties and credentials from the default provider chain. From
        // BedrockSettings, only the model reaches Bedrock.
        BedrockRuntimeClient bedrockRuntimeClient = BedrockRuntimeClient.builder()
                .region(Region.of(bedrockProperties.getRegion()))
                .credentialsProvider(DefaultCredentialsProvider.create())
                .httpClient(httpClient)
                .overrideConfiguration(overrideConfig)
                .build();

        ChatModel model = BedrockProxyChatModel.builder()
                .bedrockRuntimeClient(bedrockRuntimeClient)
                .region(Region.of(bedrockProperties.getRegion()))
                .defaultOptions(BedrockChatOptions.builder()
                        .model(s.getModel())
                        .build())
                .build();

        // The runtime client goes first, then its HTTP client, because closeQuietly closes in list
        // order.
        List<AutoCloseable> owned = new ArrayList<>();
        owned.add(bedrockRuntimeClient);
        owned.add(httpClient);
        return new CachedModel(model, owned);
    }

    private record CachedModel(ChatModel model, List<AutoCloseable> owned) {
    }
}
