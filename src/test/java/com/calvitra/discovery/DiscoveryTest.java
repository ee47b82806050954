/*
 * Tests discovery, snapshots, dictionary search and their exports against a folder that
 * folderWithDocuments fills: it uploads a zip of two generated Word files to /document/bulkUpload
 * and polls the folder until both show an analysis. That helper sets the user and folderId fields
 * that documentId and the endpoint calls read, so each folder test calls it first. Export
 * endpoints answer with a job id, and finishedJobFile waits on the AsyncJobStore kept in the
 * servlet context before the file is fetched or opened from the reports directory. One test checks
 * NounFrequencyList without HTTP, and another uploads a macro workbook and counts temporary
 * download folders.
 */
package com.calvitra.discovery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.calvitra.ProgramTest;
import com.calvitra.entity.NounFrequencyList;
import com.calvitra.workers.AsyncJob;
import com.calvitra.workers.AsyncJobStore;
import com.fasterxml.jackson.databind.JsonNode;

import jakarta.servlet.ServletContext;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Discovery, snapshots, dictionary search and their exports, and macro workbooks, on two documents
 * that /document/bulkUpload unpacks from a zip and analyses.
 */
class DiscoveryTest extends ProgramTest {

    /**
     * Source of the AsyncJobStore that finishedJobFile polls.
     */
    @Autowired
    private ServletContext servletContext;

    /**
     * Session of the workspace user, set by folderWithDocuments and used by every helper that
     * calls the server.
     */
    private Session user;
    private int folderId;

    /** A new folder holding the two analysed documents. */
    private void folderWithDocuments() throws Exception {
        user = workspaceUser();
        // The folder name takes nanoTime, so each call makes a new folder; its id comes from the
        // create response.
        folderId = json(user.post("/folders/create", Map.of("folderName", "Discovery " + System.nanoTime())).getBody()).path("id").asInt();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // a.docx has two paragraphs, each naming the Contractor, and b.docx has one; the Risk
        // Management Plan appears once in each file, which gives the counts the tests expect.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("a.docx"));
            out.write(docx("The Contractor shall deliver the Final Report to the Program Office.",
                    "Each month the Contractor shall update the Risk Management Plan."));
            out.putNextEntry(new ZipEntry("b.docx"));
            out.write(docx("The Program Office will review the Risk Management Plan."));
        }
        // The part delimiter is built from nanoTime; by the multipart rules it must not appear
        // inside the zip bytes.
        String boundary = "zip" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The body is one part named importedZipFile: its headers, a blank line, the raw zip, then
        // the closing delimiter ending in two dashes.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"importedZipFile\"; filename=\"docs.zip\"\r\n"
                + "Content-Type: application/zip\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(zip.toByteArray());
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, user.exchange("POST", "/document/bulkUpload?folderId=" + folderId, body.toByteArray(),
                "multipart/form-data; boundary=" + boundary).getStatusCode().value());
        // Polls at most 120 times, 500 ms apart, until two "analysis" values under documents are
        // non-empty; if that never happens the loop just ends and the later assertions fail.
        for (int i = 0; i < 120 && json(user.get("/folders/" + folderId).getBody()).path("documents").findValues("analysis").stream()
                .filter(analysis -> !analysis.asText().isEmpty()).count() < 2; i++) {
            Thread.sleep(500);
        }
    }

    /**
     * Returns the id of the first document in the folder listing that has exactly this name.
     */
    private int documentId(String name) {
        for (JsonNode document : json(user.get("/folders/" + folderId).getBody()).path("documents")) {
            if (document.path("documentName").asText().equals(name)) {
                return document.path("documentId").asInt();
            }
        }
        throw new AssertionError(name + " not in folder");
    }

    @Test
    void nounPhrasesAreGroupedFoundInTheTextAndKeptInSnapshots() throws Exception {
        folderWithDocuments();
        int a = documentId("a.docx");
        int b = documentId("b.docx");
        // The folder's noun groups, read as raw text, must include one named Contractor.
        assertTrue(user.get("/discovery/groups?docSetId=" + folderId).getBody().contains("\"cNme\":\"Contractor\""));
        JsonNode plan = json(user.postJson("/discovery/terms", Map.of("docSetId", folderId, "documentIds", List.of(a, b),
                "groupNames", List.of("Plan"))).getBody()).get(0).path("items").get(0);
        assertEquals("Risk Management Plan", plan.path("iNme").asText());
        // The count of 2 is one Risk Management Plan in each document.
        assertEquals(2, plan.path("fq").asInt());
        JsonNode instances = json(user.postJson("/discovery/termInstances", Map.of("docSetId", folderId,
                "docList", List.of(Map.of("docName", "a.docx", "selectedTerms", List.of("Final Report"))))).getBody());
        // The Final Report occurs once in a.docx, and the returned text marks it with a span.
        assertEquals(1, instances.size());
        assertTrue(instances.get(0).path("text").asText().contains(">Final Report</span>"));
        // Both paragraphs of a.docx are counted here and returned by the readability endpoint.
        assertEquals(2, json(user.get("/discovery/paragraphCount?docId=" + a).getBody()).asInt());
        assertEquals(2, json(user.get("/document/readability/paragraphs/" + a + "?allIssues=true").getBody()).size());

        Map<String, Object> snapshot = Map.of("name", "Plans", "checkedDocuments", List.of(a, b), "searchTerm", "Plan",
                "expandedGroups", List.of(Map.of("groupName", "Plan", "checked", true, "checkedNounPhrases", List.of("Risk Management Plan"))));
        assertEquals(200, user.postJson("/snapshot", Map.of("folderId", folderId, "snapshot", snapshot)).getStatusCode().value());
        // Posting the same snapshot name again in the same folder gives 409.
        assertEquals(409, user.postJson("/snapshot", Map.of("folderId", folderId, "snapshot", snapshot)).getStatusCode().value());
        JsonNode read = json(user.get("/snapshot?folderId=" + folderId + "&snapshotName=Plans").getBody());
        assertEquals("Risk Management Plan", read.path("expandedGroups").get(0).path("checkedNounPhrases").get(0).asText());
        // The only snapshot's author is the signed-in workspace user.
        assertEquals(WORKSPACE_USER, json(user.get("/snapshot/all?folderId=" + folderId).getBody()).get(0).path("author").asText());
        // Deletion answers 202 and leaves the folder with no snapshots.
        assertEquals(202, user.delete("/snapshot?folderId=" + folderId + "&snapshotName=Plans").getStatusCode().value());
        assertTrue(json(user.get("/snapshot/all?folderId=" + folderId).getBody()).isEmpty());
        // expandedGroups is optional
        assertEquals(200, user.postJson("/snapshot", Map.of("folderId", folderId, "snapshot", Map.of("name", "Plain",
                "checkedDocuments", List.of(a)))).getStatusCode().value());

        // Exports run as jobs; the workbook of a macro-enabled shred carries the workspace's macros
        long csvJob = json(user.postJson("/discovery/export/csv", Map.of("folderId", folderId, "docs",
                List.of(Map.of("id", a, "name", "a.docx")), "terms", List.of(Map.of("group", "Plan", "term", "Risk Management Plan"))))
                .getBody()).path("jobId").asLong();
        // The CSV behind the job's link must name the exported term.
        assertTrue(user.get(finishedJobFile(csvJob)).getBody().contains("Risk Management Plan"));
        long shredJob = json(user.postJson("/discovery/export/document/shred", Map.of("folderId", folderId,
                "documentsWithTerms", List.of(Map.of("docId", a, "selectedTerms", List.of("Contractor"))),
                "shredOptionsRequest", Map.of("macroEnabled", true))).getBody()).path("jobId").asLong();
        // xl/vbaProject.bin is a workbook's VBA part, and zip entry names are stored as plain
        // text, so finding it in the body shows the macros are in the file.
        assertTrue(user.get(finishedJobFile(shredJob)).getBody().contains("xl/vbaProject.bin"));

        // A blank item in the text to ignore excludes nothing: only the paragraph naming the Final
        // Report moves to the excluded sheet
        long ignoringJob = json(user.postJson("/discovery/export/document/shred", Map.of("folderId", folderId,
                "documentsWithTerms", List.of(Map.of("docId", a, "selectedTerms", List.of("Contractor"))),
                "shredOptionsRequest", Map.of("textToIgnore", "final report, "))).getBody()).path("jobId").asLong();
        // The link's filename query parameter names the report, which is opened from the reports
        // directory under java.io.tmpdir.
        String report = UriComponentsBuilder.fromUriString(finishedJobFile(ignoringJob)).build().getQueryParams().getFirst("filename");
        try (XSSFWorkbook workbook = new XSSFWorkbook(new File(System.getProperty("java.io.tmpdir") + File.separator + "reports", report))) {
            assertTrue(text(workbook.getSheetAt(0)).contains("Risk Management Plan"));
            assertTrue(text(workbook.getSheetAt(1)).contains("Final Report"));
        }
    }

    /** A noun's group totals the phrases that hold the noun, whatever its case. */
    @Test
    void aNounGroupTotalsThePhrasesHoldingTheNoun() {
        NounFrequencyList terms = new NounFrequencyList();
        terms.add("Risk Management Plan", List.of("Risk", "Management", "Plan"));
        terms.add("risk", List.of("risk"));
        terms.add("Final Report", List.of("Final", "Report"));
        // Only the first two phrases hold the noun, one as Risk and one as risk, so the total is
        // 2; Final Report adds nothing.
        assertEquals(2, terms.getGroupTotal("risk"));
    }

    @Test
    void dictionaryTermsAreSearchedAfterARefreshAndExported() throws Exception {
        folderWithDocuments();
        int a = documentId("a.docx");
        // A dictionary of one category, Parties, with one term, Contractor, described as supplier.
        int dictionaryId = json(user.postJson("/dictionary", Map.of("name", "Search " + System.nanoTime(), "categories",
                List.of(Map.of("name", "Parties", "terms", List.of(Map.of("name", "Contractor", "description", "supplier"))))))
                .getBody()).path("id").asInt();
        // Attaching the dictionary to the folder starts the refresh that the later reads rely on.
        assertEquals(200, user.post("/dictionarySearch/change/folder?folderId=" + folderId + "&dictionaryId=" + dictionaryId, Map.of())
                .getStatusCode().value());
        JsonNode term = json(user.get("/dictionarySearch/folder/folder/categories?folderId=" + folderId).getBody())
                .path("dict").path("cats").get(0).path("items").get(0);
        assertEquals("Contractor", term.path("iNme").asText());
        // Contractor appears twice in a.docx and not in b.docx, giving 2.
        assertEquals(2, term.path("fq").asInt());
        // Later requests select the term by this id, not by its name.
        String termId = term.path("id").asText();
        // The activity CSV for a.docx, unfiltered, newest first and in UTC, must mention the
        // dictionary.
        assertTrue(user.get("/document/documentActivity/csv?folderId=" + folderId + "&documentId=" + a
                + "&filter=&column=EVENT_TIMESTAMP&order=DESC&timezone=UTC").getBody().contains("dictionary"));
        Map<String, Object> request = Map.of("docSetId", folderId, "docList", List.of(Map.of("docName", "a.docx", "selectedTerms", List.of(termId))));
        // Both Contractor paragraphs of a.docx come back as instances.
        assertEquals(2, json(user.postJson("/dictionarySearch/folder/termInstances", request).getBody()).size());

        String csv = user.postJson("/dictionarySearch/export/content/csv/folder", request).getBody();
        assertTrue(csv.contains("\"a.docx\"") && csv.contains("\"Contractor\",\"supplier\""), csv);
        assertTrue(user.postJson("/dictionarySearch/export/result/csv/folder", Map.of("folderId", folderId, "selectedTerms", List.of(termId)))
                .getBody().contains("\"Parties\",\"Contractor\",\"2\""));
        String pdf = user.post("/dictionarySearch/export/pdf/folder", Map.of("docSetId", folderId)).getBody();
        // The export answers with a link, and the file behind it must begin with the PDF header.
        assertTrue(user.get(pdf).getBody().startsWith("%PDF-"));
        // The folder's documents share one sheet of the workbook
        long shredJob = json(user.postJson("/dictionarySearch/export/folder/folder/simpleShred", Map.of("folderId", folderId,
                "documentsWithTerms", List.of(Map.of("docId", a, "selectedTerms", List.of(termId)),
                        Map.of("docId", documentId("b.docx"), "selectedTerms", List.of(termId))), "shredOptionsRequest", Map.of()))
                .getBody()).path("jobId").asLong();
        // xl/workbook.xml is the main part of an xlsx package, so the download is a workbook.
        assertTrue(user.get(finishedJobFile(shredJob)).getBody().contains("xl/workbook.xml"));
    }

    @Test
    void macroTemplateIsServedAndAWorkspaceWorkbookReplacesIt() throws Exception {
        // Only this session is used: it fetches the template, uploads a workbook and downloads it
        // back.
        Session admin = workspaceUser();
        var template = admin.get("/macros?template=true");
        // With template=true the bundled macroTemplate.xlsm is served, VBA part included.
        assertTrue(template.getHeaders().getFirst("Content-Disposition").contains("macroTemplate.xlsm"));
        assertTrue(template.getBody().contains("xl/vbaProject.bin"));
        // The same template is read from the classpath and uploaded under the name Budget.xlsm.
        byte[] workbook = getClass().getClassLoader().getResourceAsStream("VersionInfo/macroTemplate.xlsm").readAllBytes();
        String boundary = "macro" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"importedFile\"; filename=\"Budget.xlsm\"\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        body.write(workbook);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, admin.exchange("POST", "/macros", body.toByteArray(), "multipart/form-data; boundary=" + boundary)
                .getStatusCode().value());
        // The workspace's workbook is copied into a folder of its own, which goes once it is sent
        long folders = macroDownloadFolders();
        assertTrue(admin.get("/macros?template=false").getHeaders().getFirst("Content-Disposition").contains("Budget.xlsm"));
        assertEquals(folders, macroDownloadFolders());
    }

    /**
     * Counts entries directly in java.io.tmpdir whose names start with macro-download-; the try
     * block closes the stream that Files.list opens.
     */
    private static long macroDownloadFolders() throws Exception {
        try (var files = Files.list(Path.of(System.getProperty("java.io.tmpdir")))) {
            return files.filter(file -> file.getFileName().toString().startsWith("macro-download-")).count();
        }
    }

    /** Waits for the export job and returns the link to its file. */
    private String finishedJobFile(long jobId) throws Exception {
        // The store lives in a servlet context attribute; the job is polled at most 60 times, 500
        // ms apart, and the assertion then fails if it is still not COMPLETE.
        AsyncJobStore jobs = (AsyncJobStore) servletContext.getAttribute("asyncJobStore");
        for (int i = 0; i < 60 && jobs.getJob(jobId).getStatus() != AsyncJob.JobStatus.COMPLETE; i++) {
            Thread.sleep(500);
        }
        assertEquals(AsyncJob.JobStatus.COMPLETE, jobs.getJob(jobId).getStatus());
        // The link to the finished file is the "file" field of the job's meta info.
        return jobs.getJob(jobId).getJobMetaInfo().path("file").asText();
    }

    /** The text of every cell of the sheet, one cell a line. */
    private static String text(Sheet sheet) {
        StringBuilder text = new StringBuilder();
        // Each cell is appended by its string form; only rows and cells that exist in the sheet
        // are visited.
        sheet.forEach(row -> row.forEach(cell -> text.append(cell).append('\n')));
        return text.toString();
    }

    private static byte[] docx(String... paragraphs) throws Exception {
        // A new document gets a styles part, then one paragraph with one run for each string, in
        // order; the bytes are taken after write, and both resources close with the block.
        try (XWPFDocument document = new XWPFDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            document.createStyles();
            for (String paragraph : paragraphs) {
                document.createParagraph().createRun().setText(paragraph);
            }
            document.write(out);
            return out.toByteArray();
        }
    }
}
