/*
 * Tests a proposal's documents end to end over HTTP and the database. A shared helper creates an
 * opportunity, its proposal, a one-section outline and an uploaded .docx, and each test starts
 * from the ids it returns. One test lists, retypes, streams and deletes the document. A second
 * assigns it to a workspace member and checks the refusals. The third records two editing-presence
 * heartbeats, ages one of them in the table by hand, runs the reaper and checks that only the
 * fresh row is left.
 */
package com.calvitra.nextgen;

import static com.calvitra.documentstore.db.Tables.NEXTGEN_DOCUMENT_EDITING_PRESENCE;
import static org.assertj.core.api.Assertions.assertThat;

import com.calvitra.ProgramTest;
import com.calvitra.nextgen.repository.NextgenDocumentEditingPresenceRepository;
import com.calvitra.nextgen.service.DocumentEditingPresenceReaperService;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.jooq.DSLContext;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** The documents of a proposal, their assignees, the workspace they belong to, and stale editing presence. */
class ProposalDocumentsTest extends ProgramTest {

    /**
     * Used only by the presence test, to record heartbeats directly instead of through an editor
     * endpoint.
     */
    @Autowired
    private NextgenDocumentEditingPresenceRepository presenceRepository;

    /**
     * Called directly so the test does not have to wait for any schedule to run the reaper.
     */
    @Autowired
    private DocumentEditingPresenceReaperService presenceReaper;

    /**
     * Lets the presence test backdate LAST_SEEN_AT and read the table back; no endpoint is used
     * for either step.
     */
    @Autowired
    private DSLContext dslContext;

    /** A proposal with a one-section outline, and a .docx attached at that section: {proposal, outline, document}. */
    private int[] proposalWithDocument(Session user, String title) throws Exception {
        // Each call feeds the next: the opportunity id goes into the proposal path, and the
        // proposal id becomes the owner of the outline.
        int opportunityId = json(user.postJson("/nextgen/opportunity/manual", Map.of("title", title, "customer", "City",
                "dueDate", "2031-03-01", "estimatedValue", 1000)).getBody()).path("id").asInt();
        // The proposal endpoint answers the new id as plain text, not JSON, so it is parsed as an
        // int.
        int proposalId = Integer.parseInt(user.post("/nextgen/proposal/" + opportunityId, Map.of()).getBody());
        // The outline holds one level-1 section at orderIndex 0, so the outline-items listing
        // answers it as item 0.
        int outlineId = json(user.postJson("/api/proposal-outlines/manual", Map.of("ownerType", "PROPOSAL", "ownerId", proposalId,
                "outlineData", Map.of("sections", List.of(Map.of("sectionId", "1", "title", "Approach", "level", 1, "orderIndex", 0)))))
                .getBody()).path("outlineId").asInt();
        // The id of that one item is where the document is attached below.
        int itemId = json(user.get("/api/proposal-outlines/owner/PROPOSAL/" + proposalId + "/outline-items").getBody())
                .path("items").get(0).path("id").asInt();
        byte[] docx;
        // Builds a minimal .docx in memory; createStyles adds a styles part before the paragraph
        // is written.
        try (XWPFDocument document = new XWPFDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            document.createStyles();
            document.createParagraph().createRun().setText("Our approach keeps the bridge open during the works.");
            document.write(out);
            docx = out.toByteArray();
        }
        // A fresh random boundary per upload, prefixed with a letter, marks where the multipart
        // part starts and ends.
        String boundary = "b" + UUID.randomUUID();
        // ISO-8859-1 maps each byte to one char and back, so the binary .docx survives the String
        // round trip unchanged. UTF-8 would rewrite any byte above 0x7F and corrupt the ZIP.
        byte[] body = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"approach.docx\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n" + new String(docx, StandardCharsets.ISO_8859_1) + "\r\n--" + boundary + "--\r\n")
                .getBytes(StandardCharsets.ISO_8859_1);
        // The title goes unencoded into the query and becomes the document's name, which the
        // listings and the search below are matched against. Callers pass a prefix plus a UUID,
        // which needs no encoding.
        int documentId = json(user.exchange("POST", "/api/proposal-outlines/owner/PROPOSAL/" + proposalId + "/items/" + itemId
                + "/attach-document?title=" + title, body, "multipart/form-data; boundary=" + boundary).getBody()).path("document").path("id").asInt();
        // The order is fixed, and callers index into it: 0 is the proposal, 1 the outline, 2 the
        // document.
        return new int[] {proposalId, outlineId, documentId};
    }

    @Test
    void proposalDocumentsAreListedRetypedStreamedAndDeleted() throws Exception {
        Session user = workspaceUser();
        String title = "Doc-" + UUID.randomUUID();
        int[] ids = proposalWithDocument(user, title);
        // Reused for every listing check below; entityId is the proposal id.
        String documents = "/nextgen/document?entityType=PROPOSAL&entityId=" + ids[0];
        // The document is listed once the document queue has analysed it.
        for (int i = 0; i < 80 && json(user.get(documents).getBody()).isEmpty(); i++) {
            // 80 tries at 250 ms give about 20 seconds. If analysis never finishes, the loop
            // simply ends and the containsExactly below fails.
            Thread.sleep(250);
        }
        assertThat(json(user.get(documents).getBody()).findValuesAsText("name")).containsExactly(title);
        // The title is unique per run, so only this test's document can satisfy the search.
        assertThat(user.get("/nextgen/workspace/documents?search=" + title).getBody()).contains(title);
        assertThat(json(user.get("/nextgen/entity-workspace?entityType=PROPOSAL&entityId=" + ids[0]).getBody())
                .path("workspaceName").asText()).isEqualTo(WORKSPACE_NAME);

        assertThat(user.get("/nextgen/document/types").getBody()).contains("RESEARCH");
        // The retype is a JSON PATCH keyed by the document id; the next listing must show the new
        // type.
        user.exchange("PATCH", "/nextgen/document", write(Map.of("id", ids[2], "type", "RESEARCH")), "application/json");
        assertThat(json(user.get(documents).getBody()).get(0).path("type").asText()).isEqualTo("RESEARCH");
        // A .docx is a ZIP archive, whose bytes begin with PK, so this shows the raw file is
        // streamed.
        assertThat(user.get("/nextgen/document/" + ids[2] + "/stream").getBody()).startsWith("PK");
        // Only uploaded (LOCAL) and SAM.gov documents are downloaded; an editor's document is refused.
        assertThat(user.get("/nextgen/document/" + ids[2] + "/download").getBody()).contains("unsupported source type");

        // No shredding refers to the new document, so delete-check reports none before the delete.
        assertThat(json(user.get("/nextgen/document/" + ids[2] + "/delete-check").getBody()).path("hasShredding").asBoolean()).isFalse();
        user.delete("/nextgen/document/" + ids[2]);
        // The proposal had only this one document, so its list is empty afterwards.
        assertThat(json(user.get(documents).getBody())).isEmpty();
    }

    @Test
    void outlineDocumentIsAssignedToWorkspaceMembersOnly() throws Exception {
        Session user = workspaceUser();
        int[] ids = proposalWithDocument(user, "Assign-" + UUID.randomUUID());
        // The first listed member is the assignee; its key is workspaceUserId, taken as an int.
        int member = json(user.get("/nextgen/workspace-users").getBody()).get(0).path("workspaceUserId").asInt();
        String assignments = "/api/outline-document-assignments";

        // 201 on creation. The list then holds exactly that id, compared as text because
        // findValuesAsText answers strings.
        assertThat(user.postJson(assignments, Map.of("proposalOutlineId", ids[1], "documentId", ids[2], "userId", member))
                .getStatusCode().value()).isEqualTo(201);
        assertThat(json(user.get(assignments + "?documentId=" + ids[2]).getBody()).findValuesAsText("userId"))
                .containsExactly(String.valueOf(member));
        // An id of 999999 is expected to match no member, so the assignment is refused with the
        // membership message. The same number used as a document id gives 404.
        assertThat(user.postJson(assignments, Map.of("proposalOutlineId", ids[1], "documentId", ids[2], "userId", 999999))
                .getBody()).contains("is not a member of workspace");
        assertThat(user.postJson(assignments, Map.of("proposalOutlineId", ids[1], "documentId", 999999, "userId", member))
                .getStatusCode().value()).isEqualTo(404);

        // Removal is keyed by document and user in the query string, not by an assignment id.
        user.delete(assignments + "?documentId=" + ids[2] + "&userId=" + member);
        assertThat(json(user.get(assignments + "?documentId=" + ids[2]).getBody())).isEmpty();
    }

    @Test
    void editingPresencePastItsTtlIsReaped() throws Exception {
        // Only the document id is used; the heartbeats below are keyed by workspace, document,
        // user and instance.
        int documentId = proposalWithDocument(workspaceUser(), "Presence-" + UUID.randomUUID())[2];
        UUID stale = UUID.randomUUID();
        UUID live = UUID.randomUUID();
        // The two heartbeats differ only by instance id, so the reaper has to judge each row on
        // its own.
        presenceRepository.recordHeartbeat(workspaceId, documentId, WORKSPACE_USER, stale);
        presenceRepository.recordHeartbeat(workspaceId, documentId, WORKSPACE_USER, live);
        // Backdates only the stale row by five minutes; the test relies on that being past the TTL
        // while the fresh row is within it.
        dslContext.update(NEXTGEN_DOCUMENT_EDITING_PRESENCE).set(NEXTGEN_DOCUMENT_EDITING_PRESENCE.LAST_SEEN_AT, OffsetDateTime.now().minusMinutes(5))
                .where(NEXTGEN_DOCUMENT_EDITING_PRESENCE.INSTANCE_ID.eq(stale)).execute();

        presenceReaper.reapExpiredPresence();
        // Filtering by DOC_ID keeps rows of other tests out; exactly the live instance must
        // remain.
        assertThat(dslContext.selectFrom(NEXTGEN_DOCUMENT_EDITING_PRESENCE).where(NEXTGEN_DOCUMENT_EDITING_PRESENCE.DOC_ID.eq(documentId))
                .fetch(NEXTGEN_DOCUMENT_EDITING_PRESENCE.INSTANCE_ID)).containsExactly(live);
    }
}
