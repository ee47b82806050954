/*
 * One prompt with its order, shortcut and text. Lombok generates the accessors and equality
 * methods.
 */
package com.calvitra.prompts.dto;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class Prompt {
  private int order;
  private String shortcut;
  private String prompt;

  // Accept both "promptType" and "type" when deserializing.
  @JsonProperty("promptType")
  @JsonAlias("type")
  private PromptType type;
}
