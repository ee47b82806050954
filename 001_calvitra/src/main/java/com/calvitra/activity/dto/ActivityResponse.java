/*
 * Holds one activity entry, serialized with the JSON keys Date, User, Event and EventId;
 * ActivityService fills date with epoch milliseconds.
 */
package com.calvitra.activity.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@NoArgsConstructor
@AllArgsConstructor
public class ActivityResponse {
  @JsonProperty(value = "Date", index = 0)
  private long date;
  @JsonProperty("User")
  private String User;
  @JsonProperty("Event")
  private String Event;
  @JsonProperty("EventId")
  private String EventId;

}
