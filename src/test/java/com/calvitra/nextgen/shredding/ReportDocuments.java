package com.calvitra.nextgen.shredding;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import com.calvitra.ProgramTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

/**
 * The opportunities, proposals and misc analyses that the shredding, amendment and acronym
 * reports are made on, with their documents uploaded through the upload queue.
 */
public abstract class ReportDocuments extends ProgramTest {

    protected int opportunity(Session user) {
        return json(user.postJson("/nextgen/opportunity/manual", Map.of("title", "Reports " + UUID.randomUUID(),
                "customer", "Customer", "dueDate", "2031-03-01", "estimatedValue", 1000)).getBody()).path("id").asInt();
    }

    protected int proposal(Session user) {
        return Integer.parseInt(user.post("/nextgen/proposal/" + opportunity(user), Map.of()).getBody());
    }

    protected int miscAnalysis(Session user) {
        return json(user.postJson("/api/nextgen/misc-analysis", Map.of("name", "Reports " + UUID.randomUUID(),
                "description", "reports")).getBody()).path("id").asInt();
    }

    /** A dictionary of one category, "Obligations", with the given terms. */
    protected int dictionary(Session user, String... terms) {
        List<Map<String, String>> items = java.util.Arrays.stream(terms).map(t -> Map.of("name", t, "description", t)).toList();
        return json(user.postJson("/dictionary", Map.of("name", "Terms " + UUID.randomUUID(),
                "categories", List.of(Map.of("name", "Obligations", "terms", items)))).getBody()).path("id").asInt();
    }

    /** Uploads a .docx of the paragraphs to the entity and answers its nextgen document id once analysed. */
    protected int upload(Session user, String entityType, int entityId, String... paragraphs) throws Exception {
        return queue(user, Map.of("entityId", entityId, "entityType", entityType), paragraphs).path("nextgenDocumentId").asInt();
    }

    /** Uploads a .docx of the paragraphs to the target (entity or folder) and answers its queued document once analysed. */
    protected JsonNode queue(Session user, Map<String, Object> target, String... paragraphs) throws Exception {
        byte[] bytes;
        try (XWPFDocument document = new XWPFDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            document.createStyles();
            for (String paragraph : paragraphs) {
                document.createParagraph().createRun().setText(paragraph);
            }
            document.write(out);
            bytes = out.toByteArray();
        }
        return queue(user, target, UUID.randomUUID() + ".docx", bytes);
    }

    /** Uploads the named file to the target (entity or folder) and answers its queued document once analysed. */
    protected JsonNode queue(Session user, Map<String, Object> target, String name, byte[] bytes) throws Exception {
        String hash = DigestUtils.sha256Hex(bytes);
        Map<String, Object> files = new HashMap<>(target);
        files.put("files", List.of(Map.of("name", name, "size", bytes.length, "totalChunks", 1, "hash", hash, "source", "LOCAL")));
        JsonNode queued = json(user.postJson("/document/queue/initialize", files).getBody());
        JsonNode file = queued.path("documents").path("files").get(0);
        String boundary = "chunk" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        Map<String, Object> fields = new HashMap<>(target);
        fields.putAll(Map.of("fileHash", hash, "fileName", name, "chunkIndex", 0, "fileUploadId", file.path("id").asLong()));
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n"
                    + field.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"blob\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(bytes);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        user.exchange("POST", "/document/queue/upload/chunk", body.toByteArray(), "multipart/form-data; boundary=" + boundary);
        user.postJson("/document/queue/stream/start-processing", Map.of("flowId", queued.path("flowId").asText()));
        JsonNode status = until(user, "/document/queue/status/" + file.path("documentQueueId").asLong(),
                s -> s.path("status").asText().matches("COMPLETED|FAILED"));
        assertThat(status.path("status").asText()).isEqualTo("COMPLETED");
        return status.path("document");
    }

    /** Reads the path until its answer passes the test (reports are made by background jobs). */
    protected JsonNode until(Session user, String path, Predicate<JsonNode> done) throws InterruptedException {
        JsonNode answer = json(user.get(path).getBody());
        for (int i = 0; i < 120 && !done.test(answer); i++) {
            Thread.sleep(250);
            answer = json(user.get(path).getBody());
        }
        return answer;
    }
}
