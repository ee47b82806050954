/*
 * Checks proposal outline generation over HTTP against a real workspace and database. Each case
 * first builds a proposal from a new opportunity holding a short solicitation and waits until the
 * document has scoring data. It then starts a run over that proposal's documents and polls the
 * outline until its status matches a pattern. The cases cover a completed run that is edited under
 * its lock, written and exported; review gates turned on by a feature flag; the older pipeline
 * parked for clarification; and the stale-run reaper. Flags are changed through a user given the
 * flag role in SQL and are put back in finally blocks.
 */
package com.calvitra.proposaloutline;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvitra.ProgramTest;
import com.calvitra.proposaloutline.service.ProposalOutlineStaleReaper;
import com.fasterxml.jackson.databind.JsonNode;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** Proposal outlines generated from a proposal's solicitation through the LLM stand-in, edited, written and reaped. */
class ProposalOutlineTest extends ProgramTest {

    /**
     * The solicitation's "shall" sentences under Section L and the statement of work are what the
     * requirement check expects to see restated.
     */
    private static final String SOLICITATION = "<h1>Section L Instructions</h1><p>The offeror shall describe the bridge repair plan.</p>"
            + "<p>The offeror shall provide a safety plan for night work.</p><h1>Section M Evaluation</h1>"
            + "<p>The government will evaluate the technical approach.</p><h1>Statement of Work</h1>"
            + "<p>The contractor shall repair 12 bridge joints.</p>";

    /**
     * The reaper is injected so a case can run one sweep at a chosen moment.
     */
    @Autowired
    private ProposalOutlineStaleReaper reaper;

    @Test
    void outlineIsGeneratedFromTheSolicitationThenEditedWrittenAndExported() throws Exception {
        Session user = workspaceUser();
        int proposalId = proposalWithSolicitation(user);
        // Every outline endpoint for this proposal hangs off this owner path.
        String owner = "/api/proposal-outlines/owner/PROPOSAL/" + proposalId;

        JsonNode outline = generate(user, proposalId);
        assertThat(outline.path("processingStatus").asText()).isEqualTo("COMPLETED");
        assertThat(outline.path("outlineData").path("sections").findValuesAsText("title")).isNotEmpty();
        // At least one extracted requirement must start like one of the solicitation's offeror or
        // contractor "shall" sentences.
        assertThat(json(user.get(owner + "/requirements").getBody()).findValuesAsText("restatedText"))
                .anyMatch(text -> text.startsWith("The offeror shall") || text.startsWith("The contractor shall"));

        // edits need the outline's lock
        int itemId = json(user.get(owner + "/outline-items").getBody()).path("items").get(0).path("id").asInt();
        // The first section keeps the id of the existing first item and so renames it. The second
        // has no id and level 2, so it is added beneath it as a child, as the item checks below
        // confirm.
        Map<String, Object> edit = Map.of("outlineData", Map.of("sections", List.of(
                Map.of("id", itemId, "title", "Technical Approach", "level", 1, "orderIndex", 0),
                Map.of("title", "Safety Plan", "level", 2, "orderIndex", 1))));
        // Without the lock the same PUT is refused with 423 Locked.
        assertThat(user.putJson(owner, edit).getStatusCode().value()).isEqualTo(423);
        assertThat(json(user.post(owner + "/lock", Map.of()).getBody()).path("lockedByCurrentUser").asBoolean()).isTrue();
        user.putJson(owner, edit);
        // PATCH goes through exchange with a hand-serialised body; cascade true carries DRAFTING
        // from the item to its children, which the child's status check confirms.
        user.exchange("PATCH", owner + "/items/" + itemId + "/status", write(Map.of("status", "DRAFTING", "cascade", true)), "application/json");
        JsonNode items = json(user.get(owner + "/outline-items").getBody()).path("items");
        assertThat(items.get(0).path("title").asText()).isEqualTo("Technical Approach");
        assertThat(items.get(0).path("children").get(0).path("title").asText()).isEqualTo("Safety Plan");
        assertThat(items.get(0).path("children").get(0).path("sectionStatus").asText()).isEqualTo("DRAFTING");

        // Writing with allSections creates one document, titled after the item, and links it to
        // the item and its child.
        JsonNode writing = json(user.postJson(owner + "/items/" + itemId + "/start-writing", Map.of("allSections", true)).getBody());
        assertThat(writing.path("documentTitle").asText()).isEqualTo("Technical Approach");
        assertThat(json(user.get(owner + "/documents/" + writing.path("documentId").asInt() + "/linked-items").getBody())
                .findValuesAsText("title")).containsExactly("Technical Approach", "Safety Plan");
        user.post(owner + "/unlock", Map.of());
        // "PK" opens every ZIP archive, so the export comes back as a ZIP-based file.
        assertThat(user.post(owner + "/export", Map.of()).getBody()).startsWith("PK");
    }

    @Test
    void reviewGatesHoldTheRunUntilTheUserConfirmsTypesAndCuratedRequirements() throws Exception {
        Session user = workspaceUser();
        int proposalId = proposalWithSolicitation(user);
        String owner = "/api/proposal-outlines/owner/PROPOSAL/" + proposalId;
        Session keeper = flagKeeper();
        // Turning on the user-gates flag makes the run stop at the type and requirement reviews
        // instead of finishing.
        keeper.putJson("/api/admin/feature-flags/outline-user-gates", Map.of("enabled", true));
        try {
            JsonNode outline = generate(user, proposalId);
            assertThat(outline.path("processingStatus").asText()).isEqualTo("AWAITING_TYPE_REVIEW");
            // The gate's block arrives as a JSON string, so it is parsed a second time to read its
            // blockId.
            String blockId = json(outline.path("gateState").path("block").asText()).path("blockId").asText();
            user.postJson(owner + "/gates/type-review/answers", Map.of("answers", List.of(Map.of("blockId", blockId,
                    "questionId", "type-review-primary", "question", "Which type?", "answerType", "OPTION", "optionId", "UNKNOWN", "answer", "Unknown"))));
            user.exchange("POST", owner + "/gates/type-review/confirm", null, null);
            // Confirming resumes the run in the background, so the outline is polled until it
            // parks at the requirement review.
            assertThat(await(user, owner, "AWAITING_REQ_REVIEW").path("processingStatus").asText()).isEqualTo("AWAITING_REQ_REVIEW");

            // The first extracted requirement is deleted later; the added one is edited, so every
            // curation action is exercised before confirming.
            int extracted = json(user.get(owner + "/requirements").getBody()).get(0).path("id").asInt();
            int added = json(user.postJson(owner + "/requirements", Map.of("restatedText", "The offeror shall list past contracts.",
                    "categories", List.of("management"))).getBody()).path("id").asInt();
            user.putJson(owner + "/requirements/" + added, Map.of("restatedText", "The offeror shall list three past contracts.",
                    "categories", List.of("management")));
            user.delete(owner + "/requirements/" + extracted);
            JsonNode requirements = json(user.get(owner + "/requirements").getBody());
            assertThat(requirements.findValuesAsText("restatedText")).contains("The offeror shall list three past contracts.");
            // The deleted requirement stays listed with status REMOVED beside the remaining ACTIVE
            // ones.
            assertThat(requirements.findValuesAsText("status")).contains("REMOVED", "ACTIVE");

            user.exchange("POST", owner + "/gates/req-review/confirm", null, null);
            assertThat(await(user, owner, "COMPLETED").path("processingStatus").asText()).isEqualTo("COMPLETED");
        } finally {
            keeper.delete("/api/admin/feature-flags/outline-user-gates");
        }
    }

    @Test
    void earlierPipelineParksForClarificationAndResumesWithTheAnswers() throws Exception {
        Session user = workspaceUser();
        int proposalId = proposalWithSolicitation(user);
        String owner = "/api/proposal-outlines/owner/PROPOSAL/" + proposalId;
        Session keeper = flagKeeper();
        // Disabling the requirement-driven flag sends the run through the earlier pipeline, which
        // asks clarification questions.
        keeper.putJson("/api/admin/feature-flags/requirement-driven-outline", Map.of("enabled", false));
        try {
            JsonNode outline = generate(user, proposalId);
            assertThat(outline.path("processingStatus").asText()).isEqualTo("AWAITING_CLARIFICATION");
            List<Integer> documentIds = json(user.get(owner + "/documents").getBody()).findValuesAsText("id").stream().map(Integer::valueOf).toList();
            // the client sends every answer of the session; after two answered rounds the clarifier steps aside
            List<Map<String, String>> answers = new java.util.ArrayList<>();
            // At most three rounds, and only while the run is still waiting. Each round appends
            // one answer with a new block id (b1, then b2, then b3), so round 2 posts two answers.
            for (int round = 1; round <= 3 && outline.path("processingStatus").asText().equals("AWAITING_CLARIFICATION"); round++) {
                answers.add(Map.of("blockId", "b" + round, "questionId", "q1", "question", "Which volumes?",
                        "answerType", "OPTION", "optionId", "o1", "answer", "All"));
                user.postJson(owner + "/resume", Map.of("documentIds", documentIds, "answers", answers));
                // The current status, AWAITING_CLARIFICATION, already matches the pattern, so
                // polling at once could return the state from before the resume; the pause lets
                // the resume take effect first.
                Thread.sleep(1000);
                outline = await(user, owner, "COMPLETED|FAILED|AWAITING_CLARIFICATION");
            }
            assertThat(outline.path("processingStatus").asText()).isEqualTo("COMPLETED");
            assertThat(outline.path("outlineData").path("sections").findValuesAsText("title")).isNotEmpty();
        } finally {
            keeper.delete("/api/admin/feature-flags/requirement-driven-outline");
        }
    }

    @Test
    void stuckGenerationIsReapedAndAManualOutlineTakesItsPlace() throws Exception {
        Session user = workspaceUser();
        int proposalId = proposalWithSolicitation(user);
        String owner = "/api/proposal-outlines/owner/PROPOSAL/" + proposalId;
        int outlineId = generate(user, proposalId).path("id").asInt();
        // Setting the finished outline back to GENERATING with a modified date two hours ago makes
        // it look like a stalled run to the reaper.
        sql("UPDATE proposal_outline SET processing_status = 'GENERATING', modified_date = now() - interval '2 hours' WHERE id = " + outlineId);
        reaper.reapStaleGenerations();
        JsonNode reaped = json(user.get(owner).getBody());
        assertThat(reaped.path("processingStatus").asText()).isEqualTo("FAILED");
        // The reaper marks the stalled run FAILED with errorCode GENERATION_ABANDONED.
        assertThat(reaped.path("errorCode").asText()).isEqualTo("GENERATION_ABANDONED");

        // DELETE carries a JSON body here, so exchange is used; deleteDocument false keeps the
        // outline's document.
        user.exchange("DELETE", owner, write(Map.of("deleteDocument", false)), "application/json");
        // A manual outline for the same proposal is COMPLETED straight away and its single section
        // becomes the only outline item.
        JsonNode manual = json(user.postJson("/api/proposal-outlines/manual", Map.of("ownerType", "PROPOSAL", "ownerId", proposalId,
                "outlineData", Map.of("sections", List.of(Map.of("title", "Volume I", "level", 1, "orderIndex", 0))))).getBody());
        assertThat(manual.path("status").asText()).isEqualTo("COMPLETED");
        assertThat(json(user.get(owner + "/outline-items").getBody()).findValuesAsText("title")).containsExactly("Volume I");
    }

    /** A proposal (from a new opportunity) holding a solicitation document that the analysis has read. */
    private int proposalWithSolicitation(Session user) throws Exception {
        user.postJson("/genAiSettings/cloud/ai/save", Map.of("enabled", true, "ragEnabled", true));
        // Adds a default watch-word list only when the workspace has none, so calling this once
        // per case still leaves one default list.
        sql("INSERT INTO watch_word_lists (workspace_id, name, default_list, created_by, updated_by) SELECT " + workspaceId
                + ", 'Default', true, 'tests', 'tests' WHERE NOT EXISTS (SELECT 1 FROM watch_word_lists WHERE workspace_id = "
                + workspaceId + " AND default_list)");
        int opportunityId = json(user.postJson("/nextgen/opportunity/manual", Map.of("title", "Bridge " + UUID.randomUUID(),
                "description", "work", "customer", "Town", "dueDate", "2031-03-01", "estimatedValue", 1000)).getBody()).path("id").asInt();
        // The new proposal's id comes back as the plain response body.
        int proposalId = Integer.parseInt(user.post("/nextgen/proposal/" + opportunityId, Map.of()).getBody());
        user.postJson("/nextgen/document-editors/proposal", Map.of("proposalId", proposalId, "title", "Bridge RFP", "html", SOLICITATION));
        // Polls up to 60 times, 500 ms apart (about 30 s), until the first document reports
        // hasScoringData; after the limit it returns anyway, and later checks fail instead.
        for (int i = 0; i < 60 && !json(user.get("/nextgen/document-editors/proposal?proposalId=" + proposalId).getBody())
                .get(0).path("hasScoringData").asBoolean(); i++) {
            Thread.sleep(500);
        }
        return proposalId;
    }

    /** Starts generation on the proposal's documents and waits until the run stops or parks at a gate. */
    private JsonNode generate(Session user, int proposalId) throws Exception {
        String owner = "/api/proposal-outlines/owner/PROPOSAL/" + proposalId;
        // The ids are read as text from every "id" field in the answer and parsed to integers.
        List<Integer> documentIds = json(user.get(owner + "/documents").getBody()).findValuesAsText("id").stream().map(Integer::valueOf).toList();
        user.postJson("/api/proposal-outlines", Map.of("ownerType", "PROPOSAL", "ownerId", proposalId, "documentIds", documentIds));
        // The pattern matches any AWAITING_ status, so a run parked at a gate returns as well as a
        // finished one.
        return await(user, owner, "COMPLETED|FAILED|AWAITING_.*");
    }

    /**
     * Fetches the outline once, then polls up to 60 more times, 500 ms apart, until
     * processingStatus matches the regex as a whole. If it never matches, the last fetched outline
     * is returned and the caller's assertion reports the status.
     */
    private JsonNode await(Session user, String owner, String statuses) throws Exception {
        JsonNode outline = json(user.get(owner).getBody());
        for (int i = 0; i < 60 && !outline.path("processingStatus").asText().matches(statuses); i++) {
            Thread.sleep(500);
            outline = json(user.get(owner).getBody());
        }
        return outline;
    }

    /** A user with the system role feature_flag, which no endpoint grants: it is set in the database. */
    private Session flagKeeper() throws Exception {
        // A random UUID keeps the user name unique on each call.
        String name = "outline-flags-" + UUID.randomUUID() + "@example.com";
        systemAdmin().postJson("/cloudAdmin/user/workspace", Map.of("userName", name, "firstName", "Flag",
                "lastName", "Keeper", "password", "Flags-Pass-1", "workspaceId", workspaceId, "licensed", false));
        // The role id is looked up by role name, so the row links the new user to the feature_flag
        // role.
        sql("INSERT INTO system_roles (user_name, role_id) SELECT '" + name + "', role_id FROM roles WHERE role_name = 'feature_flag'");
        return signIn(name, "Flags-Pass-1");
    }

    /**
     * Each statement runs on its own JDBC connection to the local PostgreSQL database named by
     * DATABASE, in the driver's default auto-commit mode, and both the statement and the
     * connection are closed on return.
     */
    private void sql(String statement) throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + DATABASE, "postgres", "");
             Statement jdbc = connection.createStatement()) {
            jdbc.execute(statement);
        }
    }
}
