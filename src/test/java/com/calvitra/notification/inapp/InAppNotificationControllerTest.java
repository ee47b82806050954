/*
 * Follows one colleague's in-app notifications through assignment, proposal start and archive,
 * then through reading them. The owner assigns the colleague to an opportunity, starts a proposal
 * from it and archives the proposal with the first active archive status. The colleague's feed
 * then holds three notices, newest first, while the owner, who made every change, has none.
 * Marking one notice read and then all of them read brings the unread counts down to zero.
 */
package com.calvitra.notification.inapp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.util.Map;

import com.calvitra.notification.CollaborationTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

class InAppNotificationControllerTest extends CollaborationTest {

    @Test
    void aColleagueIsToldOfAssignmentProposalStartAndArchiveAndMarksThemRead() {
        Team team = team();
        Session owner = team.owner();
        Session colleague = team.colleague();
        int opportunityId = opportunity(owner, "Notified opportunity", LocalDate.now().plusMonths(1));
        owner.postJson("/nextgen/OPPORTUNITY/" + opportunityId + "/assignees", Map.of("workspaceUserId", team.colleagueId()));
        int proposalId = proposal(owner, opportunityId);
        // Archiving needs a status id, so the first active proposal archive status is used.
        int statusId = json(owner.get("/api/archive-statuses/proposals?activeOnly=true").getBody())
                .path("statuses").get(0).path("id").asInt();
        assertEquals(204, owner.postJson("/nextgen/proposal/" + proposalId + "/archive", Map.of("archiveStatusId", statusId))
                .getStatusCode().value());

        JsonNode feed = notifications(colleague);
        assertEquals("ENTITY_ARCHIVED", feed.get(0).path("type").asText());
        assertEquals("PROPOSAL_STARTED", feed.get(1).path("type").asText());
        assertEquals("ASSIGNMENT", feed.get(2).path("type").asText());
        assertEquals(0, notifications(owner).size());
        assertEquals("3", colleague.get("/api/notifications/count-unread").getBody());
        // Only the proposal start and archive notices are attached to the proposal; the assignment
        // belongs to the opportunity.
        assertEquals(2, json(colleague.get("/api/notifications/entity/PROPOSAL/" + proposalId).getBody()).size());

        // The first feed entry is the archive notice; this PUT sends no body and no content type.
        assertEquals(200, colleague.exchange("PUT", "/api/notifications/" + feed.get(0).path("id").asInt() + "/read", null, null)
                .getStatusCode().value());
        // With the archive notice read, the proposal has one unread notice left: its start notice.
        assertEquals("1", colleague.get("/api/notifications/entity/PROPOSAL/" + proposalId + "/count-unread").getBody());
        // A requested page size of 0 comes back as 1.
        assertEquals(1, json(colleague.get("/api/notifications?isRead=true&pageSize=0").getBody()).path("pageSize").asInt());
        colleague.exchange("PUT", "/api/notifications/mark-all-read", null, null);
        // After mark-all-read the workspace-wide unread count is "0", not only the proposal's
        // count.
        assertEquals("0", colleague.get("/api/notifications/count-unread").getBody());
    }
}
