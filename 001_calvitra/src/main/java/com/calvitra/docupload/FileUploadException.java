/*
 * Checked exception for rejected or failed uploads, with an optional wrapped cause.
 */
package com.calvitra.docupload;

public class FileUploadException extends Exception {

  public FileUploadException(String msg) {
    super(msg);
  }

  public FileUploadException(String msg, Exception inner) {
    super(msg, inner);
  }
}
