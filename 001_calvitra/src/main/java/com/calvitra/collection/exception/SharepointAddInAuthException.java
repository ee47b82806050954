/*
 * Unchecked exception built from a message, optionally with the Throwable that caused it.
 */
package com.calvitra.collection.exception;

public class SharepointAddInAuthException extends RuntimeException {
  public SharepointAddInAuthException(String message) {
    super(message);
  }

  public SharepointAddInAuthException(String message, Throwable cause) {
    super(message, cause);
  }
}
