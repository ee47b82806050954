/*
 * Statuses of an upload collection, with CREATED and IN_PROGRESS grouped as the incomplete ones.
 */
package com.calvitra.queue.domain.enums;

import java.util.List;

public enum UploadCollectionStatusEnum {

  CREATED, IN_PROGRESS, COMPLETED, FAILED;

  /**
   * List.of makes this shared list unmodifiable, so getter callers cannot alter it.
   */
  private static final List<UploadCollectionStatusEnum> INCOMPLETE_STATUSES = List.of(
    CREATED, IN_PROGRESS
  );

  public static List<UploadCollectionStatusEnum> getIncompleteStatuses() {
    return INCOMPLETE_STATUSES;
  }

}
