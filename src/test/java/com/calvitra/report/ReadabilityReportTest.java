/*
 * Exports a folder's readability report as a PDF, then downloads it through the link the export
 * returns. It checks the link's shape and that the body starts with the PDF header.
 */
package com.calvitra.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import com.calvitra.ProgramTest;

import org.junit.jupiter.api.Test;

class ReadabilityReportTest extends ProgramTest {

    /** The folder's readability PDF is written to the reports folder and fetched through /report. */
    @Test
    void folderReadabilityPdfIsExportedAndDownloaded() {
        Session user = workspaceUser();
        String folderName = "Report " + System.nanoTime();
        int folderId = json(user.post("/folders/create", Map.of("folderName", folderName)).getBody()).path("id").asInt();
        String link = user.post("/document/readability/export/pdf/folder",
                Map.of("docSetId", folderId, "reportType", "readabilityPdfExportAllReportFolder")).getBody();
        // The link ends with the folder name, its space encoded as '+', followed by .pdf; for
        // example, folder "Report 123" gives a link ending "Report+123.pdf".
        assertTrue(link.startsWith("/report?filename=") && link.endsWith(folderName.replace(' ', '+') + ".pdf"), link);
        var pdf = user.get(link);
        assertEquals(200, pdf.getStatusCode().value());
        // The body is read as a String, so only the leading "%PDF-" text is checked, not the rest
        // of the file.
        assertTrue(pdf.getBody().startsWith("%PDF-"));
    }
}
