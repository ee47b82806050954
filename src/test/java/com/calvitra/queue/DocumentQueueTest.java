/*
 * Exercises the document upload queue both over HTTP and through the queue status manager bean.
 * The upload helper initializes a flow for a folder, sends each file as one multipart chunk,
 * starts processing and polls every file until it is COMPLETED. The cases use it to check analysis
 * results, a table with merged cells, a changed file uploaded again and retention cleanup. The
 * last case drives the manager's batch tracking directly, marking a sibling's status through a
 * private method to check when a document counts as last.
 */
package com.calvitra.queue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.calvitra.ProgramTest;
import com.calvitra.documentstore.db.tables.pojos.DocumentQueue;
import com.calvitra.queue.domain.DocumentQueueProcessingInfo;
import com.calvitra.queue.domain.enums.DocumentQueueProcessingStatusEnum;
import com.calvitra.queue.domain.enums.FileSourceEnum;
import com.calvitra.queue.service.DocumentQueueStatusManager;
import com.calvitra.queue.service.schedule.DocumentQueueStatusMaintenanceService;
import com.calvitra.queue.util.QueueUtil;
import com.fasterxml.jackson.databind.JsonNode;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.jupiter.api.Test;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STMerge;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

class DocumentQueueTest extends ProgramTest {

    /**
     * Used directly as well as through HTTP; unwrapped from its Spring proxy, its private field
     * and method are reached by reflection.
     */
    @Autowired
    private DocumentQueueStatusManager documentQueueStatusManager;
    @Autowired
    private DocumentQueueStatusMaintenanceService documentQueueStatusMaintenanceService;

    /** Two documents uploaded to a new folder through the queue are analysed by the workers, in upload order. */
    @Test
    void uploadedDocumentsAreQueuedAnalysedAndPlacedInTheirFolder() throws Exception {
        Session user = workspaceUser();
        int folderId = json(user.post("/folders/create", Map.of("folderName", "Queue " + System.nanoTime())).getBody()).path("id").asInt();
        // LinkedHashMap keeps the files in insertion order, so they are queued in the order the
        // folder listing is expected to show.
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("first.docx", docx("The report was written by the team.", "It is short. It is clear."));
        files.put("second.docx", docx("We read the plan and agreed on the next steps."));
        upload(user, folderId, files);

        JsonNode documents = json(user.get("/folders/" + folderId).getBody()).path("documents");
        assertEquals(2, documents.size());
        assertEquals("first.docx", documents.get(0).path("documentName").asText());
        JsonNode statistics = json(documents.get(0).path("analysis").asText()).path("sentenceStatistics");
        // Three sentences: one in the first paragraph and two in the second.
        assertEquals(3, statistics.path("count").asInt());
        assertTrue(statistics.path("wordCount").asInt() > 10);
        int documentId = documents.get(0).path("documentId").asInt();
        JsonNode summary = json(user.get("/document/readability/summary/" + folderId + "/" + documentId).getBody());
        // The readability summary for the analysed document must carry a positive
        // very-long-sentence cutoff in its threshold settings.
        assertTrue(summary.path("thresholdSettings").path("veryLongSentenceCutoff").asInt() > 0);
    }

    /** A table whose first row is merged across its columns (w:hMerge) is read with the rest of the document. */
    @Test
    void aTableWithHorizontallyMergedCellsIsAnalysed() throws Exception {
        Session user = workspaceUser();
        int folderId = json(user.post("/folders/create", Map.of("folderName", "Merged " + System.nanoTime())).getBody()).path("id").asInt();
        try (XWPFDocument document = new XWPFDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            document.createStyles();
            XWPFTable table = document.createTable(2, 2);
            table.getRow(0).getCell(0).setText("Both columns");
            // RESTART on the first cell and CONTINUE on the second merge the top row's two cells
            // horizontally. The case passes when upload sees the file reach COMPLETED.
            table.getRow(0).getCell(0).getCTTc().addNewTcPr().addNewHMerge().setVal(STMerge.RESTART);
            table.getRow(0).getCell(1).getCTTc().addNewTcPr().addNewHMerge().setVal(STMerge.CONTINUE);
            document.write(out);
            upload(user, folderId, Map.of("merged.docx", out.toByteArray()));
        }
    }

    /** A changed file uploaded again under its name reuses its queue row and is analysed again. */
    @Test
    void aChangedFileUploadedAgainReplacesItsQueueEntry() throws Exception {
        Session user = workspaceUser();
        int folderId = json(user.post("/folders/create", Map.of("folderName", "Replace " + System.nanoTime())).getBody()).path("id").asInt();
        // The queue id of the first upload; the second upload under the same name must return one
        // entry with this same id.
        long first = upload(user, folderId, Map.of("plan.docx", docx("The first plan."))).get(0).path("documentQueueId").asLong();
        JsonNode again = upload(user, folderId, Map.of("plan.docx", docx("The second plan.")));
        assertEquals(1, again.size());
        assertEquals(first, again.get(0).path("documentQueueId").asLong());
    }

    /** The hourly maintenance drops finished entries older than the retention from the user's queue status. */
    @Test
    void finishedEntriesLeaveTheStatusListAfterTheirRetention() throws Exception {
        Session user = workspaceUser();
        int folderId = json(user.post("/folders/create", Map.of("folderName", "Retention " + System.nanoTime())).getBody()).path("id").asInt();
        upload(user, folderId, Map.of("kept.docx", docx("It is kept for an hour.")));
        assertTrue(user.get("/document/queue/status").getBody().contains("kept.docx"));
        // getUltimateTargetObject strips Spring proxies so reflection reaches the real bean's
        // fields rather than the proxy's.
        Object manager = AopTestUtils.getUltimateTargetObject(documentQueueStatusManager);
        // A retention of -1 hours puts the cutoff in the future, so the entry that just finished
        // counts as old; finally sets the field to 1 for later cases.
        ReflectionTestUtils.setField(manager, "retentionHours", -1);
        try {
            documentQueueStatusMaintenanceService.cleanupOldEntries();
        } finally {
            ReflectionTestUtils.setField(manager, "retentionHours", 1);
        }
        assertFalse(user.get("/document/queue/status").getBody().contains("kept.docx"));
    }

    /** A document is the last of its batch only once every other one has completed or failed. */
    @Test
    void aDocumentIsLastOnlyOnceItsSiblingsHaveFinished() {
        // The batch tracking id is built from the user and a unique folder name; each document's
        // id is built from the user, file name and source.
        String batch = QueueUtil.asMainTrackingId("batch@example.com", "folder" + System.nanoTime());
        documentQueueStatusManager.initializeDocuments(batch, "batch@example.com", List.of(queued("a.docx"), queued("b.docx")));
        String first = QueueUtil.asDocumentTrackingId("batch@example.com", "a.docx", FileSourceEnum.LOCAL);
        // While b.docx is still only queued, a.docx is not the last of its batch.
        assertFalse(documentQueueStatusManager.isLast(batch, first));
        Object manager = AopTestUtils.getUltimateTargetObject(documentQueueStatusManager);
        // updateMapStatus is private, so it is invoked by reflection to mark b.docx FAILED without
        // any worker running.
        ReflectionTestUtils.invokeMethod(manager, "updateMapStatus", batch,
                QueueUtil.asDocumentTrackingId("batch@example.com", "b.docx", FileSourceEnum.LOCAL), DocumentQueueProcessingStatusEnum.FAILED);
        // A failed sibling counts as finished, so a.docx now is last.
        assertTrue(documentQueueStatusManager.isLast(batch, first));
    }

    /**
     * Builds processing info for a queue row holding only a name and the LOCAL source.
     */
    private static DocumentQueueProcessingInfo queued(String name) {
        DocumentQueue document = new DocumentQueue();
        document.setName(name);
        document.setFileSource(FileSourceEnum.LOCAL.name());
        return DocumentQueueProcessingInfo.builder().document(document).fileName(name).fileSourceEnum(FileSourceEnum.LOCAL).build();
    }

    /** A .docx of the given paragraphs, with the styles part Word always writes. */
    private static byte[] docx(String... paragraphs) throws Exception {
        try (XWPFDocument document = new XWPFDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            // The styles part is created because Word writes one in every file.
            document.createStyles();
            for (String paragraph : paragraphs) {
                document.createParagraph().createRun().setText(paragraph);
            }
            document.write(out);
            return out.toByteArray();
        }
    }

    /** Queues the files for the folder, sends each as one chunk, starts the flow, waits for every file to complete and answers the queued files. */
    private JsonNode upload(Session user, int folderId, Map<String, byte[]> files) throws Exception {
        List<Map<String, Object>> entries = new ArrayList<>();
        // Each file is declared with its size, one chunk and its SHA-256 hash, the same hash later
        // sent with the chunk.
        files.forEach((name, bytes) -> entries.add(Map.of("name", name, "size", bytes.length, "totalChunks", 1,
                "hash", DigestUtils.sha256Hex(bytes), "source", "LOCAL")));
        JsonNode queued = json(user.postJson("/document/queue/initialize", Map.of("folderId", folderId, "files", entries)).getBody());
        // The initialize answer lists each queued file with its upload id, name and queue id; the
        // bytes are found again by name.
        for (JsonNode file : queued.path("documents").path("files")) {
            byte[] bytes = files.get(file.path("name").asText());
            // Map.of gives no field order, which is harmless because multipart parts are read by
            // name.
            Map<String, Object> fields = Map.of("fileHash", DigestUtils.sha256Hex(bytes), "fileName", file.path("name").asText(),
                    "chunkIndex", 0, "fileUploadId", file.path("id").asLong(), "folderId", folderId);
            String boundary = "chunk" + System.nanoTime();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n"
                        + field.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
            // The file part comes last, with a fixed filename, since the real name travels in the
            // fileName field.
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"blob\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            body.write(bytes);
            body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            assertEquals(200, user.exchange("POST", "/document/queue/upload/chunk", body.toByteArray(),
                    "multipart/form-data; boundary=" + boundary).getStatusCode().value());
        }
        assertEquals(200, user.postJson("/document/queue/stream/start-processing",
                Map.of("flowId", queued.path("flowId").asText())).getStatusCode().value());
        for (JsonNode file : queued.path("documents").path("files")) {
            // The status starts empty so the loop runs; each file gets up to 120 polls, 500 ms
            // apart, about a minute, before the assertion.
            String status = "";
            for (int i = 0; i < 120 && !status.equals("COMPLETED"); i++) {
                Thread.sleep(500);
                status = json(user.get("/document/queue/status/" + file.path("documentQueueId").asLong()).getBody()).path("status").asText();
            }
            assertEquals("COMPLETED", status);
        }
        // Answers the queued-file list from initialize, which carries each file's documentQueueId
        // for the callers.
        return queued.path("documents").path("files");
    }
}
