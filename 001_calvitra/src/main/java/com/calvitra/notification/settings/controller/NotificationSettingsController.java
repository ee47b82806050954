/*
 * Exposes read and update endpoints for a workspace's notification lead-time setting, and both are
 * gated by the in-app notifications feature flag. The workspace id for each request comes from the
 * current request context, not from the client, so a caller only reads or changes its own
 * workspace's row. An update also resolves the acting workspace user from the context username and
 * passes that id to the service along with the new value.
 */
package com.calvitra.notification.settings.controller;

import com.calvitra.common.ContextManagerService;
import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;
import com.calvitra.notification.settings.dto.NotificationSettingsResponse;
import com.calvitra.notification.settings.dto.UpdateNotificationSettingsRequest;
import com.calvitra.notification.settings.service.NotificationSettingsService;

import jakarta.validation.Valid;

import java.sql.SQLException;

import lombok.AllArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@AllArgsConstructor
@RestController
@RequestMapping(path = "/api/notification-settings")
public class NotificationSettingsController {
  private final NotificationSettingsService notificationSettingsService;
  private final ContextManagerService contextManagerService;
  private final FeatureFlagService featureFlagService;
  private final WorkspaceUsersRepository workspaceUsersRepository;

  @GetMapping
  public ResponseEntity<NotificationSettingsResponse> getSettings() {
    // The flag check comes first, so it runs before any context lookup or database access.
    featureFlagService.requireEnabled(FeatureFlag.IN_APP_NOTIFICATIONS);
    int workspaceId = contextManagerService.getContext().getWorkspaceId();
    return ResponseEntity.ok(notificationSettingsService.getSettings(workspaceId));
  }

  @PutMapping
  public ResponseEntity<NotificationSettingsResponse> updateSettings(
      @RequestBody @Valid UpdateNotificationSettingsRequest request) throws SQLException {
    featureFlagService.requireEnabled(FeatureFlag.IN_APP_NOTIFICATIONS);
    int workspaceId = contextManagerService.getContext().getWorkspaceId();
    int actorUserId = resolveActorUserId(workspaceId);
    return ResponseEntity.ok(
        notificationSettingsService.updateDeadlineLeadTimeDays(
            workspaceId, request.getDeadlineLeadTimeDays(), actorUserId));
  }

  /**
   * Maps the context username to that user's id within the given workspace; a SQLException from
   * the lookup propagates out of the endpoint.
   */
  private int resolveActorUserId(int workspaceId) throws SQLException {
    String username = contextManagerService.getContext().getUsername();
    return workspaceUsersRepository.getWorkspaceUserId(workspaceId, username);
  }
}
