package com.calvitra.notification.inapp.service;

import com.calvitra.comment.enums.CommentSurface;
import com.calvitra.comment.repository.CommentResolverRepository;
import com.calvitra.documentstore.db.tables.pojos.Notification;
import com.calvitra.notification.fanout.NotificationTargetRef;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Detects notifications whose report/section back-link no longer resolves to a container,
 * so the card can be marked as missing.
 *
 * <p>Best-effort: any lookup failure is logged and the notification is treated as present.
 */
@Slf4j
@Component
@AllArgsConstructor
public class NotificationDetailPresence {

    /**
     * Matched against detail.token(). Any other token falls to the default branch and counts as
     * present.
     */
    private static final String SHRED_REPORT = "shred-report";
    private static final String COMPARE_REPORT = "compare-report";
    private static final String ACRONYM_REPORT = "acronym-report";
    private static final String OUTLINE_SECTION = "outline-section";

    private final CommentResolverRepository commentResolverRepository;

    /**
     * The ids of {@code notifications} whose detail anchor no longer resolves in {@code workspaceId}.
     * Empty when all resolve. Notifications without a detail target ref are skipped.
     */
    public Set<Integer> findNotificationsWithMissingDetail(int workspaceId, List<Notification> notifications) {
        // Grouping means notifications sharing one anchor cost a single container lookup.
        Map<NotificationTargetRef.Detail, List<Integer>> notificationIdsByDetail = groupByDetail(notifications);
        // No detail anchors in the list means no repository calls at all.
        if (notificationIdsByDetail.isEmpty()) {
            return Set.of();
        }
        Set<Integer> missing = new HashSet<>();
        notificationIdsByDetail.forEach((detail, notificationIds) -> {
            if (isMissing(workspaceId, detail)) {
                missing.addAll(notificationIds);
            }
        });
        return missing;
    }

    /** Groups detail-article notifications by their anchor so each distinct container is resolved once. */
    private Map<NotificationTargetRef.Detail, List<Integer>> groupByDetail(List<Notification> notifications) {
        // Insertion order keeps lookups in the order anchors first appear in the list.
        Map<NotificationTargetRef.Detail, List<Integer>> notificationIdsByDetail = new LinkedHashMap<>();
        for (Notification notification : notifications) {
            // Notifications whose target ref yields no detail are never grouped and so never
            // reported missing.
            NotificationTargetRef.detailOf(notification.getTargetRef())
                .ifPresent(detail ->
                    notificationIdsByDetail.computeIfAbsent(detail, key -> new ArrayList<>()).add(notification.getId())
                );
        }
        return notificationIdsByDetail;
    }

    private boolean isMissing(int workspaceId, NotificationTargetRef.Detail detail) {
        // The try covers every branch, so a failed lookup for one anchor does not affect the
        // others.
        try {
            // Shred reports are looked up by their shred-paragraph container.
            return switch (detail.token()) {
                case SHRED_REPORT -> commentResolverRepository
                    .findShreddingContainer(detail.id(), workspaceId, CommentSurface.SHRED_PARAGRAPH)
                    .isEmpty();
                case COMPARE_REPORT -> commentResolverRepository.findAmendmentContainer(detail.id(), workspaceId).isEmpty();
                case ACRONYM_REPORT -> commentResolverRepository.findAcronymContainer(detail.id(), workspaceId).isEmpty();
                case OUTLINE_SECTION -> commentResolverRepository.findOutlineContainer(detail.id(), workspaceId).isEmpty();
                // Unknown tokens cannot be checked and are reported as present.
                default -> false;
            };
        } catch (Exception e) {
            log.warn("Failed to check whether {} {} still exists in workspace={}", detail.token(), detail.id(), workspaceId, e);
            // Failure means present, so a lookup error never flags a card as missing.
            return false;
        }
    }
}
