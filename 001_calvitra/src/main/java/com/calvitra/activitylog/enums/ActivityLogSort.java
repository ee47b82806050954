/*
 * Maps a requested sort column id to a constant, ignoring case after trimming, and defaults to
 * date-time sorting when no column is given.
 */
package com.calvitra.activitylog.enums;

import com.calvitra.activitylog.exception.InvalidActivitySummaryRequestException;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum ActivityLogSort {

  USER("user"),
  AREA("area"),
  LOCATION("location"),
  ITEM("item"),
  TYPE("type"),
  DATE_TIME("dateTime");

  private final String columnId;

  /**
   * " Area " gives AREA, null or blank gives DATE_TIME, and "name" throws
   * InvalidActivitySummaryRequestException quoting the untrimmed value.
   */
  public static ActivityLogSort from(String value) {
    if (value == null || value.isBlank()) {
      return DATE_TIME;
    }

    String normalized = value.trim();
    for (ActivityLogSort sort : values()) {
      if (sort.columnId.equalsIgnoreCase(normalized)) {
        return sort;
      }
    }

    throw new InvalidActivitySummaryRequestException("Unsupported sort column: " + value);
  }
}
