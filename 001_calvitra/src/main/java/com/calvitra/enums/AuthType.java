/*
 * Authentication methods whose toString gives mixed-case text, such as UsernamePassword or saml,
 * instead of the constant name.
 */
package com.calvitra.enums;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public enum AuthType {
  SSO("SSO"),
  USERNAME_PASSWORD("UsernamePassword"),
  SAML("saml");

  private final String text;

  @Override
  public String toString() {
    return text;
  }
}
