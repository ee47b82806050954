/*
 * Catalogue of actions an activity event can record, each with a human-readable past-tense label
 * exposed through the Lombok-generated getLabel().
 */
package com.calvitra.activitylog.enums;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum ActionType {
  CREATE("Created"),
  UPDATE("Updated"),
  DELETE("Deleted"),
  ARCHIVE("Archived"),
  UNARCHIVE("Unarchived"),
  MOVE("Moved"),
  IMPORT("Imported"),
  EXPORT("Exported"),
  GENERATE("Generated"),
  ANALYSE("Analysed"),
  RECHECK("Rechecked"),
  TRACK("Tracked"),
  UNTRACK("Untracked"),
  CONVERT("Converted"),
  ASSOCIATE("Associated"),
  DISASSOCIATE("Disassociated"),

  // Fired when an item's current Stage is changed.
  STAGE_CHANGE("Stage Changed"),

  // Authentication and account actions
  LOGIN("Logged In"),
  LOGOUT("Logged Out"),
  LOGIN_FAILED("Login Failed"),
  PASSWORD_CHANGE("Password Changed"),
  ACTIVATE("Activated"),
  DEACTIVATE("Deactivated"),

  VIEW("Viewed"),

  // Task board actions
  COMPLETE("Completed"),
  ASSIGN("Assigned"),
  UNASSIGN("Unassigned"),
  COMMENT("Commented");

  /**
   * Display text shown in place of the constant name, e.g. STAGE_CHANGE renders as "Stage
   * Changed"; it is set once through the generated constructor and cannot change.
   */
  private final String label;
}
