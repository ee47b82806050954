/*
 * Pairs a field name with an error message; the annotated constructor lets Jackson also rebuild
 * one from JSON.
 */
package com.calvitra.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ErrorResponse {

  private String field;
  private String error;

  public ErrorResponse(@JsonProperty("field") final String field, @JsonProperty("error") final String error) {
    this.field = field;
    this.error = error;
  }
}
