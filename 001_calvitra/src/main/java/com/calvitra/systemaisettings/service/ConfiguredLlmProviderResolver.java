/*
 * Turns the analysis provider key into the settings and chat options the analysis flows call with,
 * backed by the Bedrock and Azure OpenAI property holders. Only the keys bedrock and azure-openai
 * are recognised. resolve is strict and throws IllegalStateException when the key is unknown or a
 * required property is blank. The other lookups are lenient and report null or false instead.
 * buildChatOptions picks the builder type by framework so Azure calls carry maxCompletionTokens.
 */
package com.calvitra.systemaisettings.service;

import com.calvitra.systemaisettings.config.AzureOpenAiProviderProperties;
import com.calvitra.systemaisettings.config.BedrockProviderProperties;
import com.calvitra.systemaisettings.dto.AnalysisLlmInfoDto;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.model.AiFramework;
import com.calvitra.systemaisettings.model.AzureSettings;
import com.calvitra.systemaisettings.model.BedrockSettings;

import lombok.RequiredArgsConstructor;

import org.springframework.ai.chat.prompt.ChatOptions;
import org.springframework.ai.openai.OpenAiChatOptions;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Resolves the LLM used by the analysis flows from {@code vt.llm.analysis.provider}.
 */
@Service
@RequiredArgsConstructor
public class ConfiguredLlmProviderResolver {
  /**
   * Keys are compared case-sensitively with equals, so a differently cased value counts as
   * unknown.
   */
  private static final String PROVIDER_BEDROCK = "bedrock";
  private static final String PROVIDER_AZURE_OPENAI = "azure-openai";

  private final BedrockProviderProperties bedrockProperties;
  private final AzureOpenAiProviderProperties azureProperties;

  /**
   * Empty by default, which the lenient lookups treat as unconfigured and resolve rejects through
   * its default branch.
   */
  @Value("${vt.llm.analysis.provider:}")
  private String provider;

  public AiFramework getFramework() {
    // Goes through resolve, so it throws when the provider or its required properties are missing;
    // getFrameworkOrNull is the non-throwing variant.
    return resolve().getFramework();
  }

  /** The configured provider key ({@code bedrock} or {@code azure-openai}), or blank if unset. */
  public String getProviderKey() {
    return provider;
  }

  /** The configured analysis-call model for the active provider, or null when unconfigured. */
  public String getModel() {
    if (PROVIDER_AZURE_OPENAI.equals(provider)) {
      return azureProperties.getModel();
    }
    if (PROVIDER_BEDROCK.equals(provider)) {
      return bedrockProperties.getModel();
    }
    return null;
  }

  /**
   * Maps the key alone; unlike getFramework it does not check that the provider's properties are
   * set.
   */
  public AiFramework getFrameworkOrNull() {
    if (PROVIDER_AZURE_OPENAI.equals(provider)) {
      return AiFramework.AZURE_OPENAI;
    }
    if (PROVIDER_BEDROCK.equals(provider)) {
      return AiFramework.BEDROCK;
    }
    return null;
  }

  public boolean isConfigured() {
    // Bedrock needs only a non-blank model, while Azure needs endpoint, API key and model,
    // matching the checks resolve enforces.
    if (PROVIDER_BEDROCK.equals(provider)) {
      return isNonBlank(bedrockProperties.getModel());
    }
    if (PROVIDER_AZURE_OPENAI.equals(provider)) {
      return isNonBlank(azureProperties.getEndpoint())
          && isNonBlank(azureProperties.getApiKey())
          && isNonBlank(azureProperties.getModel());
    }
    return false;
  }

  /**
   * The Azure API key is not copied into the result; configured is recomputed from isConfigured
   * rather than assumed.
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
    if (PROVIDER_BEDROCK.equals(provider)) {
      return AnalysisLlmInfoDto.builder()
          .configured(isConfigured())
          .framework(AiFramework.BEDROCK.name())
          .model(bedrockProperties.getModel())
          .build();
    }
    // An unknown key is echoed as the framework so the bad value shows up, while a blank key
    // yields null.
    return AnalysisLlmInfoDto.builder()
        .configured(false)
        .framework(isNonBlank(provider) ? provider : null)
        .build();
  }

  public SystemAiSettingsResolvedDto resolve() {
    // A fresh DTO is built per call, and only framework and settings are set on it.
    var settings = new SystemAiSettingsResolvedDto();

    switch (provider) {
      case PROVIDER_BEDROCK -> {
        requireNonBlank(
            bedrockProperties.getModel(),
            "vt.llm.analysis.bedrock.model must be configured when"
                + " vt.llm.analysis.provider=bedrock");

        var bedrockSettings = new BedrockSettings();
        bedrockSettings.setModel(bedrockProperties.getModel());
        settings.setFramework(AiFramework.BEDROCK);
        settings.setSettings(bedrockSettings);
      }
      case PROVIDER_AZURE_OPENAI -> {
        // Azure properties are checked in the order endpoint, API key, model, so only the first
        // blank one is reported.
        requireNonBlank(
            azureProperties.getEndpoint(),
            "vt.llm.analysis.azure-openai.endpoint must be configured when"
                + " vt.llm.analysis.provider=azure-openai");
        requireNonBlank(
            azureProperties.getApiKey(),
            "vt.llm.analysis.azure-openai.api-key must be configured when"
                + " vt.llm.analysis.provider=azure-openai");
        requireNonBlank(
            azureProperties.getModel(),
            "vt.llm.analysis.azure-openai.model must be configured when"
                + " vt.llm.analysis.provider=azure-openai");

        var azureSettings = new AzureSettings();
        azureSettings.setEndpoint(azureProperties.getEndpoint());
        azureSettings.setApiKey(azureProperties.getApiKey());
        azureSettings.setModel(azureProperties.getModel());
        settings.setFramework(AiFramework.AZURE_OPENAI);
        settings.setSettings(azureSettings);
      }
      // Reached for the blank default and misspelled keys alike.
      default -> throw new IllegalStateException(
          "Unknown vt.llm.analysis.provider: '"
              + provider
              + "'. Allowed values: bedrock, azure-openai");
    }

    return settings;
  }

  /**
   * Uses getFrameworkOrNull, so an unconfigured provider falls back to the generic builder instead
   * of throwing.
   */
  public ChatOptions.Builder buildChatOptions(Double temperature, Integer maxTokens) {
    return buildChatOptions(getFrameworkOrNull(), temperature, maxTokens);
  }

  /**
   * Whitespace-only strings count as blank.
   */
  private static boolean isNonBlank(String value) {
    return value != null && !value.isBlank();
  }

  private static void requireNonBlank(String value, String message) {
    if (!isNonBlank(value)) {
      throw new IllegalStateException(message);
    }
  }

  /**
   * Builds {@link ChatOptions} appropriate for the given {@link AiFramework}. Azure OpenAI uses the
   * OpenAi-specific {@code maxCompletionTokens}; other framework types use the plain
   * {@code maxTokens} field.
   */
  public ChatOptions.Builder buildChatOptions(AiFramework framework, Double temperature, Integer maxTokens) {
    // Every other framework, including null, gets the generic builder with plain maxTokens.
    if (framework == AiFramework.AZURE_OPENAI) {
      OpenAiChatOptions.Builder builder = OpenAiChatOptions.builder();
      // A null temperature or token limit leaves that option unset on the builder.
      if (temperature != null) {
        builder.temperature(temperature);
      }
      if (maxTokens != null) {
        builder.maxCompletionTokens(maxTokens);
      }
      return builder;
    }
    ChatOptions.Builder<? extends ChatOptions.Builder<?>> builder = ChatOptions.builder();
    if (temperature != null) {
      builder.temperature(temperature);
    }
    if (maxTokens != null) {
      builder.maxTokens(maxTokens);
    }
    return builder;
  }
}
