/*
 * States of a file upload: waiting, processing, completed or failed.
 */
package com.calvitra.queue.domain.enums;

public enum FileUploadStatusEnum {

  WAITING, PROCESSING, COMPLETED, FAILED

}
