/*
 * Serves the caller's in-app notifications over HTTP: a paged workspace feed, per-entity lists,
 * unread counts and read marking. Every endpoint first checks the IN_APP_NOTIFICATIONS flag. It
 * then takes the workspace id from the request context, maps the context's username to a workspace
 * user id through the repository, and passes both ids to the notification service, so each query
 * and update carries that workspace and recipient. Only the feed endpoint bounds its offset and
 * page size before delegating.
 */
package com.calvitra.notification.inapp.controller;

import com.calvitra.common.ContextManagerService;
import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;
import com.calvitra.notification.inapp.NotificationCategory;
import com.calvitra.notification.inapp.dto.NotificationFeedResponse;
import com.calvitra.notification.inapp.dto.NotificationResponse;
import com.calvitra.notification.inapp.service.InAppNotificationService;

import java.sql.SQLException;
import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@AllArgsConstructor
@RequestMapping(path = "/api/notifications")
public class InAppNotificationController {

    /**
     * Inclusive bounds that clampPageSize applies to the feed's requested pageSize.
     */
    private static final int MIN_PAGE_SIZE = 1;
    private static final int MAX_PAGE_SIZE = 100;

    /**
     * The service does the persistence work; the other three dependencies only gate the request
     * and identify the caller.
     */
    private final InAppNotificationService notificationService;
    private final ContextManagerService contextManagerService;
    private final FeatureFlagService featureFlagService;
    private final WorkspaceUsersRepository workspaceUsersRepository;

    /**
     * Paginated list of the caller's notifications in the active workspace. Supports optional
     * filtering by read state and category for the tabbed panel; {@code offset}/{@code pageSize}
     * drive the pagination, and the response's {@code hasMore} flag signals whether another
     * page exists.
     */
    @GetMapping
    public ResponseEntity<NotificationFeedResponse> getWorkspaceFeed(
            @RequestParam(required = false) Boolean isRead,
            @RequestParam(required = false) NotificationCategory category,
            @RequestParam(value = "offset", required = false, defaultValue = "0") int offset,
            @RequestParam(value = "pageSize", required = false, defaultValue = "20") int pageSize) throws SQLException {
        // As in every endpoint here, the flag check runs before any context or repository lookup.
        featureFlagService.requireEnabled(FeatureFlag.IN_APP_NOTIFICATIONS);
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        // The recipient comes from the authenticated username rather than from a request
        // parameter, so a caller cannot name another recipient.
        int recipientUserId = resolveRecipientUserId(workspaceId);
        // A negative offset becomes 0 (for example -5 gives 0), and pageSize is clamped, so a
        // requested 500 is sent as 100; isRead and category are passed through unchanged.
        return ResponseEntity.ok(notificationService.listForWorkspaceFeed(
                workspaceId, recipientUserId, isRead, category, Math.max(0, offset), clampPageSize(pageSize)));
    }

    /**
     * Count of the caller's unread notifications in the active workspace.
     */
    @GetMapping(path = "/count-unread")
    public ResponseEntity<Integer> countUnread() throws SQLException {
        featureFlagService.requireEnabled(FeatureFlag.IN_APP_NOTIFICATIONS);
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        int recipientUserId = resolveRecipientUserId(workspaceId);
        return ResponseEntity.ok(notificationService.countUnread(workspaceId, recipientUserId));
    }

    /**
     * The caller's notifications for a particular entity.
     */
    @GetMapping(path = "/entity/{entityType}/{entityId}")
    public ResponseEntity<List<NotificationResponse>> getEntityFeed(
            @PathVariable String entityType, @PathVariable int entityId) throws SQLException {
        featureFlagService.requireEnabled(FeatureFlag.IN_APP_NOTIFICATIONS);
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        int recipientUserId = resolveRecipientUserId(workspaceId);
        // The entityType path segment goes to the service exactly as given, with no conversion in
        // this controller.
        return ResponseEntity.ok(notificationService.listForEntity(workspaceId, recipientUserId, entityType, entityId));
    }

    /**
     * Count of the caller's unread notifications for a particular entity.
     */
    @GetMapping(path = "/entity/{entityType}/{entityId}/count-unread")
    public ResponseEntity<Integer> countUnreadForEntity(
            @PathVariable String entityType, @PathVariable int entityId) throws SQLException {
        featureFlagService.requireEnabled(FeatureFlag.IN_APP_NOTIFICATIONS);
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        int recipientUserId = resolveRecipientUserId(workspaceId);
        // This takes the same path and context lookups as getEntityFeed but returns only the
        // unread count for that entity.
        return ResponseEntity.ok(notificationService.countUnreadForEntity(workspaceId, recipientUserId, entityType, entityId));
    }

    /**
     * Mark a single notification read.
     */
    @PutMapping(path = "/{id}/read")
    public ResponseEntity<Void> markRead(@PathVariable int id) throws SQLException {
        featureFlagService.requireEnabled(FeatureFlag.IN_APP_NOTIFICATIONS);
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        int recipientUserId = resolveRecipientUserId(workspaceId);
        // Workspace and recipient ids go along with the notification id, which lets the service
        // tie the update to the caller's own notification in this workspace.
        notificationService.markRead(workspaceId, recipientUserId, id);
        return ResponseEntity.ok().build();
    }

    /**
     * Bulk variant of {@link #markRead} for the panel's "Mark all as read" tab action. The optional
     * {@code isRead}/{@code category} scope the marking to the visible tab's rows.
     */
    @PutMapping(path = "/mark-all-read")
    public ResponseEntity<Void> markAllRead(
            @RequestParam(required = false) Boolean isRead,
            @RequestParam(required = false) NotificationCategory category) throws SQLException {
        featureFlagService.requireEnabled(FeatureFlag.IN_APP_NOTIFICATIONS);
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        int recipientUserId = resolveRecipientUserId(workspaceId);
        // The filters match those of the feed, so the marking can cover exactly the tab being
        // viewed; either filter may be absent.
        notificationService.markAllRead(workspaceId, recipientUserId, isRead, category);
        return ResponseEntity.ok().build();
    }

    private int clampPageSize(int pageSize) {
        // Clamps to the range 1 to 100: 0 or -3 become 1, 500 becomes 100, and the default of 20
        // stays 20.
        return Math.min(MAX_PAGE_SIZE, Math.max(MIN_PAGE_SIZE, pageSize));
    }

    /** Resolves the username carried in the auth context to the workspace user id used for recipients. */
    private int resolveRecipientUserId(int workspaceId) throws SQLException {
        // The context is read again here for the username; every caller gets its workspaceId
        // argument from the same context.
        String username = contextManagerService.getContext().getUsername();
        return workspaceUsersRepository.getWorkspaceUserId(workspaceId, username);
    }
}
