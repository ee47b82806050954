/*
 * Upload processing types; QUEUE is the only constant defined here.
 */
package com.calvitra.queue.domain.enums;

public enum FileUploadProcessTypeEnum {

  QUEUE

}
