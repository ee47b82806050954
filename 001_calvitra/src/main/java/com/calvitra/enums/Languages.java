/*
 * Language codes, with toString giving a two-letter code, or UNKNOWN for LANGUAGE_UNDETECTED,
 * instead of the constant name.
 */
package com.calvitra.enums;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public enum Languages {
  LANGUAGE_UNDETECTED("UNKNOWN"),
  ENGLISH("EN"),
  FRENCH("FR"),
  SPANISH("ES");

  private final String text;

  @Override
  public String toString() {
    return text;
  }
}
