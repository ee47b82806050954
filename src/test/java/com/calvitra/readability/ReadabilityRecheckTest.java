/*
 * Drives readability through the running program's HTTP API: documents are queued into a new
 * folder and their statistics, issues and exports are read back. One test lowers a document's LIX
 * score by white-listing one of its long words and rechecking the folder. A spreadsheet sits
 * alongside it, to show that the recheck and the CSV export cope with a file that has no sentence
 * statistics. The other test checks that each occurrence of a long word gets its own hit.
 */
package com.calvitra.readability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import com.calvitra.nextgen.shredding.ReportDocuments;
import com.fasterxml.jackson.databind.JsonNode;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;

/**
 * The queue helper used below comes from ReportDocuments; its result here carries a documentId.
 */
class ReadabilityRecheckTest extends ReportDocuments {

    /** The recheck after a white-list change updates the statistics of a folder that also holds a spreadsheet. */
    @Test
    void recheckUpdatesAFolderHoldingADocumentAndASpreadsheet() throws Exception {
        Session user = workspaceUser();
        int folderId = json(user.post("/folders/create", Map.of("folderName", "Recheck " + System.nanoTime())).getBody()).path("id").asInt();
        // Both files are built in memory with Apache POI, so no fixture files are needed.
        ByteArrayOutputStream docx = new ByteArrayOutputStream();
        try (XWPFDocument document = new XWPFDocument()) {
            document.createStyles();
            // One sentence of nine words, three of them longer than six letters. Under the
            // standard LIX formula that gives 9 + 100·3/9 ≈ 42. If white-listing takes one long
            // word out, it gives 9 + 22 ≈ 31.
            document.createParagraph().createRun().setText("The extraordinarily thorough report was written by the team.");
            document.write(docx);
        }
        ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            // A single text cell, so the spreadsheet adds a file to the folder but no sentences.
            workbook.createSheet("Prices").createRow(0).createCell(0).setCellValue("Road resurfacing");
            workbook.write(xlsx);
        }
        queue(user, Map.of("folderId", folderId), "report.docx", docx.toByteArray());
        queue(user, Map.of("folderId", folderId), "prices.xlsx", xlsx.toByteArray());
        // The score is read before the white-list changes, as the baseline for the comparison
        // after the recheck.
        int before = lixReadability(user, folderId);
        // The spreadsheet has no sentence statistics, and the export leaves its LIX column blank
        assertTrue(user.get("/workspaceActivity/vitalStats/csv?docSetId=" + folderId).getBody().contains("prices.xlsx"));

        // The white-list edit is wrapped in a lock and an unlock of the readability configuration;
        // only the lock's status is asserted.
        assertEquals(200, user.get("/readabilityConfiguration/lock").getStatusCode().value());
        user.postJson("/readabilityConfiguration/edit", Map.of("whitelist", List.of("extraordinarily")));
        user.get("/readabilityConfiguration/unlock");
        // The recheck is requested explicitly, and the next line expects the lower score to be
        // readable as soon as this call returns.
        assertEquals(200, user.post("/folders/" + folderId + "/recheck-readability", Map.of()).getStatusCode().value());
        assertTrue(lixReadability(user, folderId) < before);
    }

    /** A long word used twice in a paragraph is marked once for each use. */
    @Test
    void aRepeatedLongWordIsMarkedOncePerUse() throws Exception {
        Session user = workspaceUser();
        int folderId = json(user.post("/folders/create", Map.of("folderName", "Long words " + System.nanoTime())).getBody()).path("id").asInt();
        // Plain text is queued instead of a file. The word "organisation" appears twice, so its
        // LongWord issue should hold two hits.
        int documentId = queue(user, Map.of("folderId", folderId), "The organisation and the organisation agreed.").path("documentId").asInt();
        // The text makes a single paragraph, read as the first element, with issues requested
        // through allIssues=true.
        JsonNode paragraph = json(user.get("/document/readability/paragraphs/" + documentId + "?allIssues=true").getBody()).get(0);
        // Only the first LongWord issue is checked: the loop returns once it is found, and falls
        // through to the failure when there is none.
        for (JsonNode issue : paragraph.path("issues")) {
            if (issue.path("issueType").asText().equals("LongWord")) {
                assertEquals(2, issue.path("hits").size());
                return;
            }
        }
        throw new AssertionError("no long words in " + paragraph);
    }

    /** The LIX readability of report.docx in the folder's vital statistics. */
    private int lixReadability(Session user, int folderId) {
        // The first top-level node of the vital statistics holds the folder's files as children,
        // matched here by file name.
        for (JsonNode child : json(user.get("/workspaceActivity/vitalStats?docSetId=" + folderId).getBody()).get(0).path("children")) {
            if (child.path("text").asText().equals("report.docx")) {
                // asInt truncates a fractional score and gives 0 when the field is missing, so a
                // missing score reads as 0 instead of failing.
                return child.path("lixReadabilityScore").asInt();
            }
        }
        throw new AssertionError("report.docx is not in the folder's statistics");
    }
}
