/*
 * System-level setting keys with toString giving the key. PASSWORD_EXPIRY uses
 * password_expiry_period, the same text as a workspace property key.
 */
package com.calvitra.enums;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public enum SystemProperties {
  ANONYMIZE("anonymize"),
  PASSWORD_EXPIRY("password_expiry_period");

  private final String text;

  @Override
  public String toString() {
    return text;
  }
}
