/*
 * Runs one discussion on a proposal's outline section through the comments API with two members of
 * a team. The owner builds a one-section outline and finds its item id, which serves both as the
 * container and as the item reference. The owner then posts a comment that mentions the colleague,
 * which notifies that colleague. The colleague replies and the owner opens a second thread in
 * bulk. The test then checks the discussion, the per-item and whole-outline counts, edit rights,
 * deletion, mention candidates and the rejection of a lower-case surface.
 */
package com.calvitra.comment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import com.calvitra.notification.CollaborationTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

class CommentControllerTest extends CollaborationTest {

    @Test
    void commentsOnAnOutlineSectionWithMentionsRepliesCountsEditAndDelete() {
        // The team supplies an owner and a colleague, each with a signed-in session.
        Team team = team();
        Session owner = team.owner();
        int proposalId = proposal(owner, opportunity(owner, "Comment opportunity", LocalDate.now().plusMonths(1)));
        int outlineId = json(owner.postJson("/api/proposal-outlines/manual", Map.of("ownerType", "PROPOSAL", "ownerId", proposalId,
                "outlineData", Map.of("sections", List.of(Map.of("sectionId", "1", "title", "Approach", "level", 1, "orderIndex", 0)))))
                .getBody()).path("outlineId").asInt();
        // The outline's only item is the "Approach" section created just above.
        int itemId = json(owner.get("/api/proposal-outlines/owner/PROPOSAL/" + proposalId + "/outline-items").getBody())
                .path("items").get(0).path("id").asInt();
        Map<String, Object> itemRef = Map.of("outlineItemId", itemId);

        // The @[name] form in the body is what the reply below reports back as a mention.
        JsonNode created = json(owner.postJson("/api/comments", Map.of("surface", "OUTLINE_SECTION", "containerId", itemId,
                "itemRef", itemRef, "body", "Please check @[" + team.colleagueName() + "]")).getBody());
        long commentId = created.path("comment").path("id").asLong();
        assertEquals(team.colleagueName(), created.path("comment").path("mentions").get(0).path("userName").asText());
        // The colleague's first notification must be the mention just made.
        assertEquals("COMMENT_MENTION", notifications(team.colleague()).get(0).path("type").asText());

        // A reply is a comment with parentCommentId set, and it answers 201.
        assertEquals(201, team.colleague().postJson("/api/comments", Map.of("surface", "OUTLINE_SECTION", "containerId", itemId,
                "itemRef", itemRef, "parentCommentId", commentId, "body", "Done")).getStatusCode().value());
        // The bulk endpoint takes a list of item references; this one-item list opens a second
        // thread.
        assertEquals(201, owner.postJson("/api/comments/bulk", Map.of("surface", "OUTLINE_SECTION", "containerId", itemId,
                "itemRefs", List.of(itemRef), "body", "Second thread")).getStatusCode().value());

        JsonNode discussion = json(owner.get("/api/comments?surface=OUTLINE_SECTION&containerId=" + itemId
                + "&outlineItemId=" + itemId).getBody());
        assertEquals("Approach", discussion.path("itemLabel").asText());
        // Three comments are counted: the first comment, its reply and the bulk thread.
        assertEquals(3, discussion.path("commentCount").asInt());
        // The first thread's first reply is the colleague's "Done".
        assertEquals("Done", discussion.path("threads").get(0).path("replies").get(0).path("body").asText());
        assertEquals(3, json(owner.get("/api/comments/counts?surface=OUTLINE_SECTION&containerId=" + itemId).getBody())
                .path("items").get(0).path("commentCount").asInt());
        // The whole-outline total gives the same 3, since the outline has just this one item.
        assertEquals(3, json(owner.get("/api/comments/counts/outline?outlineId=" + outlineId).getBody()).path("totalComments").asInt());

        // Only the author may edit; the colleague is refused with 403.
        assertEquals(403, team.colleague().putJson("/api/comments/" + commentId, Map.of("body", "not mine")).getStatusCode().value());
        assertEquals("Edited", json(owner.putJson("/api/comments/" + commentId, Map.of("body", "Edited")).getBody()).path("body").asText());
        // Deleting the comment answers 200; the counts are not checked again afterwards.
        assertEquals(200, owner.delete("/api/comments/" + commentId).getStatusCode().value());
        assertTrue(json(owner.get("/api/comments/mention-candidates?q=" + team.colleagueName()).getBody())
                .path("candidates").toString().contains(team.colleagueName()));
        // Surface values are matched by case, so "outline_section" is rejected with 400.
        assertEquals(400, owner.get("/api/comments/counts?surface=outline_section&containerId=" + itemId).getStatusCode().value());
    }
}
