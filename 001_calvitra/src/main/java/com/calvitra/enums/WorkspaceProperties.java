/*
 * Workspace-level setting keys, where toString returns the key text and fromText maps text back to
 * a constant. fromText compares input against these key strings as written, including spellings
 * such as treshold and sentance, so changing a key changes which input resolves to it.
 */
package com.calvitra.enums;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public enum WorkspaceProperties {
  RESERVED_LICENSES("reserved_licenses"),
  ANONYMIZE_USERS("anonymize_users"),
  IS_LIX_ALWAYS_ENABLED("is_lix_always_enabled"),
  LONG_SENTENCE_CUTOFF("long_sentence_cutoff"),
  PASSWORD_EXPIRY_PERIOD("password_expiry_period"),
  /**
   * Unlike the other keys, this one is capitalised, but fromText still finds it from "status"
   * because the match ignores case.
   */
  STATUS("Status"),
  TRESHOLD_AVG_SENTENCE_LOWER("treshold_avg_sentance_lower"),
  TRESHOLD_AVG_SENTENCE_UPPER("treshold_avg_sentance_upper"),
  TRESHOLD_GRADE_LEVEL_LOWER("treshold_grade_level_lower"),
  TRESHOLD_GRADE_LEVEL_UPPER("treshold_grade_level_upper"),
  TRESHOLD_LIX_READABILITY_LOWER("treshold_lix_readability_lower"),
  TRESHOLD_LIX_READABILITY_UPPER("treshold_lix_readability_upper"),
  TRESHOLD_LONG_SENTENCE_LOWER("treshold_long_sentance_lower"),
  TRESHOLD_LONG_SENTENCE_UPPER("treshold_long_sentance_upper"),
  TRESHOLD_PASSIVE_VOICE_LOWER("treshold_passive_voice_lower"),
  TRESHOLD_PASSIVE_VOICE_UPPER("treshold_passive_voice_upper"),
  TRESHOLD_READABILITY_LOWER("treshold_readability_lower"),
  TRESHOLD_READABILITY_UPPER("treshold_readability_upper"),
  VERY_LONG_SENTENCE_CUTOFF("very_long_sentence_cutoff"),
  BANNER_MESSAGE("banner_message"),
  BANNER_COLOUR("banner_colour"),
  /**
   * The key is banner_background, without the colour suffix that the constant name has.
   */
  BANNER_BACKGROUND_COLOUR("banner_background"),
  BANNER_ENABLED("banner_enabled");

  private final String text;

  @Override
  public String toString() {
    return text;
  }

  /**
   * Linear, case-insensitive scan. It returns null for unknown text, and also for null input,
   * because equalsIgnoreCase(null) is false.
   */
  public static WorkspaceProperties fromText(String text) {
    for (WorkspaceProperties workspaceProperties : WorkspaceProperties.values()) {
      if (workspaceProperties.text.equalsIgnoreCase(text)) {
        return workspaceProperties;
      }
    }
    return null;
  }
}
