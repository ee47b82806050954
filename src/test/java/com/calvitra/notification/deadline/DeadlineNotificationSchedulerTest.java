/*
 * Checks that the deadline sweep reminds an assignee once about an opportunity due inside the lead
 * time and not about one due well after it. The colleague is assigned to opportunities due in 2
 * and 20 days, the sweep runs twice, and each opportunity's notices are counted.
 */
package com.calvitra.notification.deadline;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.util.Map;

import com.calvitra.notification.CollaborationTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class DeadlineNotificationSchedulerTest extends CollaborationTest {

    @Autowired
    private DeadlineNotificationScheduler scheduler;

    @Test
    void anAssigneeIsRemindedOnceOfADeadlineWithinTheLeadTime() {
        Team team = team();
        Session owner = team.owner();
        int soon = opportunity(owner, "Due soon", LocalDate.now().plusDays(2));
        int later = opportunity(owner, "Due later", LocalDate.now().plusDays(20));
        owner.postJson("/nextgen/OPPORTUNITY/" + soon + "/assignees", Map.of("workspaceUserId", team.colleagueId()));
        owner.postJson("/nextgen/OPPORTUNITY/" + later + "/assignees", Map.of("workspaceUserId", team.colleagueId()));

        // The second sweep must add nothing for the 2-day opportunity, so the count shows whether
        // a reminder already sent is repeated.
        scheduler.checkDeadlines();
        scheduler.checkDeadlines();

        // The assignment and one reminder, though the sweep ran twice.
        JsonNode soonNotices = json(team.colleague().get("/api/notifications/entity/OPPORTUNITY/" + soon).getBody());
        assertEquals(2, soonNotices.size());
        // Index 0 holds the reminder, so the entity feed lists the later notice first.
        assertEquals("DEADLINE_REMINDER", soonNotices.get(0).path("type").asText());
        // The 20-day opportunity keeps only its assignment notice, since its due date lies beyond
        // the lead time.
        assertEquals(1, json(team.colleague().get("/api/notifications/entity/OPPORTUNITY/" + later).getBody()).size());
    }
}
