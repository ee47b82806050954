package com.calvitra.activitylog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import com.calvitra.notification.CollaborationTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

class ActivityFeedControllerTest extends CollaborationTest {

    @Test
    void ownerAndEntityFeedsListWhatHappenedToAProposal() {
        Session owner = team().owner();
        int proposalId = proposal(owner, opportunity(owner, "Activity opportunity", LocalDate.now().plusMonths(1)));
        int outlineId = json(owner.postJson("/api/proposal-outlines/manual", Map.of("ownerType", "PROPOSAL", "ownerId", proposalId,
                "outlineData", Map.of("sections", List.of(Map.of("sectionId", "1", "title", "Scope", "level", 1, "orderIndex", 0)))))
                .getBody()).path("outlineId").asInt();

        JsonNode feed = json(owner.get("/api/activity/owner/PROPOSAL/" + proposalId).getBody());
        assertEquals(2, feed.path("total").asInt());
        assertEquals("Created Proposal Outline 'Activity opportunity'", feed.path("rows").get(0).path("description").asText());
        assertEquals("Started Proposal 'Activity opportunity' for Opportunity", feed.path("rows").get(1).path("description").asText());

        JsonNode outlineFeed = json(owner.get("/api/activity/entity/OUTLINE/" + outlineId + "?ownerType=PROPOSAL&ownerId="
                + proposalId + "&pageSize=1").getBody());
        assertEquals(1, outlineFeed.path("total").asInt());
        assertEquals("proposal/" + proposalId + "/outline/" + outlineId, outlineFeed.path("rows").get(0).path("target").path("targetRef").asText());

        // Type names are matched exactly: a lower-case name is refused before any lookup.
        assertEquals(400, owner.get("/api/activity/owner/proposal/" + proposalId).getStatusCode().value());
    }
}
