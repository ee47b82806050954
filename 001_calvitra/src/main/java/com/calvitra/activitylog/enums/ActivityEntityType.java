/*
 * Kinds of item an activity can target or be owned by, with a parser that turns request text into
 * a constant.
 */
package com.calvitra.activitylog.enums;

import com.calvitra.activitylog.exception.InvalidActivityTargetException;

public enum ActivityEntityType {
  PROPOSAL,
  OPPORTUNITY,
  CONTRACT,
  MISC_ANALYSIS,
  SHRED_REPORT,
  AMENDMENT,
  ACRONYM_REPORT,
  OUTLINE,
  OUTLINE_ITEM,
  TECHNICAL_ALIGNMENT,
  DOCUMENT;

  /**
   * Converts valueOf's IllegalArgumentException into InvalidActivityTargetException naming the
   * rejected value; a null value raises NullPointerException, which is not converted.
   */
  public static ActivityEntityType parseEntityType(String value) {
    try {
      return valueOf(value);
    } catch (IllegalArgumentException e) {
      throw new InvalidActivityTargetException("Unknown entity type: " + value);
    }
  }
}
