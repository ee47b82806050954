/*
 * Lists the caller's most recent in-app notifications for proposals. It resolves the workspace and
 * the caller's workspace-user id from the request context and passes both, with the period bounds,
 * to the in-app notification service.
 */
package com.calvitra.nextgen.dashboard.service;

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

/**
 * Recent Notifications widget — last {@value #WIDGET_LIMIT} PROPOSAL in-app notifications
 * for the caller, scoped to the workspace and reporting period.
 */
@Service
@RequiredArgsConstructor
public class ProposalNotificationsWidgetService {

    /**
     * Upper bound on returned notifications, passed straight through as the service's limit
     * argument.
     */
    private static final int WIDGET_LIMIT = 5;

    /** Entity-type gate: only PROPOSAL notifications are shown. */
    private static final List<String> PROPOSAL_ENTITY_TYPES = List.of(EntityTypeEnum.PROPOSAL.name());

    private final InAppNotificationService inAppNotificationService;
    private final ContextManagerService contextManagerService;
    private final WorkspaceUsersRepository workspaceUsersRepository;

    public List<NotificationResponse> getNotifications(DashboardReportingPeriod period)
            throws SQLException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        // Notifications are addressed to a workspace user id, so the context username is looked up
        // within the current workspace before querying.
        int recipientUserId = workspaceUsersRepository.getWorkspaceUserId(
                workspaceId, contextManagerService.getContext().getUsername());
        // The entity-type filter is a one-element list holding PROPOSAL, and the period start and
        // end bound which notifications qualify.
        return inAppNotificationService.listForEntityTypeWidget(
                workspaceId,
                recipientUserId,
                PROPOSAL_ENTITY_TYPES,
                period.periodStart(),
                period.periodEnd(),
                WIDGET_LIMIT);
    }
}
