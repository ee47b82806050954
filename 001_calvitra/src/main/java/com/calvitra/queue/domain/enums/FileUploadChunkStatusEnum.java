/*
 * States an uploaded file chunk can be in: initialized, completed or failed.
 */
package com.calvitra.queue.domain.enums;

public enum FileUploadChunkStatusEnum {

  INITIALIZED, COMPLETED, FAILED

}
