/*
 * Screens where prompts can be shown. Each constant carries a readable label, which Lombok exposes
 * as getDisplayName().
 */
package com.calvitra.prompts.dto;

import lombok.Getter;

@Getter
public enum DisplayContext {

  MISC_ANALYSIS_WRITING_EDITING("Misc Analysis - Writing & Editing"),
  TRACKED_OPPORTUNITY_RESEARCH("Tracked Opportunity - Research"),
  PROPOSALS_WRITING_EDITING("Proposals - Writing & Editing");

  private final String displayName;

  DisplayContext(String displayName) {
    this.displayName = displayName;
  }

}
