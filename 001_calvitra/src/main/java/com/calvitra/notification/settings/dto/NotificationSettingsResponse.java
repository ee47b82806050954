/*
 * Carries a workspace id and its deadline lead time in days back to callers of both endpoints.
 */
package com.calvitra.notification.settings.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
@Data
@Builder
public class NotificationSettingsResponse {
  private int workspaceId;
  private int deadlineLeadTimeDays;
}
