/*
 * Uploads a Word template through the chunked admin upload as a team's owner. It then checks that
 * a colleague can list and download the template but cannot start an upload, and that the owner's
 * delete empties the list. The file is built with docx4j and sent whole as chunk 0 of 1, with its
 * SHA-256 hash given at initialize and again with the chunk.
 */
package com.calvitra.documenttemplate;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import com.calvitra.notification.CollaborationTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;

class DocumentTemplateControllerTest extends CollaborationTest {

    @Test
    void aWordTemplateIsUploadedInChunksListedDownloadedAndDeleted() throws Exception {
        Team team = team();
        Session owner = team.owner();
        WordprocessingMLPackage word = WordprocessingMLPackage.createPackage();
        word.getMainDocumentPart().addParagraphOfText("Template body");
        ByteArrayOutputStream docx = new ByteArrayOutputStream();
        word.save(docx);
        byte[] content = docx.toByteArray();
        // The hash is the lowercase hex SHA-256 of the whole file, so it must be taken from the
        // same bytes that are sent.
        String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(content));

        // The colleague is refused with 403 even for an empty file list.
        assertEquals(403, team.colleague().postJson("/nextgen/admin/document-templates/initialize", Map.of("files", List.of()))
                .getStatusCode().value());
        // Size and totalChunks describe a single chunk holding the whole file, and the id of the
        // first returned upload ties the chunk to it.
        long uploadId = json(owner.postJson("/nextgen/admin/document-templates/initialize", Map.of("files", List.of(Map.of(
                "name", "Letter.docx", "size", content.length, "totalChunks", 1, "hash", hash, "source", "LOCAL"))))
                .getBody()).get(0).path("id").asLong();
        // A fixed delimiter, which by the multipart rules must not occur in the file bytes.
        String boundary = "----part-g";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        Map<String, Object> fields = Map.of("fileHash", hash, "fileName", "Letter.docx", "chunkIndex", 0, "fileUploadId", uploadId);
        // Each field becomes a plain text part whose value is written through string
        // concatenation; the file part follows last.
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n"
                    + field.getValue() + "\r\n").getBytes(UTF_8));
        }
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"blob\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes(UTF_8));
        // The raw docx bytes follow the part headers unchanged.
        body.write(content);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(UTF_8));
        assertEquals(200, owner.exchange("POST", "/nextgen/admin/document-templates/upload/chunk", body.toByteArray(),
                "multipart/form-data; boundary=" + boundary).getStatusCode().value());

        // The first listed template is taken, so this test expects its upload to be the only one.
        JsonNode templates = json(team.colleague().get("/nextgen/document-templates").getBody());
        assertEquals("Letter.docx", templates.get(0).path("name").asText());
        int templateId = templates.get(0).path("id").asInt();
        HttpHeaders download = team.colleague().get("/nextgen/document-templates/" + templateId + "/download").getHeaders();
        // The download's length and file name must match what was uploaded.
        assertEquals(content.length, download.getContentLength());
        assertEquals("Letter.docx", download.getContentDisposition().getFilename());

        // Deletion answers 204, and the list read afterwards is empty.
        assertEquals(204, owner.delete("/nextgen/admin/document-templates/" + templateId).getStatusCode().value());
        assertEquals(0, json(owner.get("/nextgen/document-templates").getBody()).size());
    }
}
