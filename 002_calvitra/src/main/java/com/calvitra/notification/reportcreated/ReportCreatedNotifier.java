package com.calvitra.notification.reportcreated;

import com.calvitra.entityassignment.EntityType;
import com.calvitra.notification.fanout.ConnectedEntityNotification;
import com.calvitra.notification.fanout.ConnectedEntityNotifier;
import com.calvitra.notification.fanout.EntityLabels;
import com.calvitra.notification.inapp.NotificationType;
import com.calvitra.notification.inapp.dto.NotificationMessage;
import com.calvitra.targetref.TargetRef;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Raises {@link NotificationType#REPORT_CREATED} through the
 * {@link ConnectedEntityNotifier} once the surrounding transaction commits.
 *
 * <p>The caller supplies the report's name and kind; the notifier turns
 * them into a detail message with a {@link ReportKind#getLabel()}-based
 * verb, and resolves the click target via {@link ReportKind#getTargetToken()}
 * when a report id is available.
 */
@Component
@RequiredArgsConstructor
public class ReportCreatedNotifier {

    private final ConnectedEntityNotifier connectedEntityNotifier;

    public void notifyReportCreated(
            int workspaceId,
            EntityType entityType,
            int entityId,
            ReportKind reportKind,
            String reportName,
            String actorUsername,
            Integer reportId) {
        connectedEntityNotifier.raiseAfterCommit(
                ConnectedEntityNotification.builder()
                        .workspaceId(workspaceId)
                        .entityType(entityType)
                        .entityId(entityId)
                        .type(NotificationType.REPORT_CREATED)
                        .actorUsername(actorUsername)
                        .message(() -> buildMessage(reportKind, reportName))
                        .entityLabelFallback(
                                EntityLabels.toTitleCase(entityType.name()))
                        .targetRef(buildTargetRef(
                                entityType, entityId, reportKind, reportId))
                        .build()
        );
    }

    /**
     * Points at {@code entityType/entityId} and, when both the report id and
     * the kind's target token are known, drills into the report detail.
     * Otherwise falls back to the bare entity ref.
     */
    private String buildTargetRef(
            EntityType entityType,
            int entityId,
            ReportKind reportKind,
            Integer reportId) {
        String entityRef = TargetRef.forEntity(entityType, entityId);
        String targetToken = reportKind.getTargetToken();
        if (reportId == null || targetToken == null) {
            return entityRef;
        }
        return TargetRef.forDetail(entityRef, targetToken, reportId);
    }

    private NotificationMessage buildMessage(
            ReportKind reportKind, String reportName) {
        if (reportName == null || reportName.isBlank()) {
            return NotificationMessage.aboutEntity(
                    "created a " + reportKind.getLabel() + " for ",
                    "");
        }
        return NotificationMessage.aboutDetail(
                "created the " + reportKind.getLabel() + " ",
                reportName,
                "");
    }

}
