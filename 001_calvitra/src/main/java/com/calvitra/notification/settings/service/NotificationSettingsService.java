/*
 * Reads and updates a workspace's deadline lead time in days through the repository. Both methods
 * return the workspace id and the day count in the same response shape. An update rejects values
 * below 1 before the repository is touched, while a read returns whatever the repository holds.
 */
package com.calvitra.notification.settings.service;

import com.calvitra.exception.GenericBadRequestException;
import com.calvitra.notification.settings.dto.NotificationSettingsResponse;
import com.calvitra.notification.settings.repository.NotificationSettingsRepository;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class NotificationSettingsService {

    /**
     * Package-private, so code in the same package can compare a rejection's message against it.
     */
    static final String DEADLINE_LEAD_TIME_MUST_BE_POSITIVE =
            "Deadline lead time (days) must be a positive number";

    private final NotificationSettingsRepository notificationSettingsRepository;

    public NotificationSettingsResponse getSettings(int workspaceId) {
        int deadlineLeadTimeDays = notificationSettingsRepository.getDeadlineLeadTimeDays(workspaceId);
        return NotificationSettingsResponse.builder()
                            .workspaceId(workspaceId)
                            .deadlineLeadTimeDays(deadlineLeadTimeDays)
                            .build();
    }

    public NotificationSettingsResponse updateDeadlineLeadTimeDays(int workspaceId,
                                                                   int deadlineLeadTimeDays,
                                                                   int actorUserId) {
        // Zero and every negative count are rejected, so 1 is the smallest value that can be
        // stored; nothing is written on bad input.
        if (deadlineLeadTimeDays <= 0) {
            throw new GenericBadRequestException(DEADLINE_LEAD_TIME_MUST_BE_POSITIVE);
        }
        notificationSettingsRepository.upsert(workspaceId, deadlineLeadTimeDays, actorUserId);
        // The response echoes the requested value instead of re-reading it from the repository
        // after the upsert.
        return NotificationSettingsResponse.builder()
                            .workspaceId(workspaceId)
                            .deadlineLeadTimeDays(deadlineLeadTimeDays)
                            .build();
    }
}
