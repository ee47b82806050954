/*
 * Binds the LiteLLM endpoint, bearer token and model name from configuration; each stays null when
 * its property is not set.
 */
package com.calvitra.systemaisettings.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * LiteLLM settings of the analysis LLM ({@code vt.llm.analysis.provider=litellm}).
 */
@Configuration
@Data
@ConfigurationProperties(prefix = "vt.llm.analysis.litellm")
public class LiteLlmProviderProperties
{
  private String endpoint;
  /**
   * Bound from vt.llm.analysis.litellm.bearer-token through Spring Boot's relaxed binding.
   */
  private String bearerToken;
  private String model;
}
