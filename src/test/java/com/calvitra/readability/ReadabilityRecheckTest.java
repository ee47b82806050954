package com.calvitra.readability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import com.calvitra.ProgramTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;

class ReadabilityRecheckTest extends ProgramTest {

    /** The recheck after a white-list change updates the statistics of a folder that also holds a spreadsheet. */
    @Test
    void recheckUpdatesAFolderHoldingADocumentAndASpreadsheet() throws Exception {
        Session user = workspaceUser();
        int folderId = json(user.post("/folders/create", Map.of("folderName", "Recheck " + System.nanoTime())).getBody()).path("id").asInt();
        ByteArrayOutputStream docx = new ByteArrayOutputStream();
        try (XWPFDocument document = new XWPFDocument()) {
            document.createStyles();
            document.createParagraph().createRun().setText("The extraordinarily thorough report was written by the team.");
            document.write(docx);
        }
        ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            workbook.createSheet("Prices").createRow(0).createCell(0).setCellValue("Road resurfacing");
            workbook.write(xlsx);
        }
        upload(user, folderId, "report.docx", docx.toByteArray());
        upload(user, folderId, "prices.xlsx", xlsx.toByteArray());
        int before = lixReadability(user, folderId);

        assertEquals(200, user.get("/readabilityConfiguration/lock").getStatusCode().value());
        user.postJson("/readabilityConfiguration/edit", Map.of("whitelist", List.of("extraordinarily")));
        user.get("/readabilityConfiguration/unlock");
        assertEquals(200, user.post("/folders/" + folderId + "/recheck-readability", Map.of()).getStatusCode().value());
        assertTrue(lixReadability(user, folderId) < before);
    }

    /** The LIX readability of report.docx in the folder's vital statistics. */
    private int lixReadability(Session user, int folderId) {
        for (JsonNode child : json(user.get("/workspaceActivity/vitalStats?docSetId=" + folderId).getBody()).get(0).path("children")) {
            if (child.path("text").asText().equals("report.docx")) {
                return child.path("lixReadabilityScore").asInt();
            }
        }
        throw new AssertionError("report.docx is not in the folder's statistics");
    }

    /** Queues the file for the folder, sends it as one chunk, starts the flow and waits for it to complete. */
    private void upload(Session user, int folderId, String name, byte[] bytes) throws Exception {
        String hash = DigestUtils.sha256Hex(bytes);
        JsonNode queued = json(user.postJson("/document/queue/initialize", Map.of("folderId", folderId, "files",
                List.of(Map.of("name", name, "size", bytes.length, "totalChunks", 1, "hash", hash, "source", "LOCAL")))).getBody());
        JsonNode file = queued.path("documents").path("files").get(0);
        String boundary = "chunk" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, Object> field : Map.<String, Object>of("fileHash", hash, "fileName", name, "chunkIndex", 0,
                "fileUploadId", file.path("id").asLong(), "folderId", folderId).entrySet()) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n"
                    + field.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"blob\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(bytes);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        user.exchange("POST", "/document/queue/upload/chunk", body.toByteArray(), "multipart/form-data; boundary=" + boundary);
        user.postJson("/document/queue/stream/start-processing", Map.of("flowId", queued.path("flowId").asText()));
        String status = "";
        for (int i = 0; i < 120 && !status.equals("COMPLETED"); i++) {
            Thread.sleep(500);
            status = json(user.get("/document/queue/status/" + file.path("documentQueueId").asLong()).getBody()).path("status").asText();
        }
        assertEquals("COMPLETED", status);
    }
}
