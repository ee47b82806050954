/*
 * Checked exception carrying only a message, so callers must declare or catch it.
 */
package com.calvitra.queue.exception;

public class FileUploadNotFoundException extends Exception {

  public FileUploadNotFoundException(String errorMessage) {
    super(errorMessage);
  }

}
