/*
 * Reads the workspace's deadline lead time, 7 days before any change, sets it to 3 and reads 3
 * back. A lead time of 0 is then refused.
 */
package com.calvitra.notification.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import com.calvitra.notification.CollaborationTest;

import org.junit.jupiter.api.Test;

class NotificationSettingsControllerTest extends CollaborationTest {

    @Test
    void theDeadlineLeadTimeOfTheWorkspaceIsReadAndChanged() {
        Session owner = team().owner();
        assertEquals(7, json(owner.get("/api/notification-settings").getBody()).path("deadlineLeadTimeDays").asInt());
        assertEquals(3, json(owner.putJson("/api/notification-settings", Map.of("deadlineLeadTimeDays", 3)).getBody())
                .path("deadlineLeadTimeDays").asInt());
        assertEquals(3, json(owner.get("/api/notification-settings").getBody()).path("deadlineLeadTimeDays").asInt());
        // Zero days is answered with status 422.
        assertEquals(422, owner.putJson("/api/notification-settings", Map.of("deadlineLeadTimeDays", 0)).getStatusCode().value());
    }
}
