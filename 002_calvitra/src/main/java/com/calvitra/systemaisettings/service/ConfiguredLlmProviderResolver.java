package com.calvitra.systemaisettings.service;

import com.calvitra.systemaisettings.config.AzureOpenAiProviderProperties;
import com.calvitra.systemaisettings.config.BedrockProviderProperties;
import com.calvitra.systemaisettings.config.LiteLlmProviderProperties;
import com.calvitra.systemaisettings.dto.AnalysisLlmInfoDto;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.model.AiFramework;
import com.calvitra.systemaisettings.model.AiSettings;
import com.calvitra.systemaisettings.model.AzureSettings;
import com.calvitra.systemaisettings.model.BedrockSettings;
import com.calvitra.systemaisettings.model.LiteLlmSettings;

import java.util.List;
import java.util.Locale;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Single source of truth for the LLM provider configured through the
 * {@code vt.llm.analysis.provider} property. Derives framework, model, and connection parameters
 * from the matching config subtree.
 *
 * <p>The resolver does <em>not</em> talk to the database: persisted UI rows are merged in by the
 * consumers that own the relevant DB queries.
 */
@Service
@RequiredArgsConstructor
public class ConfiguredLlmProviderResolver {

    private static final String PROVIDER_BEDROCK = "bedrock";
    private static final String PROVIDER_AZURE_OPENAI = "azure-openai";
    private static final String PROVIDER_LITELLM = "litellm";

    private final BedrockProviderProperties bedrockProperties;
    private final AzureOpenAiProviderProperties azureProperties;
    private final LiteLlmProviderProperties liteLlmProperties;

    // Blank when no provider is configured.
    @Value("${vt.llm.analysis.provider:}")
    private String provider;

    /**
     * Default comma-separated list of Azure model name prefixes that get the {@code temperature}
     * body field. Models not matching any prefix are sent without it.
     *
     * <p>Set via {@code vt.llm.azure-openai.temperature-model-prefixes}.
     */
    static final String DEFAULT_AZURE_TEMPERATURE_MODEL_PREFIXES = "gpt-4o,gpt-4.1";

    /**
     * Spring splits the comma-separated property into this list. Entries may carry spaces, which
     * azureSupportsTemperature trims.
     */
    @Value("${vt.llm.azure-openai.temperature-model-prefixes:" + DEFAULT_AZURE_TEMPERATURE_MODEL_PREFIXES + "}")
    private List<String> azureTemperatureModelPrefixes = List.of(
            DEFAULT_AZURE_TEMPERATURE_MODEL_PREFIXES.split(","));

    /**
     * Throws IllegalStateException whenever resolve() does: unset, unknown or incomplete provider.
     * getFrameworkOrNull() branches without throwing.
     */
    public AiFramework getFramework() {
        return resolve().getFramework();
    }

    /** Raw provider key ({@code azure-openai} / {@code bedrock} / {@code litellm}), blank when unset. */
    public String getProviderKey() {
        return provider;
    }

    /**
     * The configured model for the active provider, {@code null} when no provider is set.
     */
    public String getModel() {
        // Matching is exact and case-sensitive, as in resolve(). Anything else, including a blank
        // provider, returns null.
        if (PROVIDER_AZURE_OPENAI.equals(provider)) {
            return azureProperties.getModel();
        }
        if (PROVIDER_BEDROCK.equals(provider)) {
            return bedrockProperties.getModel();
        }
        if (PROVIDER_LITELLM.equals(provider)) {
            return liteLlmProperties.getModel();
        }
        return null;
    }

    /**
     * The configured framework for the active provider, or {@code null} when no provider is set — for
     * callers that want to branch without the "unset" case throwing.
     */
    public AiFramework getFrameworkOrNull() {
        if (PROVIDER_AZURE_OPENAI.equals(provider)) {
            return AiFramework.AZURE_OPENAI;
        }
        if (PROVIDER_BEDROCK.equals(provider)) {
            return AiFramework.BEDROCK;
        }
        if (PROVIDER_LITELLM.equals(provider)) {
            return AiFramework.LITELLM;
        }
        return null;
    }

    /**
     * Whether the selected provider's settings are populated enough to actually drive a call.
     * Returns false when {@code vt.llm.analysis.provider} is unset, when the provider
     * name doesn't match a known branch, or when the matching subtree is missing required fields.
     */
    public boolean isConfigured() {
        // Bedrock is checked for a model only; its region and credentials are not examined here.
        if (PROVIDER_BEDROCK.equals(provider)) {
            return isNonBlank(bedrockProperties.getModel());
        }
        // These are the same three checks resolve() makes for Azure, so true here means resolve()
        // passes its Azure checks.
        if (PROVIDER_AZURE_OPENAI.equals(provider)) {
            return isNonBlank(azureProperties.getEndpoint())
                    && isNonBlank(azureProperties.getApiKey())
                    && isNonBlank(azureProperties.getModel());
        }
        if (PROVIDER_LITELLM.equals(provider)) {
            return isNonBlank(liteLlmProperties.getEndpoint())
                    && isNonBlank(liteLlmProperties.getBearerToken())
                    && isNonBlank(liteLlmProperties.getModel());
        }
        return false;
    }

    /**
     * Returns display-safe info about the configured LLM provider. Only framework, model and
     * endpoint are exposed from the config path — credentials are never included.
     */
    public AnalysisLlmInfoDto describe() {
        if (PROVIDER_AZURE_OPENAI.equals(provider)) {
            return AnalysisLlmInfoDto.builder()
                    .configured(isConfigured())
                    .framework(AiFramework.AZURE_OPENAI.name())
                    .model(azureProperties.getModel())
                    .endpoint(azureProperties.getEndpoint())
                    .build();
        }
        // No endpoint is reported for Bedrock, since its connection is defined by region and that
        // is not part of this DTO.
        if (PROVIDER_BEDROCK.equals(provider)) {
            return AnalysisLlmInfoDto.builder()
                    .configured(isConfigured())
                    .framework(AiFramework.BEDROCK.name())
                    .model(bedrockProperties.getModel())
                    .build();
        }
        if (PROVIDER_LITELLM.equals(provider)) {
            return AnalysisLlmInfoDto.builder()
                    .configured(isConfigured())
                    .framework(AiFramework.LITELLM.name())
                    .model(liteLlmProperties.getModel())
                    .endpoint(liteLlmProperties.getEndpoint())
                    .build();
        }
        // For an unknown provider, the raw string is echoed as the framework so a misspelling
        // shows as typed. A blank provider becomes null.
        return AnalysisLlmInfoDto.builder()
                .configured(false)
                .framework(isNonBlank(provider) ? provider : null)
                .build();
    }

    /**
     * Resolves the configured provider into a {@link SystemAiSettingsResolvedDto}. Throws
     * {@link IllegalStateException} if the provider is unknown or unset, or if required fields
     * (model, endpoint, credential) of the selected provider are missing.
     */
    public SystemAiSettingsResolvedDto resolve() {
        SystemAiSettingsResolvedDto settings = new SystemAiSettingsResolvedDto();

        // A String switch matches case-sensitively, so "Bedrock" falls to default and throws. The
        // blank property default also lands in default. Only a null provider would throw
        // NullPointerException instead.
        switch (provider) {
            case PROVIDER_BEDROCK -> {
                requireNonBlank(bedrockProperties.getModel(),
                        "vt.llm.analysis.bedrock.model must be configured "
                                + "when vt.llm.analysis.provider=bedrock");
                // Only the model is copied; the authentication method is not set on these
                // settings.
                BedrockSettings bedrockSettings = new BedrockSettings();
                bedrockSettings.setModel(bedrockProperties.getModel());
                settings.setFramework(AiFramework.BEDROCK);
                settings.setSettings(bedrockSettings);
            }
            case PROVIDER_AZURE_OPENAI -> {
                requireNonBlank(azureProperties.getEndpoint(),
                        "vt.llm.analysis.azure-openai.endpoint must be configured "
                                + "when vt.llm.analysis.provider=azure-openai");
                requireNonBlank(azureProperties.getApiKey(),
                        "vt.llm.analysis.azure-openai.api-key must be configured "
                                + "when vt.llm.analysis.provider=azure-openai");
                requireNonBlank(azureProperties.getModel(),
                        "vt.llm.analysis.azure-openai.model must be configured "
                                + "when vt.llm.analysis.provider=azure-openai");
                AzureSettings azureSettings = new AzureSettings();
                azureSettings.setEndpoint(azureProperties.getEndpoint());
                azureSettings.setApiKey(azureProperties.getApiKey());
                azureSettings.setModel(azureProperties.getModel());
                settings.setFramework(AiFramework.AZURE_OPENAI);
                settings.setSettings(azureSettings);
            }
            case PROVIDER_LITELLM -> {
                requireNonBlank(liteLlmProperties.getEndpoint(),
                        "vt.llm.analysis.litellm.endpoint must be configured "
                                + "when vt.llm.analysis.provider=litellm");
                requireNonBlank(liteLlmProperties.getBearerToken(),
                        "vt.llm.analysis.litellm.bearer-token must be configured "
                                + "when vt.llm.analysis.provider=litellm");
                requireNonBlank(liteLlmProperties.getModel(),
                        "vt.llm.analysis.litellm.model must be configured "
                                + "when vt.llm.analysis.provider=litellm");
                LiteLlmSettings liteLlmSettings = new LiteLlmSettings();
                liteLlmSettings.setEndpoint(liteLlmProperties.getEndpoint());
                liteLlmSettings.setBearerToken(liteLlmProperties.getBearerToken());
                liteLlmSettings.setModel(liteLlmProperties.getModel());
                // Runs after all three fields are set, on top of the blank checks above.
                liteLlmSettings.validate();
                settings.setFramework(AiFramework.LITELLM);
                settings.setSettings(liteLlmSettings);
            }
            default -> throw new IllegalStateException(
                    "Unknown vt.llm.analysis.provider: '" + provider
                            + "'. Allowed values: " + PROVIDER_BEDROCK + ", "
                            + PROVIDER_AZURE_OPENAI + ", " + PROVIDER_LITELLM);
        }

        return settings;
    }

    /**
     * Builds framework-appropriate {@link org.springframework.ai.chat.prompt.ChatOptions} for the
     * configured LLM provider: Azure options for the configured Azure model, generic options
     * otherwise (including when no provider is set).
     */
    public org.springframework.ai.chat.prompt.ChatOptions buildChatOptions(
            Double temperature, Integer maxTokens) {
        // Uses the non-throwing lookup, so an unset or unknown provider gets generic options
        // rather than an exception.
        AiFramework framework = getFrameworkOrNull();
        if (framework == AiFramework.AZURE_OPENAI) {
            return azureChatOptions(getModel(), temperature, maxTokens);
        }
        return genericChatOptions(temperature, maxTokens);
    }

    /**
     * Builds framework-appropriate {@link org.springframework.ai.chat.prompt.ChatOptions} for an
     * explicitly resolved provider, or generic options when it is null or not Azure. The Azure
     * branch matches {@link #buildChatOptions(Double, Integer)}.
     */
    public org.springframework.ai.chat.prompt.ChatOptions chatOptionsFor(
            SystemAiSettingsResolvedDto provider, Double temperature, Integer maxTokens) {
        // A null provider, or Azure with null settings, still yields options. With a null model,
        // Azure leaves temperature off.
        if (provider != null && provider.getFramework() == AiFramework.AZURE_OPENAI) {
            AiSettings settings = provider.getSettings();
            String model = settings == null ? null : settings.getModel();
            return azureChatOptions(model, temperature, maxTokens);
        }
        return genericChatOptions(temperature, maxTokens);
    }

    private static boolean isNonBlank(String value) {
        return value != null && !value.isBlank();
    }

    private static void requireNonBlank(String value, String message) {
        if (!isNonBlank(value)) {
            throw new IllegalStateException(message);
        }
    }

    /** Framework-agnostic options: temperature + max output tokens only. */
    private static org.springframework.ai.chat.prompt.ChatOptions genericChatOptions(
            Double temperature, Integer maxTokens) {
        // Null arguments leave the field unset rather than setting it to null.
        org.springframework.ai.chat.prompt.ChatOptions.Builder b =
                org.springframework.ai.chat.prompt.ChatOptions.builder();
        if (temperature != null) {
            b.temperature(temperature);
        }
        if (maxTokens != null) {
            b.maxTokens(maxTokens);
        }
        return b.build();
    }

    /** Azure: {@code maxCompletionTokens}, and {@code temperature} only for matching model prefixes. */
    public org.springframework.ai.chat.prompt.ChatOptions azureChatOptions(
            String model, Double temperature, Integer maxTokens) {
        // Max tokens are always sent as maxCompletionTokens; temperature only when the model
        // matches one of the configured prefixes.
        org.springframework.ai.openai.OpenAiChatOptions.Builder b =
                org.springframework.ai.openai.OpenAiChatOptions.builder();
        if (temperature != null && azureSupportsTemperature(model)) {
            b.temperature(temperature);
        }
        if (maxTokens != null) {
            b.maxCompletionTokens(maxTokens);
        }
        return b.build();
    }

    boolean azureSupportsTemperature(String model) {
        // A null prefix list means no model gets temperature.
        if (model == null || azureTemperatureModelPrefixes == null) {
            return false;
        }
        // Both sides are trimmed and lower-cased, so " GPT-4o-mini " matches prefix "gpt-4o",
        // while "gpt-4" matches neither default prefix.
        String normalised = model.trim().toLowerCase(Locale.ROOT);
        // Blank prefixes are dropped first: every string starts with an empty prefix, so a stray
        // comma would otherwise enable temperature for all models.
        return azureTemperatureModelPrefixes.stream()
                .filter(ConfiguredLlmProviderResolver::isNonBlank)
                .map(prefix -> prefix.trim().toLowerCase(Locale.ROOT))
                .anyMatch(normalised::startsWith);
    }
}
