package com.calvitra.systemaisettings.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Bedrock settings of the analysis LLM ({@code vt.llm.analysis.provider=bedrock}). Credentials come
 * from the default AWS provider chain.
 */
@Configuration
@Data
@ConfigurationProperties(prefix = "vt.llm.analysis.bedrock")
public class BedrockProviderProperties
{
  private String model;
  private String region;
  /**
   * Caps the whole call and each attempt.
   */
  private long timeoutSeconds = 60;
}
