package com.calvitra.notification.inapp.service;

import com.calvitra.documentstore.db.tables.pojos.Notification;
import com.calvitra.exception.GenericNotFoundException;
import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;
import com.calvitra.notification.inapp.NotificationCategory;
import com.calvitra.notification.inapp.dto.NotificationCreateRequest;
import com.calvitra.notification.inapp.dto.NotificationFeedResponse;
import com.calvitra.notification.inapp.dto.NotificationResponse;
import com.calvitra.notification.inapp.mapper.InAppNotificationMapper;
import com.calvitra.notification.inapp.repository.InAppNotificationRepository;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Service;

/**
 * Service for reading, creating, and managing in-app notification records.
 *
 * <p>Creation is gated on the {@link FeatureFlag#IN_APP_NOTIFICATIONS} feature flag and
 * delegates to {@link InAppNotificationRepository}. {@link #create} returns
 * {@link Optional#empty()} — never throws — when the flag is disabled, so callers do not
 * need to check the flag themselves.
 *
 * <p>Read and mark-read operations are NOT flag-gated: if a record exists in the DB, the
 * user can see it.
 */
@Service
@AllArgsConstructor
public class InAppNotificationService {

    /**
     * Package-visible so other code in the package can match on the exact message.
     */
    static final String NOTIFICATION_NOT_FOUND = "Notification not found";

    private final InAppNotificationRepository notificationRepository;
    private final FeatureFlagService featureFlagService;
    private final NotificationEnricher notificationEnricher;
    private final NotificationDetailPresence notificationDetailPresence;

    /**
     * Creates a notification for the given request and returns its response representation.
     *
     * <p>When the {@link FeatureFlag#IN_APP_NOTIFICATIONS} flag is disabled the call is a no-op and
     * {@link Optional#empty()} is returned. The caller can decide whether to treat that
     * as an error; this method never throws on a disabled flag.
     *
     * <p>This service does not check whether {@code recipientUserId} equals {@code actorUserId}.
     *
     * @param request validated creation request
     * @return the persisted notification as a response DTO, or empty when the flag is off
     */
    public Optional<NotificationResponse> create(NotificationCreateRequest request) {
        // The flag is checked on every call, so disabling it stops inserts immediately without a
        // restart.
        if (!featureFlagService.isEnabled(FeatureFlag.IN_APP_NOTIFICATIONS)) {
            return Optional.empty();
        }
        Notification created = notificationRepository.insert(request);
        // No enrichment on create: actorName and entityTitle are null and both target flags false,
        // unlike feed responses.
        return Optional.of(InAppNotificationMapper.toResponse(created));
    }

    /**
     * Returns a paginated feed of notifications for the given recipient with optional filters.
     *
     * <p>Results are ordered newest-first.
     *
     * @param workspaceId    tenant scope
     * @param recipientUserId recipient
     * @param isReadFilter   if non-null, only read ({@code true}) or unread ({@code false}) rows
     * @param categoryFilter if non-null, only rows in this category; null covers all categories
     * @param offset         row offset for pagination
     * @param pageSize       maximum rows to return
     * @return paginated list of matching notifications
     */
    public NotificationFeedResponse listForWorkspaceFeed(
        int workspaceId, int recipientUserId, Boolean isReadFilter, NotificationCategory categoryFilter, int offset, int pageSize) {
        // We over-fetch by one to detect whether another page exists without a separate count query.
        List<Notification> notifications =
            notificationRepository.listByRecipient(
                workspaceId, recipientUserId, isReadFilter, categoryFilter, offset, pageSize + 1);
        // Example: pageSize 20, 21 rows returned → hasMore true and 20 rows sent; 20 or fewer
        // returned → hasMore false.
        boolean hasMore = notifications.size() > pageSize;
        // Drops the look-ahead row so it is neither enriched nor returned.
        List<Notification> page = notifications.stream().limit(pageSize).toList();
        List<NotificationResponse> responses = toResponses(workspaceId, page);
        return NotificationFeedResponse.builder()
            .notifications(responses)
            .offset(offset)
            .pageSize(pageSize)
            .hasMore(hasMore)
            .build();
    }

    /**
     * Returns the newest notifications for one recipient pinned to one entity, up to the
     * repository's per-entity limit. Read state is intentionally NOT filtered (only the
     * unread count, see {@link #countUnreadForEntity}, drops to zero once read).
     */
    public List<NotificationResponse> listForEntity(int workspaceId, int recipientUserId, String entityType, int entityId) {
        // Capped by the repository at 20 rows; read and unread rows are both included.
        return toResponses(
            workspaceId, notificationRepository.listByRecipientAndEntity(workspaceId, recipientUserId, entityType, entityId));
    }

    /**
     * Returns a recipient's notifications across an entity-type set, newest-first, up to {@code limit}.
     * Unlike {@link #listForEntity} it ignores read state AND category, and applies an optional
     * {@code from}/{@code to} window on creation time.
     */
    public List<NotificationResponse> listForEntityTypeWidget(
        int workspaceId, int recipientUserId, List<String> entityTypes, OffsetDateTime from, OffsetDateTime to, int limit) {
        // The caller's limit goes straight through; there is no look-ahead row and no hasMore.
        return toResponses(
            workspaceId,
            notificationRepository.listByRecipientAndEntityTypes(workspaceId, recipientUserId, entityTypes, from, to, limit));
    }

    private List<NotificationResponse> toResponses(int workspaceId, List<Notification> notifications) {
        // Enrichment and detail presence each run once for the whole list, not per notification.
        NotificationEnricher.Enrichment enrichment = notificationEnricher.enrich(workspaceId, notifications);
        // Notifications whose detail anchor no longer resolves are also reported as target-missing.
        java.util.Set<Integer> missingDetailIds = notificationDetailPresence.findNotificationsWithMissingDetail(
            workspaceId, notifications);
        // A card is target-missing if either enrichment or the detail anchor check says so.
        // Archived comes from enrichment alone.
        return notifications.stream()
            .map(n -> InAppNotificationMapper.toResponse(n, enrichment.actorName(n), enrichment.entityTitle(n),
                    enrichment.targetMissing(n) || missingDetailIds.contains(n.getId()),
                    enrichment.targetArchived(n)))
            .toList();
    }

    /**
     * Returns the count of unread notifications for the recipient.
     */
    public int countUnread(int workspaceId, int recipientUserId) {
        // Ignores category; the count covers every unread notification in the recipient's scope.
        return notificationRepository.countUnread(workspaceId, recipientUserId);
    }

    /**
     * Returns the count of unread notifications pinned to a single entity.
     */
    public int countUnreadForEntity(int workspaceId, int recipientUserId, String entityType, int entityId) {
        return notificationRepository.countUnreadByEntity(workspaceId, recipientUserId, entityType, entityId);
    }

    /**
     * Marks a single notification as read.
     *
     * <p>The update is scoped by {@code workspaceId} and {@code recipientUserId} so users
     * cannot mark other users' notifications as read even if they guess the ID.
     *
     * @param workspaceId     tenant scope
     * @param recipientUserId recipient
     * @param notificationId  the notification to mark read
     * @throws GenericNotFoundException if no matching row was found for this recipient/workspace
     */
    public void markRead(int workspaceId, int recipientUserId, int notificationId) {
        // The repository returns true for already-read rows too. Repeat calls therefore succeed,
        // and only a row absent for this recipient and workspace throws.
        boolean updated = notificationRepository.markRead(workspaceId, recipientUserId, notificationId);
        if (!updated) {
            throw new GenericNotFoundException(NOTIFICATION_NOT_FOUND);
        }
    }

    /**
     * Marks all matching unread notifications for the recipient as read and returns the
     * count of rows updated.
     *
     * <p>When {@code isReadFilter} is {@code TRUE} (contradictory — mark-all-read should only
     * act on unread rows) the method propagates the repository contract and returns {@code 0}
     * without touching the database.
     *
     * @param workspaceId     tenant scope
     * @param recipientUserId recipient
     * @param isReadFilter    must be null, {@code false}, or any non-TRUE value; TRUE returns 0
     * @param categoryFilter  if non-null, restrict to this category; null covers all categories
     * @return number of rows updated
     */
    public int markAllRead(int workspaceId, int recipientUserId, Boolean isReadFilter, NotificationCategory categoryFilter) {
        // A TRUE filter yields 0 from the repository without any update.
        return notificationRepository.markAllRead(workspaceId, recipientUserId, isReadFilter, categoryFilter);
    }
}
