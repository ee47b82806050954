/*
 * Binds the Azure OpenAI endpoint, API key and model name from configuration; each stays null when
 * its property is not set.
 */
package com.calvitra.systemaisettings.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Azure OpenAI settings of the analysis LLM ({@code vt.llm.analysis.provider=azure-openai}).
 */
@Configuration
@Data
@ConfigurationProperties(prefix = "vt.llm.analysis.azure-openai")
public class AzureOpenAiProviderProperties
{
  private String endpoint;
  /**
   * Bound from vt.llm.analysis.azure-openai.api-key through Spring Boot's relaxed binding.
   */
  private String apiKey;
  private String model;
}
