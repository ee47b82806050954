/*
 * Runs the editor and misc-analysis endpoints as a signed-in workspace user, on data each test
 * makes itself. It covers misc analyses from creation to archiving, image storage, HTML exported
 * to .docx, unlinked uploads that are converted, versioned, scored and linked, and opportunity,
 * proposal and contract documents with their locks, versions and sources. Uploads go through
 * upload and multipart, which build the multipart body by hand. postForBytes reuses the session
 * cookie and CSRF token where the answer is binary. Scoring tests turn on scoring-mode through
 * flagKeeper and delete the flag in finally.
 */
package com.calvitra.nextgen.documenteditor;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import com.calvitra.ProgramTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * The jobs of the document editors and misc analyses that a workspace user runs on data
 * the test creates.
 */
class EditorJobsTest extends ProgramTest {

    /**
     * Base path of the misc-analysis API, shared by both misc tests.
     */
    private static final String MISC = "/api/nextgen/misc-analysis";

    @Test
    void miscAnalysisIsCreatedListedUpdatedAndDeletedInTheUsersWorkspace() {
        Session user = workspaceUser();
        String name = "Misc-" + UUID.randomUUID();

        // Read before creating, since the workspace may hold other analyses; the total must grow
        // by exactly one.
        int before = json(user.get(MISC + "/summary").getBody()).path("total").asInt();
        var created = user.postJson(MISC, Map.of("name", name, "description", "first"));
        // 201 on creation, with the new id in the body.
        assertThat(created.getStatusCode().value()).isEqualTo(201);
        int id = json(created.getBody()).path("id").asInt();

        // The name is unique per run, so the search finds only this analysis.
        assertThat(json(user.get(MISC + "/list?search=" + name).getBody()).findValuesAsText("name")).containsExactly(name);
        assertThat(json(user.get(MISC + "/summary").getBody()).path("total").asInt()).isEqualTo(before + 1);
        // The update answers the saved analysis, so the new description is checked in the reply
        // itself.
        assertThat(json(user.putJson(MISC + "/" + id, Map.of("name", name + " b", "description", "second")).getBody())
                .path("description").asText()).isEqualTo("second");
        assertThat(json(user.get(MISC + "/" + id).getBody()).path("name").asText()).isEqualTo(name + " b");
        // A new analysis starts with no documents.
        assertThat(json(user.get(MISC + "/" + id + "/documents").getBody())).isEmpty();

        // 204 on delete; afterwards the id no longer resolves and the search is empty.
        assertThat(user.delete(MISC + "/" + id).getStatusCode().value()).isEqualTo(204);
        assertThat(user.get(MISC + "/" + id).getStatusCode().is2xxSuccessful()).isFalse();
        assertThat(json(user.get(MISC + "/list?search=" + name).getBody())).isEmpty();
    }

    @Test
    void editorImageIsStoredAndServedWithTheTypeOfItsContent() {
        Session user = workspaceUser();
        // The decoded PNG bytes are uploaded as they are; their count is later compared with the
        // served Content-Length.
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");
        String boundary = "b" + UUID.randomUUID();
        // Sent as the part file, typed image/png, with a random boundary.
        byte[] body = multipart(boundary, "file", "dot.png", "image/png", png);

        JsonNode uploaded = json(user.exchange("POST", "/nextgen/document-editors/images", body,
                "multipart/form-data; boundary=" + boundary).getBody());
        // The answered url must be the images path followed by the stored id.
        String url = uploaded.path("url").asText();
        assertThat(url).isEqualTo("/nextgen/document-editors/images/" + uploaded.path("id").asInt());
        var served = user.get(url);
        // isCompatibleWith ignores any parameters on the header. The length must equal the
        // uploaded byte count, so the image is served whole.
        assertThat(served.getHeaders().getContentType().isCompatibleWith(MediaType.IMAGE_PNG)).isTrue();
        assertThat(served.getHeaders().getContentLength()).isEqualTo(png.length);
    }

    @Test
    void editorHtmlIsExportedAsDocx() throws Exception {
        Session user = workspaceUser();
        // The form is URL-encoded, so the HTML's angle brackets and spaces survive; the title is
        // plain.
        String form = "title=Export&html=" + URLEncoder.encode("<p>First <b>bold</b> line</p><p>Second line</p>", StandardCharsets.UTF_8);
        // postForBytes is used because the answer is a binary .docx, which Session only hands back
        // as text.
        byte[] docx = postForBytes(user, "/nextgen/document-editors/unlinked/export", form);

        try (XWPFDocument document = new XWPFDocument(new ByteArrayInputStream(docx))) {
            // Runs of one paragraph join, so First, bold and line read as First bold line; trim
            // drops surrounding whitespace.
            assertThat(document.getParagraphs()).extracting(p -> p.getText().trim()).contains("First bold line", "Second line");
        }
    }

    @Test
    void docxUploadedToAnUnlinkedEditorIsConvertedStoredAndVersioned() throws Exception {
        Session user = workspaceUser();
        byte[] docx;
        // Built inline, with createStyles as in upload, because the bytes are reused as the part
        // below.
        try (XWPFDocument document = new XWPFDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            document.createStyles();
            document.createParagraph().createRun().setText("The editor keeps this first line.");
            document.write(out);
            docx = out.toByteArray();
        }
        String boundary = "b" + UUID.randomUUID();
        String title = "Unlinked-" + UUID.randomUUID();
        // The title is unique per run and goes in the query; the part carries the .docx MIME type.
        var uploaded = user.exchange("POST", "/nextgen/document-editors/unlinked/upload?title=" + title,
                multipart(boundary, "file", "first.docx",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document", docx),
                "multipart/form-data; boundary=" + boundary);
        // 201 with the converted content; its entityId is the id of the unlinked document used in
        // every path below.
        assertThat(uploaded.getStatusCode().value()).isEqualTo(201);
        JsonNode editor = json(uploaded.getBody());
        assertThat(editor.path("content").asText()).contains("The editor keeps this first line.");
        int id = editor.path("entityId").asInt();

        JsonNode stored = json(user.get("/nextgen/document-editors/unlinked/" + id).getBody());
        assertThat(stored.path("title").asText()).isEqualTo(title);
        assertThat(stored.path("content").asText()).contains("first line");
        // The upload made the first and only version.
        assertThat(json(user.get("/nextgen/document-editors/unlinked/" + id + "/versions").getBody())).hasSize(1);
        int versionId = stored.path("versionId").asInt();
        String base = "/nextgen/document-editors/unlinked/" + id;
        // Before any scan the summary answers 503, which is why the loop below waits for 200.
        assertThat(user.get(base + "/summary/" + versionId).getStatusCode().value()).isEqualTo(503);

        // Scoring through the VT API (stand-in) runs with the flag scoring-mode on; it is set back after.
        Session keeper = flagKeeper();
        // Only a user holding feature_flag may set the flag, hence the second session.
        keeper.putJson("/api/admin/feature-flags/scoring-mode", Map.of("enabled", true));
        try {
            // A rescan answers a flow id and runs in the background.
            assertThat(json(user.post(base + "/rescan/" + versionId, Map.of()).getBody()).path("flowId").asText()).isNotBlank();
            var summary = user.get(base + "/summary/" + versionId);
            // Up to 240 tries at 250 ms, about a minute, until the summary leaves 503 for 200.
            for (int i = 0; i < 240 && summary.getStatusCode().value() != 200; i++) {
                Thread.sleep(250);
                summary = user.get(base + "/summary/" + versionId);
            }
            // The sentence The editor keeps this first line. counts six words: The, editor, keeps,
            // this, first, line.
            assertThat(json(summary.getBody()).path("scanStats").path("wordCount").asInt()).isEqualTo(6);
            // The one sentence comes back as the text of the only issue.
            assertThat(json(user.get(base + "/issues/" + versionId).getBody()).findValuesAsText("text"))
                    .containsExactly("The editor keeps this first line.");
            // The single paragraph makes one sentence in the first readability score.
            assertThat(json(user.get(base + "/readability-scores").getBody()).path("scores").get(0).path("sentenceCount").asInt())
                    .isEqualTo(1);
        } finally {
            // Deleting the flag turns scoring-mode off again even when an assertion above has
            // failed.
            keeper.delete("/api/admin/feature-flags/scoring-mode");
        }
    }

    @Test
    void unlinkedDocumentIsLinkedOnlyToAnEntityOfItsWorkspace() throws Exception {
        Session user = workspaceUser();
        // The same title map is used for both opportunities; only the user who creates each one
        // differs.
        Map<String, String> opportunity = Map.of("title", "Link " + UUID.randomUUID(), "customer", "City", "dueDate", "2031-03-01");
        // foreign is created through the session that otherWorkspaceUser answers, and own through
        // this user.
        int foreign = json(otherWorkspaceUser(systemAdmin()).postJson("/nextgen/opportunity/manual", opportunity).getBody()).path("id").asInt();
        int own = json(user.postJson("/nextgen/opportunity/manual", opportunity).getBody()).path("id").asInt();
        // Stages an unlinked document from a .docx; its entityId is what the link path names.
        int entityId = json(upload(user, "/nextgen/document-editors/unlinked/upload?title=Staged", "Staged text.").getBody())
                .path("entityId").asInt();

        String link = "/nextgen/document-editors/unlinked/" + entityId + "/link";
        // Linking to foreign fails, and the document stays unlinked and readable with 200.
        assertThat(user.postJson(link, Map.of("entityId", foreign, "entityType", "OPPORTUNITY")).getStatusCode().is2xxSuccessful()).isFalse();
        assertThat(user.get("/nextgen/document-editors/unlinked/" + entityId).getStatusCode().value()).isEqualTo(200);
        // Linking to own answers 204 and removes the document from the unlinked list.
        assertThat(user.postJson(link, Map.of("entityId", own, "entityType", "OPPORTUNITY")).getStatusCode().value()).isEqualTo(204);
        // Ids are read back as text, so the check compares with String.valueOf.
        assertThat(json(user.get("/nextgen/document-editors/unlinked").getBody()).findValuesAsText("id")).doesNotContain(String.valueOf(entityId));
    }

    @Test
    void opportunityDocumentIsCreatedAndRevisedOnlyFromItsLatestVersion() throws Exception {
        Session user = workspaceUser();
        int opportunityId = json(user.postJson("/nextgen/opportunity/manual", Map.of("title", "Editor " + UUID.randomUUID(),
                "customer", "City", "dueDate", "2031-03-01")).getBody()).path("id").asInt();
        String base = "/nextgen/document-editors/opportunity";
        // Creating answers the document id and its first versionId, which a later save must name
        // as its base.
        JsonNode created = json(user.postJson(base, Map.of("opportunityId", opportunityId, "title", "Research",
                "html", "<p>First draft.</p>")).getBody());
        int id = created.path("id").asInt();
        assertThat(json(user.get(base + "?opportunityId=" + opportunityId).getBody()).findValuesAsText("title")).containsExactly("Research");

        // The document lock is held while revising and released after.
        user.get(base + "/document/lock?docId=" + id);
        // A mutable HashMap, so basedOnVersionId can be added after the first attempt is refused.
        Map<String, Object> revision = new java.util.HashMap<>(Map.of("opportunityId", opportunityId, "documentId", id,
                "title", "Research", "content", "<p>Second draft.</p>", "versionComment", "v2"));
        // A save that names no base version can't be shown to be current: it is refused as stale.
        var stale = user.postJson(base + "/create-revision", revision);
        assertThat(stale.getStatusCode().value()).isEqualTo(409);
        assertThat(json(stale.getBody()).path("errorCode").asText()).isEqualTo("DOCUMENT_VERSION_STALE");
        // Naming the first version as the base lets the same revision through.
        revision.put("basedOnVersionId", created.path("versionId").asInt());
        assertThat(json(user.postJson(base + "/create-revision", revision).getBody()).path("content").asText()).contains("Second draft.");
        user.get(base + "/document/unlock?docId=" + id);

        JsonNode versions = json(user.get(base + "/" + id + "/versions?opportunityId=" + opportunityId).getBody());
        // Two versions: the first version still holds the first draft, while the document shows
        // the second.
        assertThat(versions).hasSize(2);
        assertThat(json(user.get(base + "/" + id + "/version/" + created.path("versionId").asInt() + "?opportunityId=" + opportunityId)
                .getBody()).path("content").asText()).contains("First draft.");
        assertThat(json(user.get(base + "/" + id + "?opportunityId=" + opportunityId).getBody()).path("content").asText())
                .contains("Second draft.");
    }

    @Test
    void documentOpenOrLockedByOneUserIsShownToAndGuardedFromAnother() throws Exception {
        Session user = workspaceUser();
        // A second user of the same workspace, unique per run.
        String otherName = "editor-" + UUID.randomUUID() + "@example.com";
        // Created licensed with a one-time password. The first sign-in only changes it, and the
        // session used after signs in with the new one.
        systemAdmin().postJson("/cloudAdmin/user/workspace", Map.of("userName", otherName, "firstName", "Other",
                "lastName", "Editor", "password", "One-Time-Pass-2", "workspaceId", workspaceId, "licensed", true));
        signIn(otherName, "One-Time-Pass-2").post("/changePassword", Map.of("oldPassword", "One-Time-Pass-2", "newPassword", "Other-Secret-2"));
        Session other = signIn(otherName, "Other-Secret-2");

        int opportunityId = json(user.postJson("/nextgen/opportunity/manual", Map.of("title", "Shared " + UUID.randomUUID(),
                "customer", "City", "dueDate", "2031-03-01")).getBody()).path("id").asInt();
        String base = "/nextgen/document-editors/opportunity";
        JsonNode created = json(user.postJson(base, Map.of("opportunityId", opportunityId, "title", "Shared",
                "html", "<p>Draft.</p>")).getBody());
        int id = created.path("id").asInt();
        // Presence and read calls carry the workspace and the opportunity in the query.
        String query = "?workspaceId=" + workspaceId + "&opportunityId=" + opportunityId;
        // A random instance id, sent as one editor window's key.
        String instance = UUID.randomUUID().toString();
        // Posting presence marks the document as open by this user. The other user then sees
        // isLockedByAnotherUser and this user's email.
        user.postJson(base + "/" + id + "/editing-presence" + query, Map.of("instanceId", instance));
        JsonNode seen = json(other.get(base + "/" + id + query).getBody());
        assertThat(seen.path("isLockedByAnotherUser").asBoolean()).isTrue();
        assertThat(seen.findValuesAsText("email")).containsExactly(WORKSPACE_USER);
        // Removing presence for that instance clears the flag for the other user.
        user.delete(base + "/" + id + "/editing-presence" + query + "&instanceId=" + instance);
        assertThat(json(other.get(base + "/" + id + query).getBody()).path("isLockedByAnotherUser").asBoolean()).isFalse();

        // An explicit lock: the other user then gets 423 when locking, revising from a current
        // base version, or deleting.
        user.get(base + "/document/lock?docId=" + id);
        assertThat(other.get(base + "/document/lock?docId=" + id).getStatusCode().value()).isEqualTo(423);
        assertThat(other.postJson(base + "/create-revision", Map.of("opportunityId", opportunityId, "documentId", id, "title", "Shared",
                "content", "<p>Other.</p>", "basedOnVersionId", created.path("versionId").asInt())).getStatusCode().value()).isEqualTo(423);
        assertThat(other.delete(base + "/" + id).getStatusCode().value()).isEqualTo(423);
        user.get(base + "/document/unlock?docId=" + id);
        // After the unlock the other user can take the lock, with 200.
        assertThat(other.get(base + "/document/lock?docId=" + id).getStatusCode().value()).isEqualTo(200);
    }

    @Test
    void proposalDocumentSyncsFromWordUntilItIsConvertedToTheEditor() throws Exception {
        Session user = workspaceUser();
        int opportunityId = json(user.postJson("/nextgen/opportunity/manual", Map.of("title", "Proposal " + UUID.randomUUID(),
                "customer", "City", "dueDate", "2031-03-01")).getBody()).path("id").asInt();
        // The proposal id comes back as plain text.
        int proposalId = Integer.parseInt(user.post("/nextgen/proposal/" + opportunityId, Map.of()).getBody());
        String base = "/nextgen/document-editors/proposal";
        // The uploaded .docx is converted into the editor's content.
        JsonNode uploaded = json(upload(user, base + "/upload?title=Response&proposalId=" + proposalId, "We deliver on time.").getBody());
        int id = uploaded.path("id").asInt();
        assertThat(uploaded.path("content").asText()).contains("We deliver on time.");

        String query = "?proposalId=" + proposalId;
        // Setting the source to ADDIN lets revisions arrive as uploads through
        // addin-upload-revision.
        assertThat(json(user.exchange("PUT", base + "/" + id + "/source" + query + "&source=ADDIN", null, null).getBody())
                .path("source").asText()).isEqualTo("ADDIN");
        // The revision path names workspace, proposal and document in the query.
        String revision = base + "/addin-upload-revision" + query + "&workspaceId=" + workspaceId + "&documentId=" + id;
        assertThat(json(upload(user, revision, "We deliver early.").getBody()).path("content").asText()).contains("We deliver early.");

        // Switching to VT_EDITOR records who converted the document; from then on an upload
        // revision is refused with 409.
        assertThat(json(user.exchange("PUT", base + "/" + id + "/source" + query + "&source=VT_EDITOR", null, null).getBody())
                .path("convertedBy").asText()).isEqualTo(WORKSPACE_USER);
        var refused = upload(user, revision, "We deliver late.");
        assertThat(refused.getStatusCode().value()).isEqualTo(409);
        assertThat(json(refused.getBody()).path("errorCode").asText()).isEqualTo("DOCUMENT_CONVERTED_TO_VT_EDITOR");
        // The stored content stays at the last accepted upload, early, not late.
        JsonNode stored = json(user.get(base + "/" + id + query).getBody());
        assertThat(stored.path("convertedBy").asText()).isEqualTo(WORKSPACE_USER);
        assertThat(stored.path("content").asText()).contains("We deliver early.");
    }

    @Test
    void contractDocumentIsUploadedAndScored() throws Exception {
        Session user = workspaceUser();
        // A contract to own the document; the id comes from the JSON reply.
        int contractId = json(user.postJson("/nextgen/contract", Map.of("contractName", "Contract " + UUID.randomUUID(),
                "contractNumber", "N-1", "contractStartDate", "2031-01-01", "contractEndDate", "2032-01-01", "customer", "City")).getBody())
                .path("id").asInt();
        JsonNode uploaded = json(upload(user, "/nextgen/document-editors/contract/upload?title=Terms&contractId=" + contractId,
                "The goods were delivered by the supplier.").getBody());
        assertThat(json(user.get("/nextgen/document-editors/contract?contractId=" + contractId).getBody()).findValuesAsText("title"))
                .containsExactly("Terms");

        String base = "/nextgen/document-editors/contract/" + contractId + "/" + uploaded.path("id").asInt();
        // The version made by the upload is the one scanned.
        int versionId = uploaded.path("versionId").asInt();
        Session keeper = flagKeeper();
        keeper.putJson("/api/admin/feature-flags/scoring-mode", Map.of("enabled", true));
        try {
            user.post(base + "/rescan/" + versionId, Map.of());
            var summary = user.get(base + "/summary/" + versionId);
            for (int i = 0; i < 240 && summary.getStatusCode().value() != 200; i++) {
                Thread.sleep(250);
                summary = user.get(base + "/summary/" + versionId);
            }
            // The goods were delivered by the supplier. is one passive sentence. Its seven words
            // (The, goods, were, delivered, by, the, supplier) give the wordCount checked below.
            assertThat(json(summary.getBody()).path("scanStats").path("passiveSentenceCount").asInt()).isEqualTo(1);
            assertThat(json(user.get(base + "/issues/" + versionId).getBody()).findValuesAsText("issueType")).contains("Passive Voice");
            assertThat(json(user.get("/nextgen/document-editors/contract/" + contractId + "/readability-scores").getBody())
                    .path("scores").get(0).path("wordCount").asInt()).isEqualTo(7);
        } finally {
            keeper.delete("/api/admin/feature-flags/scoring-mode");
        }
    }

    @Test
    void miscAnalysisKeepsItsDocumentsAndIsArchivedWithAStatus() throws Exception {
        Session user = workspaceUser();
        String name = "Archive-" + UUID.randomUUID();
        int id = json(user.postJson(MISC, Map.of("name", name, "description", "notes")).getBody()).path("id").asInt();
        // An editor document created under the analysis becomes one of its documents.
        int documentId = json(user.postJson("/nextgen/document-editors/misc-analysis", Map.of("miscAnalysisId", id,
                "title", "Notes", "html", "<p>Note.</p>")).getBody()).path("id").asInt();
        // The documents list holds bare ids, so get(0).asInt is the document id.
        assertThat(json(user.get(MISC + "/" + id + "/documents").getBody()).get(0).asInt()).isEqualTo(documentId);
        // Removing and re-adding by id shows the link is kept apart from the document itself.
        user.delete(MISC + "/" + id + "/documents/" + documentId);
        assertThat(json(user.get(MISC + "/" + id + "/documents").getBody())).isEmpty();
        // Re-adding answers 201.
        assertThat(user.post(MISC + "/" + id + "/documents?documentId=" + documentId, Map.of()).getStatusCode().value()).isEqualTo(201);

        // The statuses are read from the server: the first is used to archive, the second to
        // change the reason.
        JsonNode statuses = json(user.get("/api/archive-statuses/misc-analysis").getBody()).path("statuses");
        user.postJson(MISC + "/" + id + "/archive", Map.of("archiveStatusId", statuses.get(0).path("id").asInt(), "archiveNote", "done"));
        // Archived analyses drop out of the main list.
        assertThat(json(user.get(MISC + "/list?search=" + name).getBody())).isEmpty();
        // An archived analysis takes no changes until it is unarchived; its archive reason may still be edited.
        assertThat(user.delete(MISC + "/" + id + "/documents/" + documentId).getStatusCode().is2xxSuccessful()).isFalse();
        // Changing the reason still works while the analysis is archived.
        user.putJson(MISC + "/" + id + "/archive-reason", Map.of("archiveStatusId", statuses.get(1).path("id").asInt(), "archiveNote", "moved"));
        JsonNode archived = json(user.get(MISC + "/archived?search=" + name).getBody()).get(0);
        assertThat(archived.path("archiveStatusName").asText()).isEqualTo(statuses.get(1).path("name").asText());
        assertThat(archived.path("archiveNote").asText()).isEqualTo("moved");

        // Unarchiving brings it back into the list with its one document kept.
        user.post(MISC + "/" + id + "/unarchive", Map.of());
        assertThat(json(user.get(MISC + "/list?search=" + name).getBody()).findValuesAsText("name")).containsExactly(name);
        assertThat(json(user.get(MISC + "/" + id + "/documents").getBody())).hasSize(1);
    }

    /** A .docx of one paragraph, with the styles part that Word always writes, posted as the part "file". */
    private ResponseEntity<String> upload(Session user, String path, String text) throws Exception {
        // Posts while the stream is still open; each call gets a new boundary.
        try (XWPFDocument document = new XWPFDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            document.createStyles();
            document.createParagraph().createRun().setText(text);
            document.write(out);
            String boundary = "b" + UUID.randomUUID();
            return user.exchange("POST", path, multipart(boundary, "file", "upload.docx",
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document", out.toByteArray()),
                    "multipart/form-data; boundary=" + boundary);
        }
    }

    /** A user with the system role feature_flag, which no endpoint grants: it is set in the database. */
    private Session flagKeeper() throws Exception {
        // A unique, unlicensed user whose role comes from the direct insert below.
        String name = "scoring-flags-" + UUID.randomUUID() + "@example.com";
        systemAdmin().postJson("/cloudAdmin/user/workspace", Map.of("userName", name, "firstName", "Flag",
                "lastName", "Keeper", "password", "Flags-Pass-1", "workspaceId", workspaceId, "licensed", false));
        // A direct JDBC connection to the test database named by DATABASE.
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + DATABASE, "postgres", "");
             Statement statement = connection.createStatement()) {
            // INSERT … SELECT looks up the feature_flag role id by name, so no id is hard-coded.
            statement.execute("INSERT INTO system_roles (user_name, role_id) SELECT '" + name
                    + "', role_id FROM roles WHERE role_name = 'feature_flag'");
        }
        return signIn(name, "Flags-Pass-1");
    }

    /** A form POST of the signed-in user whose answer is binary (Session hands back text). */
    private byte[] postForBytes(Session user, String path, String form) throws Exception {
        // Takes the last JSESSIONID cookie from the session's last response and cuts off its
        // attributes at the first semicolon.
        String cookie = user.lastResponse.getHeaders().get("Set-Cookie").stream()
                .filter(c -> c.startsWith("JSESSIONID=")).reduce((a, b) -> b).orElseThrow().split(";")[0];
        // The CSRF header name and value come from /info, so the raw request passes the same check
        // as Session's calls.
        JsonNode csrf = json(user.get("/info").getBody()).path("csrf");
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path))
                .header("Cookie", cookie).header(csrf.path("header").asText(), csrf.path("value").asText())
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build();
        // The body is read as bytes, and anything but 200 fails at once.
        HttpResponse<byte[]> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofByteArray());
        assertThat(response.statusCode()).isEqualTo(200);
        return response.body();
    }

    /**
     * Joins the header, the raw content and the closing boundary as bytes, so binary content never
     * passes through a String. Only the header and tail text are encoded as UTF-8.
     */
    private static byte[] multipart(String boundary, String field, String filename, String type, byte[] content) {
        byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + filename
                + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        // Sized exactly to the three pieces, which are copied in order with no gaps.
        byte[] all = new byte[head.length + content.length + tail.length];
        System.arraycopy(head, 0, all, 0, head.length);
        System.arraycopy(content, 0, all, head.length, content.length);
        System.arraycopy(tail, 0, all, head.length + content.length, tail.length);
        return all;
    }
}
