/*
 * Uploads two Word documents into a new folder and has them compared into an Excel report. The
 * documents are built in memory, declared to the document queue, sent as one multipart chunk each
 * and processed until each reports COMPLETED. Their ids are then read from the folder. The compare
 * request returns a job id, and the job is polled until it names the report file. The file is
 * downloaded with the session cookie, and each sheet row is flattened to text and checked for an
 * unchanged and a changed paragraph.
 */
package com.calvitra.compare;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.calvitra.ProgramTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;

/** Two documents of a folder compared paragraph by paragraph into an Excel report. */
class CompareReportTest extends ProgramTest {

    @Test
    void twoDocumentsAreComparedIntoAnExcelReport() throws Exception {
        Session user = workspaceUser();
        // The nanoTime suffix keeps folder names distinct between runs.
        int folderId = json(user.post("/folders/create", Map.of("folderName", "Compare " + System.nanoTime())).getBody()).path("id").asInt();
        // The map preserves insertion order, so old.docx is queued before new.docx; names must be
        // distinct because they map the queue reply back to the bytes.
        Map<String, byte[]> files = new LinkedHashMap<>();
        // The first paragraph is the same in both files and the second differs, so the report
        // should show one unchanged and one modified row.
        files.put("old.docx", docx("The first line stays.", "The second line goes."));
        files.put("new.docx", docx("The first line stays.", "A new line comes."));
        upload(user, folderId, files);
        Map<String, Integer> ids = new LinkedHashMap<>();
        // Document ids are looked up by name from the folder listing, because the ids come from
        // the server.
        json(user.get("/folders/" + folderId).getBody()).path("documents")
                .forEach(d -> ids.put(d.path("documentName").asText(), d.path("documentId").asInt()));

        var accepted = user.postJson("/compare/export", Map.of("oldDocumentId", ids.get("old.docx"),
                "newDocumentId", ids.get("new.docx"), "reportType", "excelCompareDocs"));
        // 202 means the report is produced later, by the job polled below.
        assertThat(accepted.getStatusCode().value()).isEqualTo(202);
        // The report is written by a worker; its job (GET /jobStatus) names the file once complete.
        String jobStatus = "/jobStatus?jobId=" + json(accepted.getBody()).path("jobId").asLong();
        JsonNode job = json(user.get(jobStatus).getBody());
        // Polls at most 120 times, 250 ms apart (about 30 seconds), until the job metadata names
        // the file.
        for (int i = 0; i < 120 && !job.path("jobMetaInfo").path("file").isTextual(); i++) {
            Thread.sleep(250);
            job = json(user.get(jobStatus).getBody());
        }
        assertThat(job.path("status").asText()).isEqualTo("COMPLETE");
        List<String> rows = new ArrayList<>();
        // The report file is read straight from the downloaded bytes; only its first sheet is
        // checked.
        try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(download(user, job.path("jobMetaInfo").path("file").asText())))) {
            for (Row row : workbook.getSheetAt(0)) {
                StringBuilder text = new StringBuilder();
                for (Cell cell : row) {
                    // Each cell is followed by '|', so cells "A" and "B" give the row text "A|B|".
                    text.append(cell.toString()).append('|');
                }
                rows.add(text.toString());
            }
        }
        // Some row must hold the unchanged sentence marked IDENTICAL, and some row must be marked
        // MODIFIED.
        assertThat(rows).anyMatch(r -> r.contains("The first line stays.") && r.contains("IDENTICAL"))
                .anyMatch(r -> r.contains("MODIFIED"));
    }

    /**
     * Downloads through the JDK client with the session's cookie, because the path returned by the
     * job is fetched outside the session helper.
     */
    private byte[] download(Session user, String path) throws Exception {
        // The session's most recent response must carry a JSESSIONID Set-Cookie; when several are
        // set, the last one is taken.
        String cookie = user.lastResponse.getHeaders().get("Set-Cookie").stream()
                .filter(c -> c.startsWith("JSESSIONID=")).reduce((a, b) -> b).orElseThrow().split(";")[0];
        HttpResponse<byte[]> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:" + port + path))
                .header("Cookie", cookie).build(), HttpResponse.BodyHandlers.ofByteArray());
        assertThat(response.statusCode()).isEqualTo(200);
        return response.body();
    }

    /**
     * Builds a .docx with one paragraph, holding one run, for each string.
     */
    private static byte[] docx(String... paragraphs) throws Exception {
        try (XWPFDocument document = new XWPFDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            // Creates the styles part before any paragraph is added.
            document.createStyles();
            for (String paragraph : paragraphs) {
                document.createParagraph().createRun().setText(paragraph);
            }
            document.write(out);
            return out.toByteArray();
        }
    }

    /** Queues the files for the folder, sends each as one chunk, starts the flow and waits until each is analysed. */
    private void upload(Session user, int folderId, Map<String, byte[]> files) throws Exception {
        // Each file is declared as a single chunk, with the hex SHA-256 of its bytes as hash.
        List<Map<String, Object>> entries = new ArrayList<>();
        files.forEach((name, bytes) -> entries.add(Map.of("name", name, "size", bytes.length, "totalChunks", 1,
                "hash", DigestUtils.sha256Hex(bytes), "source", "LOCAL")));
        // The reply carries the flowId and, for each file, its upload id and queue id.
        JsonNode queued = json(user.postJson("/document/queue/initialize", Map.of("folderId", folderId, "files", entries)).getBody());
        for (JsonNode file : queued.path("documents").path("files")) {
            byte[] bytes = files.get(file.path("name").asText());
            String boundary = "chunk" + System.nanoTime();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Text fields come first. chunkIndex is 0 because each file is sent as its only chunk,
            // and fileUploadId ties the chunk to the declared entry.
            for (Map.Entry<String, Object> field : Map.<String, Object>of("fileHash", DigestUtils.sha256Hex(bytes), "fileName",
                    file.path("name").asText(), "chunkIndex", 0, "fileUploadId", file.path("id").asLong(), "folderId", folderId).entrySet()) {
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n"
                        + field.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
            // The file part is written as raw bytes, not through a String, so the binary .docx
            // content is sent unchanged.
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"blob\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            body.write(bytes);
            // The closing boundary, with its trailing "--", ends the body.
            body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            user.exchange("POST", "/document/queue/upload/chunk", body.toByteArray(), "multipart/form-data; boundary=" + boundary);
        }
        // Processing starts only once every chunk has been sent.
        user.postJson("/document/queue/stream/start-processing", Map.of("flowId", queued.path("flowId").asText()));
        for (JsonNode file : queued.path("documents").path("files")) {
            String status = "";
            // Polls each queued document until COMPLETED, at most 240 times 500 ms apart (about
            // two minutes per file).
            for (int i = 0; i < 240 && !status.equals("COMPLETED"); i++) {
                Thread.sleep(500);
                status = json(user.get("/document/queue/status/" + file.path("documentQueueId").asLong()).getBody()).path("status").asText();
            }
        }
    }
}
