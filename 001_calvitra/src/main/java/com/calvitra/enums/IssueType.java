/*
 * Readability issue kinds, each with a distinct power-of-two value from 1 to 128 plus NONE at 0. A
 * constant can be resolved either from one bit value or from text.
 */
package com.calvitra.enums;

import com.calvitra.utils.CommonUtils;

/**
 * Enum representing different types of issues, each identified by a bit value.
 */
public enum IssueType {
  NONE(0),
  PASSIVE_ISSUE(1),
  HIDDEN_VERB_ISSUE(2),
  LONG_SENTENCE_ISSUE(4),
  VERY_LONG_SENTENCE_ISSUE(8),
  LONG_WORD_ISSUE(16),
  LONG_WORD_LIX_ISSUE(32),
  BAD_READABILITY_SCORE_ISSUE(64),
  ADEQUATE_WORD_COUNT(128);

  private final int bit;

  IssueType(int bit) {
    this.bit = bit;
  }

  public int getBit() {
    return bit;
  }

  /**
   * Linear scan for one exact value, so a combined value such as 3 throws
   * IllegalArgumentException.
   */
  public static IssueType fromBit(int bit) {
    for (IssueType issue : values()) {
      if (issue.bit == bit) {
        return issue;
      }
    }
    throw new IllegalArgumentException("Invalid issue type bit: " + bit);
  }

  /**
   * Only "Sentence" is special-cased; any other text gets _ISSUE appended after conversion, so
   * NONE and ADEQUATE_WORD_COUNT are never returned. A null value throws NullPointerException,
   * which this catch does not cover.
   */
  public static IssueType fromString(String value) {
    try {
      if (value.equals("Sentence")) {
        return LONG_SENTENCE_ISSUE;
      }
      return IssueType.valueOf(CommonUtils.camelCaseToSnakeCase(value) + "_ISSUE");
    } catch (IllegalArgumentException e) {
      throw new IllegalArgumentException("Invalid issue type: " + value);
    }
  }
}
