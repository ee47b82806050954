/*
 * Holds the HTTP connection-pool and timeout settings for LLM calls, bound by Spring from
 * properties under vt.llm.http, with each field keeping the default shown unless a property
 * overrides it.
 */
package com.calvitra.systemaisettings.config;

import java.time.Duration;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Configuration for the LLM HTTP connection pool.
 */
@Configuration
@Data
@ConfigurationProperties(prefix = "vt.llm.http")
public class LlmHttpPoolProperties
{
  private int maxConnections = 50;
  private Duration maxIdleTime = Duration.ofSeconds(30);
  private Duration maxLifeTime = Duration.ofMinutes(5);
  private Duration evictInBackground = Duration.ofSeconds(60);
  private Duration pendingAcquireTimeout = Duration.ofSeconds(10);
  private Duration connectTimeout = Duration.ofSeconds(10);
  /**
   * 900 seconds is 15 minutes, far longer than the 10-second connect and pending-acquire timeouts.
   */
  private Duration responseTimeout = Duration.ofSeconds(900);
}
