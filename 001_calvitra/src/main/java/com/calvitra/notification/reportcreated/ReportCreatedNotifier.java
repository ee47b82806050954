package com.calvitra.notification.reportcreated;

import com.calvitra.entityassignment.EntityType;
import com.calvitra.notification.fanout.ConnectedEntityNotification;
import com.calvitra.notification.fanout.ConnectedEntityNotifier;
import com.calvitra.notification.fanout.EntityLabels;
import com.calvitra.notification.fanout.NotificationTargetRef;
import com.calvitra.notification.inapp.NotificationType;
import com.calvitra.notification.inapp.dto.NotificationMessage;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Raises a report-created notification for an entity's connected parties through
 * {@link ConnectedEntityNotifier}, after the current transaction commits. The target points at the
 * specific report when its id and the kind's target token are known, else at the entity.
 */
@Component
@RequiredArgsConstructor
public class ReportCreatedNotifier {

    private final ConnectedEntityNotifier connectedEntityNotifier;

    public void notifyReportCreated(int workspaceId, EntityType entityType, int entityId,
                                    ReportKind kind, String reportName, String actorUsername,
                                    Integer reportId) {
        // The supplier captures kind and reportName. The target ref, by contrast, is computed
        // right away when the notification is built.
        connectedEntityNotifier.raiseAfterCommit(ConnectedEntityNotification.builder()
                .workspaceId(workspaceId)
                .entityType(entityType)
                .entityId(entityId)
                .type(NotificationType.REPORT_CREATED)
                .actorUsername(actorUsername)
                .message(() -> buildMessage(kind, reportName))
                .entityLabelFallback(EntityLabels.toTitleCase(entityType.name()))
                .targetRef(buildTargetRef(entityType, entityId, kind, reportId))
                .build());
    }

    /** A per-report deep-link when the id is known, else the generic entity ref. */
    private String buildTargetRef(EntityType entityType, int entityId, ReportKind kind, Integer reportId) {
        String entityRef = NotificationTargetRef.forEntity(entityType, entityId);
        String token = kind.getTargetToken();
        // Both values are required. A kind with a null token always links to the entity, even when
        // reportId is known.
        if (reportId != null && token != null) {
            return NotificationTargetRef.forDetail(entityRef, token, reportId);
        }
        return entityRef;
    }

    /**
     * With a non-blank {@code reportName} the message reads "created the &lt;label&gt;
     * &lt;reportName&gt;"; without one it reads "created a &lt;label&gt; for &lt;entity&gt;".
     */
    private NotificationMessage buildMessage(ReportKind kind, String reportName) {
        // A null or blank name such as "  " gives the entity-phrased message.
        if (reportName == null || reportName.isBlank()) {
            // For example, SHRED gives the prefix "created a shred report for ".
            return NotificationMessage.aboutEntity("created a " + kind.getLabel() + " for ", "");
        }
        // For example, SHRED gives the prefix "created the shred report ", and the report name is
        // passed separately as the detail.
        return NotificationMessage.aboutDetail("created the " + kind.getLabel() + " ", reportName, "");
    }
}
