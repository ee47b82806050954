/*
 * Returns the current user's in-app notifications on opportunities within a dashboard period,
 * capped at five. It resolves the workspace and the user's workspace-user id from the request
 * context, then delegates the query to the notification service.
 */
package com.calvitra.capture.dashboard.service;

import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.notification.inapp.dto.NotificationResponse;
import com.calvitra.notification.inapp.service.InAppNotificationService;

import java.sql.SQLException;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class CaptureNotificationsWidgetService {

    private static final int WIDGET_LIMIT = 5;
    /**
     * Only opportunity notifications reach this widget, and the type is passed as the enum
     * constant's name string.
     */
    private static final List<String> BD_CAPTURE_ENTITY_TYPES = List.of(EntityTypeEnum.OPPORTUNITY.name());

    private final InAppNotificationService inAppNotificationService;
    private final ContextManagerService contextManagerService;
    private final WorkspaceUsersRepository workspaceUsersRepository;

    public List<NotificationResponse> getNotifications(DashboardReportingPeriod period) throws SQLException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        // The notification service filters by workspace-user id, so the context's username is
        // first translated into that id within the current workspace.
        int recipientUserId = workspaceUsersRepository.getWorkspaceUserId(
                workspaceId, contextManagerService.getContext().getUsername());

        return inAppNotificationService.listForEntityTypeWidget(
                workspaceId,
                recipientUserId,
                BD_CAPTURE_ENTITY_TYPES,
                period.periodStart(),
                period.periodEnd(),
                WIDGET_LIMIT);
    }
}
