package com.calvitra.acronym;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import com.calvitra.nextgen.shredding.ReportDocuments;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/** The acronym report of a document in a folder (/acronyms). */
class AcronymControllerTest extends ReportDocuments {

    @Test
    void folderDocumentAcronymsAreCounted() throws Exception {
        Session user = workspaceUser();
        int folderId = json(user.post("/folders/create", Map.of("folderName", "Acronyms " + System.nanoTime())).getBody()).path("id").asInt();
        int documentId = queue(user, Map.of("folderId", folderId), "The General Services Administration (GSA) buys.",
                "The GSA and the FBI met.").path("documentId").asInt();

        JsonNode report = json(user.get("/acronyms?folderId=" + folderId + "&documentId=" + documentId).getBody());
        assertThat(report.path("acronyms").findValuesAsText("name")).containsExactly("FBI", "GSA");
        assertThat(report.path("uniqueCount").asInt()).isEqualTo(2);
        assertThat(report.path("validCount").asInt()).isEqualTo(1);
        assertThat(report.path("percentValid").asInt()).isEqualTo(50);
    }

    /** A sentence that repeats the one before it is read at its own place, so both uses count. */
    @Test
    void eachUseInARepeatedSentenceIsCounted() throws Exception {
        Session user = workspaceUser();
        int folderId = json(user.post("/folders/create", Map.of("folderName", "Repeated " + System.nanoTime())).getBody()).path("id").asInt();
        int documentId = queue(user, Map.of("folderId", folderId), "The FBI met. The FBI met.").path("documentId").asInt();

        JsonNode report = json(user.get("/acronyms?folderId=" + folderId + "&documentId=" + documentId).getBody());
        assertThat(report.path("acronyms").findValuesAsText("occurrences")).containsExactly("2");
    }
}
