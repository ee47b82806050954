/*
 * Drives knowledge collections over HTTP as a workspace user. The first test turns on AI and RAG,
 * declares a collection holding one file described by name, size, chunk count and SHA-256 hash,
 * sends the file's bytes as a single multipart chunk, polls the collection list for a final status
 * and then asks RAG chat about the text. The second test declares a file but never sends it. It
 * then runs the scheduled cleanup directly, after shrinking the status manager's retention window
 * through reflection, and expects the document to be marked FAILED.
 */
package com.calvitra.collection;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import com.calvitra.ProgramTest;
import com.calvitra.collection.service.RagDocumentStatusManager;
import com.calvitra.collection.service.schedule.RagDocumentStatusMaintenanceService;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

/** A knowledge collection: created, its document uploaded and indexed by the RAG API, then asked through RAG chat. */
class CollectionTest extends ProgramTest {

    /**
     * Only the second test uses this bean; it rewrites the bean's retentionHours field to force
     * expiry.
     */
    @Autowired
    private RagDocumentStatusManager statusManager;

    /**
     * Its cleanupOldEntries is called directly rather than waiting for its schedule.
     */
    @Autowired
    private RagDocumentStatusMaintenanceService maintenance;

    @Test
    void uploadedDocumentIsIndexedAndAnswersRagChat() throws Exception {
        Session user = workspaceUser();
        // Each test turns on AI and RAG itself, so neither depends on the other having run first.
        user.postJson("/genAiSettings/cloud/ai/save", Map.of("enabled", true, "ragEnabled", true));
        byte[] text = "Proposal writing guide.\nThe offeror shall describe the cloud migration plan with security controls.\n".getBytes(UTF_8);
        // The declared hash is the hex SHA-256 of exactly the bytes sent later, so the declared
        // file and the uploaded chunk describe the same content.
        String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text));
        // The nanoTime suffix keeps collection names distinct between runs and between tests
        // sharing the workspace.
        String name = "Plans " + System.nanoTime();
        JsonNode collection = json(user.postJson("/rag/collection", Map.of("name", name, "files",
                List.of(Map.of("name", "plan.txt", "size", text.length, "totalChunks", 1, "hash", hash, "source", "LOCAL")))).getBody()).path("collection");
        // The first declared document supplies the document id and fileUploadId that the chunk
        // upload must quote.
        JsonNode document = collection.path("documents").get(0);

        String boundary = "b" + System.nanoTime();
        StringBuilder form = new StringBuilder();
        // Each field becomes one multipart part: boundary line, Content-Disposition naming the
        // field, a blank line, the value and CRLF. Map.of has no fixed iteration order, so the
        // parts come out in varying order.
        Map.of("fileHash", hash, "fileName", "plan.txt", "chunkIndex", "0", "ragDocumentId", document.path("id").asText(),
                "collectionName", name, "collectionId", collection.path("id").asText(), "fileUploadId", document.path("fileUploadId").asText())
                .forEach((key, value) -> form.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                        .append(key).append("\"\r\n\r\n").append(value).append("\r\n"));
        // The file part follows the fields, and the closing boundary with its trailing "--" ends
        // the body.
        form.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"plan.txt\"\r\n")
                .append("Content-Type: text/plain\r\n\r\n").append(new String(text, UTF_8)).append("\r\n--").append(boundary).append("--\r\n");
        assertEquals(200, user.exchange("POST", "/rag/upload/chunk", form.toString().getBytes(UTF_8),
                "multipart/form-data; boundary=" + boundary).getStatusCode().value());

        String status = "";
        // Polls at most 30 times, 500 ms apart (about 15 seconds), and stops early on either final
        // state. Status starts empty, so at least one poll runs.
        for (int i = 0; i < 30 && !status.equals("COMPLETED") && !status.equals("FAILED"); i++) {
            Thread.sleep(500);
            for (JsonNode c : json(user.get("/rag/collection").getBody()).path("collections")) {
                // The list returns every collection in the workspace, so the new one is picked out
                // by id.
                if (c.path("id").asInt() == collection.path("id").asInt()) {
                    status = c.path("status").asText();
                }
            }
        }
        // On timeout the last status seen is compared, so a collection that is still processing
        // fails here with its real state.
        assertEquals("COMPLETED", status);

        // enough answered rounds that the clarifier steps aside and the answer is composed from the retrieved chunk
        List<Map<String, String>> answers = List.of("b1", "b2", "b3").stream().map(block -> Map.of("blockId", block,
                "questionId", "q1", "question", "Scope?", "answerType", "OPTION", "optionId", "o1", "answer", "All")).toList();
        // The response body is the whole event stream as text; both the chunk event name and the
        // indexed sentence must appear in it.
        String events = user.postJson("/visi/rag/chat", Map.of("userPrompt", "What does the migration plan need?",
                "collectionIds", List.of(collection.path("id").asInt()), "clarificationAnswers", answers)).getBody();
        assertTrue(events.contains("event:visi-chat-chunk-event"), events);
        assertTrue(events.contains("cloud migration plan with security controls"), events);
    }

    @Test
    void documentNeverUploadedFailsOnceItsRetentionWindowHasPassed() {
        Session user = workspaceUser();
        user.postJson("/genAiSettings/cloud/ai/save", Map.of("enabled", true, "ragEnabled", true));
        String name = "Abandoned " + System.nanoTime();
        int id = json(user.postJson("/rag/collection", Map.of("name", name, "files", List.of(Map.of("name", "never.txt",
                "size", 5, "totalChunks", 1, "hash", "ab" + System.nanoTime(), "source", "LOCAL")))).getBody()).path("collection").path("id").asInt();

        // the scheduled cleanup, with a retention window (rag.processing.retention.hours) that has already passed
        Object manager = AopTestUtils.getUltimateTargetObject(statusManager);
        // The configured value is kept so it can be restored in finally, because the manager bean
        // is shared with every other test in the application context.
        Object retention = ReflectionTestUtils.getField(manager, "retentionHours");
        // A negative window places even the entry created a moment ago outside retention.
        ReflectionTestUtils.setField(manager, "retentionHours", -1);
        try {
            maintenance.cleanupOldEntries();
        } finally {
            ReflectionTestUtils.setField(manager, "retentionHours", retention);
        }
        // If the collection is found, its only document must read FAILED; if it is not listed at
        // all, the AssertionError below fails the test.
        for (JsonNode collection : json(user.get("/rag/collection").getBody()).path("collections")) {
            if (collection.path("id").asInt() == id) {
                assertEquals("FAILED", collection.path("documents").get(0).path("status").asText());
                return;
            }
        }
        throw new AssertionError("collection " + name + " not listed");
    }
}
