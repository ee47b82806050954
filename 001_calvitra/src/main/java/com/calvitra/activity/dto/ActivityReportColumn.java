/*
 * Names the columns an activity report can be sorted by. from returns the constant whose key
 * matches exactly, or null for an empty, null or unknown key, and toString gives the key back.
 */
package com.calvitra.activity.dto;

import lombok.AllArgsConstructor;

import org.apache.commons.lang3.StringUtils;

@AllArgsConstructor
public enum ActivityReportColumn {
  DESCRIPTION("description"),
  EVENT_TIMESTAMP("event_timestamp"),
  USER("user_name");

  private final String text;

  public static ActivityReportColumn from(String text) {
    if (StringUtils.isEmpty(text)) {
      return null;
    }

    for (ActivityReportColumn b : ActivityReportColumn.values()) {
      if (b.text.equals(text)) {
        return b;
      }
    }
    return null;
  }

  @Override
  public String toString() {
    return text;
  }
}
