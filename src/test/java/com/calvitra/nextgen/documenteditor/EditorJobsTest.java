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

/**
 * Part D: the jobs of the document editors and misc analyses that a workspace user runs on data
 * the test creates.
 */
class EditorJobsTest extends ProgramTest {

    private static final String MISC = "/api/nextgen/misc-analysis";

    @Test
    void miscAnalysisIsCreatedListedUpdatedAndDeletedInTheUsersWorkspace() {
        Session user = workspaceUser();
        String name = "Misc-" + UUID.randomUUID();

        int before = json(user.get(MISC + "/summary").getBody()).path("total").asInt();
        var created = user.postJson(MISC, Map.of("name", name, "description", "first"));
        assertThat(created.getStatusCode().value()).isEqualTo(201);
        int id = json(created.getBody()).path("id").asInt();

        assertThat(json(user.get(MISC + "/list?search=" + name).getBody()).findValuesAsText("name")).containsExactly(name);
        assertThat(json(user.get(MISC + "/summary").getBody()).path("total").asInt()).isEqualTo(before + 1);
        assertThat(json(user.putJson(MISC + "/" + id, Map.of("name", name + " b", "description", "second")).getBody())
                .path("description").asText()).isEqualTo("second");
        assertThat(json(user.get(MISC + "/" + id).getBody()).path("name").asText()).isEqualTo(name + " b");
        assertThat(json(user.get(MISC + "/" + id + "/documents").getBody())).isEmpty();

        assertThat(user.delete(MISC + "/" + id).getStatusCode().value()).isEqualTo(204);
        assertThat(user.get(MISC + "/" + id).getStatusCode().is2xxSuccessful()).isFalse();
        assertThat(json(user.get(MISC + "/list?search=" + name).getBody())).isEmpty();
    }

    @Test
    void editorImageIsStoredAndServedWithTheTypeOfItsContent() {
        Session user = workspaceUser();
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");
        String boundary = "b" + UUID.randomUUID();
        byte[] body = multipart(boundary, "file", "dot.png", "image/png", png);

        JsonNode uploaded = json(user.exchange("POST", "/nextgen/document-editors/images", body,
                "multipart/form-data; boundary=" + boundary).getBody());
        String url = uploaded.path("url").asText();
        assertThat(url).isEqualTo("/nextgen/document-editors/images/" + uploaded.path("id").asInt());
        var served = user.get(url);
        assertThat(served.getHeaders().getContentType().isCompatibleWith(MediaType.IMAGE_PNG)).isTrue();
        assertThat(served.getHeaders().getContentLength()).isEqualTo(png.length);
    }

    @Test
    void editorHtmlIsExportedAsDocx() throws Exception {
        Session user = workspaceUser();
        String form = "title=Export&html=" + URLEncoder.encode("<p>First <b>bold</b> line</p><p>Second line</p>", StandardCharsets.UTF_8);
        byte[] docx = postForBytes(user, "/nextgen/document-editors/unlinked/export", form);

        try (XWPFDocument document = new XWPFDocument(new ByteArrayInputStream(docx))) {
            assertThat(document.getParagraphs()).extracting(p -> p.getText().trim()).contains("First bold line", "Second line");
        }
    }

    @Test
    void docxUploadedToAnUnlinkedEditorIsConvertedStoredAndVersioned() throws Exception {
        Session user = workspaceUser();
        defaultWatchWordList();
        byte[] docx;
        try (XWPFDocument document = new XWPFDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            document.createStyles();
            document.createParagraph().createRun().setText("The editor keeps this first line.");
            document.write(out);
            docx = out.toByteArray();
        }
        String boundary = "b" + UUID.randomUUID();
        String title = "Unlinked-" + UUID.randomUUID();
        var uploaded = user.exchange("POST", "/nextgen/document-editors/unlinked/upload?title=" + title,
                multipart(boundary, "file", "first.docx",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document", docx),
                "multipart/form-data; boundary=" + boundary);
        assertThat(uploaded.getStatusCode().value()).isEqualTo(201);
        JsonNode editor = json(uploaded.getBody());
        assertThat(editor.path("content").asText()).contains("The editor keeps this first line.");
        int id = editor.path("entityId").asInt();

        JsonNode stored = json(user.get("/nextgen/document-editors/unlinked/" + id).getBody());
        assertThat(stored.path("title").asText()).isEqualTo(title);
        assertThat(stored.path("content").asText()).contains("first line");
        assertThat(json(user.get("/nextgen/document-editors/unlinked/" + id + "/versions").getBody())).hasSize(1);
        int versionId = stored.path("versionId").asInt();
        String base = "/nextgen/document-editors/unlinked/" + id;
        assertThat(user.get(base + "/summary/" + versionId).getStatusCode().value()).isEqualTo(503);

        // Scoring through the VT API (stand-in) runs with the flag scoring-mode on; it is set back after.
        Session keeper = flagKeeper();
        keeper.putJson("/api/admin/feature-flags/scoring-mode", Map.of("enabled", true));
        try {
            assertThat(json(user.post(base + "/rescan/" + versionId, Map.of()).getBody()).path("flowId").asText()).isNotBlank();
            var summary = user.get(base + "/summary/" + versionId);
            for (int i = 0; i < 40 && summary.getStatusCode().value() == 503; i++) {
                Thread.sleep(250);
                summary = user.get(base + "/summary/" + versionId);
            }
            assertThat(json(summary.getBody()).path("scanStats").path("wordCount").asInt()).isEqualTo(6);
            assertThat(json(user.get(base + "/issues/" + versionId).getBody()).findValuesAsText("text"))
                    .containsExactly("The editor keeps this first line.");
            assertThat(json(user.get(base + "/readability-scores").getBody()).path("scores").get(0).path("sentenceCount").asInt())
                    .isEqualTo(1);
        } finally {
            keeper.delete("/api/admin/feature-flags/scoring-mode");
        }
    }

    /** A user with the system role feature_flag, which no endpoint grants: it is set in the database. */
    private Session flagKeeper() throws Exception {
        String name = "scoring-flags-" + UUID.randomUUID() + "@example.com";
        systemAdmin().postJson("/cloudAdmin/user/workspace", Map.of("userName", name, "firstName", "Flag",
                "lastName", "Keeper", "password", "Flags-Pass-1", "workspaceId", workspaceId, "licensed", false));
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + DATABASE, "postgres", "");
             Statement statement = connection.createStatement()) {
            statement.execute("INSERT INTO system_roles (user_name, role_id) SELECT '" + name
                    + "', role_id FROM roles WHERE role_name = 'feature_flag'");
        }
        return signIn(name, "Flags-Pass-1");
    }

    /** The workspace's default watch word list, which every editor upload reads; set once, in the database. */
    private void defaultWatchWordList() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + DATABASE, "postgres", "");
             Statement statement = connection.createStatement()) {
            statement.execute("INSERT INTO watch_word_lists (workspace_id, name, default_list, created_by, updated_by) SELECT "
                    + workspaceId + ", 'Default', true, 'tests', 'tests' WHERE NOT EXISTS (SELECT 1 FROM watch_word_lists WHERE workspace_id = "
                    + workspaceId + " AND default_list)");
        }
    }

    /** A form POST of the signed-in user whose answer is binary (Session hands back text). */
    private byte[] postForBytes(Session user, String path, String form) throws Exception {
        String cookie = user.lastResponse.getHeaders().get("Set-Cookie").stream()
                .filter(c -> c.startsWith("JSESSIONID=")).reduce((a, b) -> b).orElseThrow().split(";")[0];
        JsonNode csrf = json(user.get("/info").getBody()).path("csrf");
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path))
                .header("Cookie", cookie).header(csrf.path("header").asText(), csrf.path("value").asText())
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build();
        HttpResponse<byte[]> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofByteArray());
        assertThat(response.statusCode()).isEqualTo(200);
        return response.body();
    }

    private static byte[] multipart(String boundary, String field, String filename, String type, byte[] content) {
        byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + filename
                + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        byte[] all = new byte[head.length + content.length + tail.length];
        System.arraycopy(head, 0, all, 0, head.length);
        System.arraycopy(content, 0, all, head.length, content.length);
        System.arraycopy(tail, 0, all, head.length + content.length, tail.length);
        return all;
    }
}
