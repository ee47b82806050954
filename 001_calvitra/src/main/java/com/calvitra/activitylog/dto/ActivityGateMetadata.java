/*
 * Metadata for stage-gate moves of a named item: each Gate gives from and to stages, an outcome, a
 * skip note and question-and-answer responses, grouped under a move group id.
 */
package com.calvitra.activitylog.dto;

import java.util.List;

public record ActivityGateMetadata(
    String name,
    int schemaVersion,
    String moveGroupId,
    int responseCount,
    boolean truncated,
    List<Gate> gates) {

  public static final int SCHEMA_VERSION = 1;

  public static final int MAX_TOTAL_LENGTH = 5000;

  public record Gate(
      String fromStage,
      String toStage,
      String outcome,
      String skipNote,
      List<Response> responses) {}

  public record Response(String question, String answer) {}
}
