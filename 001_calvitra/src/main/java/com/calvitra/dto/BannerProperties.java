/*
 * Holds banner settings defaulting to disabled, an empty message and white on a dark background.
 * The declared getter HTML-escapes the message, so Lombok does not generate its own.
 */
package com.calvitra.dto;

import com.calvitra.security.XSS;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class BannerProperties {
  private Boolean enabled = false;
  private String message = "";
  private String colour = "#FFFFFF";
  private String background = "#434159";

  public String getMessage() {
    return XSS.escapeHtml(message);
  }
}
