/*
 * Binds default Visi-Chat LLM settings from properties under vt.llm.visi-chat.default, with RAG
 * settings nested under its rag sub-prefix.
 */
package com.calvitra.systemaisettings.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Default Visi-Chat configuration properties from environment/application properties.
 */
@Configuration
@Data
@ConfigurationProperties(prefix = "vt.llm.visi-chat.default")
public class VisiChatDefaultProperties
{
  private String framework;
  private String endpoint;
  private String model;
  private String apiKey;
  /**
   * Boxed types stay null when a property is absent, rather than false or zero.
   */
  private Boolean streaming;
  /**
   * Starts non-null, so getRag() returns an object even when no rag properties are set.
   */
  private Rag rag = new Rag();

  @Data
  public static class Rag
  {
    private String endpoint;
    private Integer snippetCount;
    private Boolean sharingEnabled;
  }
}
