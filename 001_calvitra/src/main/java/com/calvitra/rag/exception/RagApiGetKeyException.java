/*
 * Checked exception carrying only a message; getApiKey throws it when the key property is null.
 */
package com.calvitra.rag.exception;

public class RagApiGetKeyException extends Exception {

  public RagApiGetKeyException(String message) {
    super(message);
  }
}
