/*
 * Holds the new deadline lead time submitted to the update endpoint, limited to 1 through 365
 * days.
 */
package com.calvitra.notification.settings.dto;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
@Data
public class UpdateNotificationSettingsRequest {
  public static final int MIN_DEADLINE_LEAD_TIME_DAYS = 1;
  public static final int MAX_DEADLINE_LEAD_TIME_DAYS = 365;

  @Min(value = MIN_DEADLINE_LEAD_TIME_DAYS, message = "deadlineLeadTimeDays must be at least 1")
  @Max(value = MAX_DEADLINE_LEAD_TIME_DAYS, message = "deadlineLeadTimeDays must be at most 365")
  private int deadlineLeadTimeDays;
}
