package com.calvitra.queue.domain.enums;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Overall status of a document. Derived from the more granular
 * {@link DocumentQueueProcessingStatusEnum} values tracked during processing.
 */
@AllArgsConstructor(access = AccessLevel.PRIVATE)
@Getter
public enum DocumentQueueOverallProcessingStatusEnum {

  /** The document is still somewhere in the ingestion pipeline. */
  IN_PROGRESS(EnumSet.of(
      DocumentQueueProcessingStatusEnum.UPLOADING,
      DocumentQueueProcessingStatusEnum.DOWNLOADING,
      DocumentQueueProcessingStatusEnum.REPLACING,
      DocumentQueueProcessingStatusEnum.QUEUED,
      DocumentQueueProcessingStatusEnum.PROCESSING,
      DocumentQueueProcessingStatusEnum.NOT_INDEXED)),

  /** The document has finished processing successfully. */
  COMPLETED(EnumSet.of(DocumentQueueProcessingStatusEnum.COMPLETED)),

  /** The document failed during processing. */
  FAILED(EnumSet.of(DocumentQueueProcessingStatusEnum.FAILED));

  // All granular processing statuses that roll up into this overall status.
  private final Set<DocumentQueueProcessingStatusEnum> granularStates;

  /**
   * Returns the overall status a certain granular status maps to, or throws if no mapping exists.
   */
  public static DocumentQueueOverallProcessingStatusEnum from(DocumentQueueProcessingStatusEnum status) {
    // The sets are disjoint, so findFirst finds at most one match. AWAITING_SSE is in no set, and
    // EnumSet.contains(null) is false, so passing either one throws IllegalArgumentException.
    return Arrays.stream(values())
        .filter(overall -> overall.granularStates.contains(status))
        .findFirst()
        .orElseThrow(() -> new IllegalArgumentException("No overall status mapping for " + status));
  }

  /** The granular states as a comma-separated list of 'NAME' string literals for use in SQL. */
  public String granularStatesAsSqlList() {
    // EnumSet iterates in declaration order, so IN_PROGRESS gives
    // 'UPLOADING','DOWNLOADING','REPLACING','QUEUED','PROCESSING','NOT_INDEXED'. Constant names
    // contain no quotes, so no escaping is needed.
    return granularStates.stream()
        .map(s -> "'" + s.name() + "'")
        .collect(Collectors.joining(","));
  }

}
