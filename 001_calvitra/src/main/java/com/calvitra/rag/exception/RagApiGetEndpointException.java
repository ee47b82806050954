/*
 * Checked exception carrying only a message; getApiEndpoint throws it when no endpoint is
 * configured.
 */
package com.calvitra.rag.exception;

public class RagApiGetEndpointException extends Exception {
  public RagApiGetEndpointException(String message) {
    super(message);
  }
}
