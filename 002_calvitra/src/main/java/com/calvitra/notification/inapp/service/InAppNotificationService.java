/*
 * Serves per-user in-app notifications: creation gated by the IN_APP_NOTIFICATIONS feature flag,
 * plus paged and filtered reads, unread counts and read marking, each scoped by workspace id and
 * recipient user id. Every list read funnels through toResponses, which makes one batched
 * NotificationEnricher call for actor names, entity titles and liveness flags, asks
 * TargetDetailPresence which rows lack target detail, and then maps each row with
 * InAppNotificationMapper. Counts and mark-all-read pass straight through to the repository.
 */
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
import com.calvitra.targetref.TargetDetailPresence;
import com.calvitra.targetref.TargetRow;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

/** Creates and reads per-user in-app notifications. */
@Service
@RequiredArgsConstructor
public class InAppNotificationService {

    static final String NOTIFICATION_NOT_FOUND = "Notification not found";

    private final InAppNotificationRepository notificationRepository;
    private final FeatureFlagService featureFlagService;
    private final NotificationEnricher notificationEnricher;
    private final TargetDetailPresence targetDetailPresence;

    /**
     * When the flag is off, nothing is inserted and the result is empty. When it is on, the
     * inserted row is mapped without enrichment, so actor name and entity title are null and both
     * liveness flags are false.
     */
    public Optional<NotificationResponse> create(NotificationCreateRequest request) {
        if (!featureFlagService.isEnabled(FeatureFlag.IN_APP_NOTIFICATIONS)) {
            return Optional.empty();
        }
        Notification created = notificationRepository.insert(request);
        return Optional.of(InAppNotificationMapper.toResponse(created));
    }

    public NotificationFeedResponse listForWorkspaceFeed(
            int workspaceId,
            int recipientUserId,
            Boolean readFilter,
            NotificationCategory categoryFilter,
            int offset,
            int pageSize) {
        // One row more than the page size is fetched only to learn whether another page exists.
        List<Notification> notifications = notificationRepository.listByRecipient(
                workspaceId, recipientUserId, readFilter, categoryFilter, offset, pageSize + 1);
        // With pageSize 20, a 21-row result gives hasMore true and a 20-row page; 20 rows or fewer
        // give hasMore false. With pageSize 0, one row is fetched and the page is empty.
        boolean hasMore = notifications.size() > pageSize;
        // Stream.limit throws IllegalArgumentException for a negative pageSize.
        List<Notification> page = notifications.stream().limit(pageSize).toList();
        List<NotificationResponse> responses = toResponses(workspaceId, page);
        return NotificationFeedResponse.builder()
                .notifications(responses)
                .offset(offset)
                .pageSize(pageSize)
                .hasMore(hasMore)
                .build();
    }

    public List<NotificationResponse> listForEntity(
            int workspaceId, int recipientUserId, String entityType, int entityId) {
        return toResponses(workspaceId, notificationRepository.listByRecipientAndEntity(
                workspaceId, recipientUserId, entityType, entityId));
    }

    public List<NotificationResponse> listForEntityTypeWidget(
            int workspaceId,
            int recipientUserId,
            List<String> entityTypes,
            OffsetDateTime from,
            OffsetDateTime to,
            int limit) {
        return toResponses(workspaceId, notificationRepository.listByRecipientAndEntityTypes(
                workspaceId, recipientUserId, entityTypes, from, to, limit));
    }

    /**
     * Single projection funnel for every list read. The enricher supplies the actor name,
     * entity title and liveness flags for each row; {@code targetMissing} is additionally
     * raised for rows whose target detail cannot be found.
     */
    private List<NotificationResponse> toResponses(int workspaceId, List<Notification> notifications) {
        NotificationEnricher.Enrichment enrichment = notificationEnricher.enrich(workspaceId, notifications);
        // Ids of rows whose target detail is missing.
        Set<Long> unresolvableTargets = targetDetailPresence.findRowsWithMissingDetail(
                workspaceId, targetRows(notifications));
        // A row is reported targetMissing when either the enricher flags it or its id is in the
        // presence result. The lookup key is built the same way as the TargetRow id, by converting
        // through intValue, so the two can be matched: an id of 7 becomes TargetRow id 7 and set
        // key 7L.
        return notifications.stream()
                .map(n -> InAppNotificationMapper.toResponse(
                        n,
                        enrichment.actorName(n),
                        enrichment.entityTitle(n),
                        enrichment.targetMissing(n)
                                || unresolvableTargets.contains(Long.valueOf(n.getId().intValue())),
                        enrichment.targetArchived(n)))
                .toList();
    }

    private static List<TargetRow> targetRows(List<Notification> notifications) {
        // Rows without an entity id send a null entity id string, in the same string form the
        // enricher uses for its keys.
        return notifications.stream()
                .map(n -> new TargetRow(
                        n.getId().intValue(),
                        n.getTargetRef(),
                        n.getEntityType(),
                        n.getEntityId() == null ? null : String.valueOf(n.getEntityId())))
                .toList();
    }

    public int countUnread(int workspaceId, int recipientUserId) {
        return notificationRepository.countUnread(workspaceId, recipientUserId);
    }

    public int countUnreadForEntity(
            int workspaceId, int recipientUserId, String entityType, int entityId) {
        return notificationRepository.countUnreadByEntity(workspaceId, recipientUserId, entityType, entityId);
    }

    /**
     * The update is limited to the given workspace and recipient.
     */
    public void markRead(int workspaceId, int recipientUserId, int notificationId) {
        boolean updated = notificationRepository.markRead(workspaceId, recipientUserId, notificationId);
        // False from the repository means no row was marked, and it is reported as not found.
        if (!updated) {
            throw new GenericNotFoundException(NOTIFICATION_NOT_FOUND);
        }
    }

    public int markAllRead(
            int workspaceId,
            int recipientUserId,
            Boolean readFilter,
            NotificationCategory categoryFilter) {
        // Returns the repository's count of rows marked read. The same read and category filters
        // as the feed are applied.
        return notificationRepository.markAllRead(workspaceId, recipientUserId, readFilter, categoryFilter);
    }
}
