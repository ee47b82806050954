/*
 * Carries a settings record's last editor, last update time and lock flag for JSON.
 */
package com.calvitra.settings.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Settings {

  @JsonProperty(value="updatedBy")
  private String updatedBy;
  /**
   * Exchanged as a day, month-text, year, 24-hour-time string, not ISO format.
   */
  @JsonProperty(value="lastUpdated")
  @JsonFormat(shape= JsonFormat.Shape.STRING, pattern="dd, MMM, yyyy HH:mm:ss")
  private LocalDateTime lastUpdated;
  
  private boolean locked;
}
