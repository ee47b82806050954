/*
 * Immutable record of a named item's changes (criticality, and notes added, changed or removed),
 * carrying a schema version, change count and truncation flag beside the entry list.
 */
package com.calvitra.activitylog.dto;

import java.util.List;

public record ActivityChangeMetadata(
    String name,
    int schemaVersion,
    int changeCount,
    boolean truncated,
    List<ChangeEntry> changes) {

  public static final int SCHEMA_VERSION = 1;

  public static final int MAX_TOTAL_LENGTH = 5000;

  public enum ChangeType {
    CRITICALITY,
    NOTE_ADDED,
    NOTE_CHANGED,
    NOTE_REMOVED
  }

  public record ChangeEntry(
      ChangeType type,
      String paragraph,
      String sheet,
      String from,
      String to,
      String text) {}
}
