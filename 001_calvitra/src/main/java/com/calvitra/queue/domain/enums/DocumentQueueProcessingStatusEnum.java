/*
 * Granular document processing states; all but AWAITING_SSE roll up to an overall status.
 */
package com.calvitra.queue.domain.enums;

public enum DocumentQueueProcessingStatusEnum {

  UPLOADING,
  DOWNLOADING,
  REPLACING,
  QUEUED,
  PROCESSING,
  COMPLETED,
  FAILED,
  NOT_INDEXED,
  AWAITING_SSE

}
