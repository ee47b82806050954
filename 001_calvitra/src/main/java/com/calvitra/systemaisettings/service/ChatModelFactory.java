package com.calvitra.systemaisettings.service;

import com.calvitra.systemaisettings.config.BedrockProviderProperties;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.model.AiFramework;
import com.calvitra.systemaisettings.model.AzureSettings;
import com.calvitra.systemaisettings.model.BedrockSettings;
import com.calvitra.systemaisettings.model.OllamaSettings;
import com.calvitra.systemaisettings.model.OpenAiSettings;

import jakarta.annotation.PreDestroy;

import java.lang.ref.Cleaner;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.ai.bedrock.converse.BedrockChatOptions;
import org.springframework.ai.bedrock.converse.BedrockProxyChatModel;
import org.springframework.ai.chat.model.ChatModel;
import org.springframework.ai.ollama.OllamaChatModel;
import org.springframework.ai.ollama.api.OllamaApi;
import org.springframework.ai.ollama.api.OllamaChatOptions;
import org.springframework.ai.openai.OpenAiChatModel;
import org.springframework.ai.openai.OpenAiChatOptions;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import software.amazon.awssdk.auth.credentials.DefaultCredentialsProvider;
import software.amazon.awssdk.core.client.config.ClientOverrideConfiguration;
import software.amazon.awssdk.http.SdkHttpClient;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.bedrockruntime.BedrockRuntimeClient;

@Slf4j
@Service
@RequiredArgsConstructor
public class ChatModelFactory {

    private static final String PROVIDER_OLLAMA = "ollama";

    private final LlmHttpClientFactory httpClientFactory;
    private final BedrockProviderProperties bedrockProperties;

    /**
     * The field initializer mirrors the property default. The map reads this value at each
     * eviction check, so the injected value is the one that applies.
     */
    @Value("${vt.llm.chat-model-cache.max-entries:32}")
    private int maxCacheEntries = 32;

    /**
     * The third argument (true) orders entries by access, so get() refreshes recency. Eviction
     * therefore drops the least recently used model: with the limit at 32, the 33rd distinct key
     * evicts the stalest entry.
     */
    private final Map<ModelKey, CachedModel> cache = new LinkedHashMap<>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<ModelKey, CachedModel> eldest) {
            // Bound the cache from growing unbounded across many distinct (model,key) permutations.
            // Evicted entries are only dropped, not closed: an in-flight call may still hold the model.
            if (size() <= maxCacheEntries) {
                return false;
            }
            // Only framework and model are logged, because the key also holds the API key.
            log.info("Evicting cached chat model for framework={} model={}", eldest.getKey().framework(), eldest.getKey().model());
            return true;
        }
    };

    private static final Cleaner CLEANER = Cleaner.create();

    /**
     * Returns a cached ChatModel for the given framework/model/endpoint/credential combination, creating it if
     * needed.
     * <p>
     * A changed configuration yields a different key, so a new instance is built while callers may still hold
     * the prior one. Owned HTTP clients are reclaimed once the prior instance is garbage-collected.
     */
    public ChatModel createChatModel(SystemAiSettingsResolvedDto settings) {
        ModelKey key = keyFor(settings);

        // The lock guards reads too, because get() on an access-ordered LinkedHashMap reorders
        // entries. Building under the lock also keeps two callers from building the same key
        // twice.
        synchronized (cache) {
            CachedModel cached = cache.get(key);
            if (cached != null) {
                return cached.model();
            }
            CachedModel built = build(settings);
            registerCleanup(built);
            cache.put(key, built);
            return built.model();
        }
    }

    /**
     * Reclaims a model's owned HTTP clients once it becomes eligible for GC (eg. evicted and no longer referenced).
     */
    private void registerCleanup(CachedModel built) {
        // Only Bedrock models own clients. The other frameworks build with an empty list.
        if (built.owned().isEmpty()) {
            return;
        }
        // The cleanup action must not reference the model or the CachedModel, or the model would
        // stay reachable and never be cleaned. It captures only this copied list.
        List<AutoCloseable> owned = List.copyOf(built.owned());
        CLEANER.register(built.model(), () -> closeQuietly(owned));
    }

    private CachedModel build(SystemAiSettingsResolvedDto settings) {
        // Switch expressions over an enum must be exhaustive, so a new AiFramework constant will
        // not compile until it is handled here and in keyFor.
        return switch (settings.getFramework()) {
            case OPENAI -> new CachedModel(createOpenAiChatModel(settings), List.of());
            case AZURE_OPENAI -> new CachedModel(createAzureOpenAiChatModel(settings), List.of());
            case OLLAMA -> new CachedModel(createOllamaChatModel(settings), List.of());
            case BEDROCK -> createBedrockChatModel(settings);
        };
    }

    /**
     * Immutable cache key with value equality. The framework is part of the identity (eg OpenAI vs Azure),
     * so the same model name under different frameworks resolves to distinct cached models. {@code credential}
     * is the API key for REST providers or the authentication method for Bedrock.
     */
    private record ModelKey(AiFramework framework, String model, String endpoint, String credential) {
    }

    /**
     * Settings must be the subclass matching the framework, or the cast throws ClassCastException.
     * Any change to the model, endpoint or credential yields a new key and a freshly built model.
     * For Bedrock, the region stands in for the endpoint.
     */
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
                yield new ModelKey(AiFramework.OLLAMA, s.getModel(), s.getEndpoint(), null);
            }
            case BEDROCK -> {
                BedrockSettings s = (BedrockSettings) settings.getSettings();
                yield new ModelKey(AiFramework.BEDROCK, s.getModel(), bedrockProperties.getRegion(),
                        s.getAuthenticationMethod());
            }
        };
    }

    /**
     * Closes only models still cached. Evicted ones are reclaimed by the Cleaner.
     */
    @PreDestroy
    void closeAll() {
        synchronized (cache) {
            cache.values().forEach(cached -> closeQuietly(cached.owned()));
            cache.clear();
        }
    }

    private static void closeQuietly(List<AutoCloseable> owned) {
        for (AutoCloseable closeable : owned) {
            // A failing close is logged and skipped so the remaining clients are still closed.
            try {
                closeable.close();
            } catch (Exception e) {
                log.warn("Failed to close a cached chat model's client", e);
            }
        }
    }

    /**
     * Creates an OpenAI ChatModel
     */
    private ChatModel createOpenAiChatModel(SystemAiSettingsResolvedDto settings) {
        OpenAiSettings s = (OpenAiSettings) settings.getSettings();
        log.debug("Creating OpenAI ChatModel with model: {}", s.getModel());

        OpenAiChatOptions.Builder optionsBuilder = OpenAiChatOptions.builder()
                .apiKey(s.getApiKey())
                .model(s.getModel());

        // Endpoint is optional - only set if provided
        if (s.getEndpoint() != null && !s.getEndpoint().isBlank()) {
            optionsBuilder.baseUrl(s.getEndpoint());
        }

        return OpenAiChatModel.builder()
                .options(optionsBuilder.build())
                .httpClientBuilderCustomizer(httpClientFactory.openAiHttpClientCustomizer())
                .build();
    }

    /**
     * Creates an Azure OpenAI {@link ChatModel} using Spring AI's OpenAI-compatible client.
     *
     * <p>Targets Azure's OpenAI-compatible v1 surface via {@link OpenAiChatModel}. The {@code model} is an Azure
     * <em>deployment name</em>, and a single base URL built by {@link #azureOpenAiBaseUrl(String)} is used.
     * The API key is also handed to {@link LlmHttpClientFactory#azureHttpClientCustomizer}.
     */
    private ChatModel createAzureOpenAiChatModel(SystemAiSettingsResolvedDto settings) {
        AzureSettings s = (AzureSettings) settings.getSettings();
        log.debug("Creating Azure OpenAI ChatModel (via OpenAI client) with deployment: {}", s.getModel());

        return OpenAiChatModel.builder()
                .options(OpenAiChatOptions.builder()
                        .apiKey(s.getApiKey())
                        .baseUrl(azureOpenAiBaseUrl(s.getEndpoint()))
                        .model(s.getModel())
                        .build())
                .httpClientBuilderCustomizer(httpClientFactory.azureHttpClientCustomizer(s.getApiKey()))
                .build();
    }

    /**
     * Builds the Azure OpenAI v1 {@code baseUrl} from the admin-supplied endpoint root, dropping a single
     * trailing slash. Package-private + static so the exact string can be unit-asserted.
     */
    static String azureOpenAiBaseUrl(String endpoint) {
        String base = endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
        return base + "/openai/v1";
    }

    /**
     * Creates Ollama ChatModel
     */
    private ChatModel createOllamaChatModel(SystemAiSettingsResolvedDto settings) {
        OllamaSettings s = (OllamaSettings) settings.getSettings();
        log.debug("Creating Ollama ChatModel with model: {}", s.getModel());

        // Build the OllamaApi transport first, then pass it to the ChatModel builder.
        OllamaApi ollamaApi = OllamaApi.builder()
                .baseUrl(s.getEndpoint())
                .webClientBuilder(httpClientFactory.webClientBuilder(PROVIDER_OLLAMA))
                .build();

        return OllamaChatModel.builder()
                .ollamaApi(ollamaApi)
                .options(OllamaChatOptions.builder()
                        .model(s.getModel())
                        .build())
                .build();
    }

    /**
     * Creates a Bedrock {@link ChatModel} behind the {@code BedrockProxyChatModel} façade, which uses a
     * {@link BedrockRuntimeClient}.
     *
     * <p>The configured timeout is applied to both the API call and each attempt, and is also passed to
     * {@link LlmHttpClientFactory#bedrockHttpClient}.
     */
    private CachedModel createBedrockChatModel(SystemAiSettingsResolvedDto settings) {
        BedrockSettings s = (BedrockSettings) settings.getSettings();
        log.debug("Creating Bedrock ChatModel with model: {} and timeout: {}s",
                s.getModel(), bedrockProperties.getTimeoutSeconds());

        // For example, 60 seconds caps the whole call, retries included, and each single attempt.
        // A first attempt that runs the full 60 seconds therefore leaves no time for a retry.
        Duration timeout = Duration.ofSeconds(bedrockProperties.getTimeoutSeconds());
        ClientOverrideConfiguration overrideConfig = ClientOverrideConfiguration.builder()
                .apiCallTimeout(timeout)
                .apiCallAttemptTimeout(timeout)
                .build();

        SdkHttpClient httpClient = httpClientFactory.bedrockHttpClient(timeout);

        // Credentials come from the default AWS provider chain. The settings' authentication
        // method is used here only in the cache key.
        BedrockRuntimeClient bedrockRuntimeClient = BedrockRuntimeClient.builder()
                .region(Region.of(bedrockProperties.getRegion()))
                .credentialsProvider(DefaultCredentialsProvider.create())
                .httpClient(httpClient)
                .overrideConfiguration(overrideConfig)
                .build();

        // The model is set on the chat options, not on the client.
        ChatModel model = BedrockProxyChatModel.builder()
                .bedrockRuntimeClient(bedrockRuntimeClient)
                .options(BedrockChatOptions.builder().model(s.getModel()).build())
                .build();

        // Both SDK clients are owned here and must be released on eviction/shutdown.
        List<AutoCloseable> owned = new ArrayList<>();
        owned.add(bedrockRuntimeClient);
        owned.add(httpClient);
        return new CachedModel(model, owned);
    }

    private record CachedModel(ChatModel model, List<AutoCloseable> owned) {
    }
}
