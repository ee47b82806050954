/*
 * Checks acronym reports on documents uploaded to a proposal and to a misc analysis, using the
 * upload, proposal, miscAnalysis and until helpers of ReportDocuments. report starts the
 * background job, waits for the report list and answers the report's path; each test then reads,
 * locks and saves through that path. The second test changes the shared ignore list and empties it
 * again in a finally block, even if an assertion fails.
 */
package com.calvitra.nextgen.acronym;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import com.calvitra.nextgen.shredding.ReportDocuments;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/** Acronym reports of a document of a proposal or a misc analysis. */
class AcronymReportTest extends ReportDocuments {

    /** Creates an acronym report of a new document and answers its path once the job has made it. */
    private String report(Session user, String base, String entityType, int entityId, String... paragraphs) throws Exception {
        // A fresh document per report, holding the given paragraphs.
        int documentId = upload(user, entityType, entityId, paragraphs);
        // 202 means the report is made in the background, so the list is polled until it has an
        // entry.
        assertThat(user.post(base + "?nextgenDocumentId=" + documentId + "&reportName=Acronyms", Map.of()).getStatusCode().value())
                .isEqualTo(202);
        // The entity is new, so the first report listed is this one; its id completes the path.
        return base + "/report/" + until(user, base + "/reports", list -> list.size() > 0).get(0).path("id").asInt();
    }

    @Test
    void proposalAcronymsAreFoundAndReviewedUnderLock() throws Exception {
        Session user = workspaceUser();
        int proposalId = proposal(user);
        String path = report(user, "/nextgen/acronym/proposal/" + proposalId, "PROPOSAL", proposalId,
                "The National Aeronautics and Space Administration (NASA) builds rockets.", "NASA and the FBI work together.");
        JsonNode report = json(user.get(path).getBody());
        JsonNode acronyms = report.path("acronymResults").path("acronyms");
        // Names come in the order FBI, NASA. NASA is Defined because its long form comes before it
        // in parentheses; FBI never has one.
        assertThat(acronyms.findValuesAsText("name")).containsExactly("FBI", "NASA");
        assertThat(acronyms.findValuesAsText("status")).containsExactly("Not defined", "Defined");
        assertThat(acronyms.get(1).path("definition").asText()).isEqualTo("National Aeronautics and Space Administration");

        Map<String, Object> review = Map.of("acronymUpdates", List.of(Map.of("acronymIndex", 0, "criticality", "HIGH", "notes", "define")));
        // Saving without holding the lock answers 423.
        assertThat(user.putJson(path + "/save", review).getStatusCode().value()).isEqualTo(423);
        // The lock is taken with a GET, and the answer is not checked.
        user.get(path + "/lock");
        JsonNode saved = json(user.putJson(path + "/save", review).getBody());
        assertThat(saved.path("status").asText()).isEqualTo("IN_PROGRESS");
        assertThat(saved.path("acronymResults").path("acronyms").get(0).path("notes").asText()).isEqualTo("define");
        // Once the save has gone through, the report no longer shows as locked.
        assertThat(json(user.get(path).getBody()).path("locked").asBoolean()).isFalse();
        // The Excel endpoint answers a link to fetch the file, not the file itself.
        assertThat(user.get(path + "/excel").getBody()).contains("/report?filename=");
    }

    @Test
    void miscAnalysisAcronymReportIsRegeneratedAfterTheIgnoreListChanges() throws Exception {
        Session user = workspaceUser();
        int miscAnalysisId = miscAnalysis(user);
        String path = report(user, "/nextgen/acronym/misc-analysis/" + miscAnalysisId, "MISC_ANALYSIS", miscAnalysisId,
                "The GSA and the FBI met.");
        assertThat(json(user.get(path).getBody()).path("acronymResults").path("acronyms").findValuesAsText("name"))
                .containsExactly("FBI", "GSA");

        // The ignore list has its own lock, which must be held before it is edited.
        user.get("/acronymIgnoreList/lock");
        // GSA is added as a plain word, not a regex, so only that exact acronym is ignored.
        user.postJson("/acronymIgnoreList/edit", List.of(Map.of("ignoreWord", "GSA", "regex", false)));
        try {
            // The report was made with another ignore list: it is refused until it is made again.
            assertThat(user.get(path).getStatusCode().value()).isEqualTo(409);
            user.get(path + "/lock");
            user.post(path + "/regenerate", Map.of());
            // Regeneration runs in the background; it is done when only one acronym remains.
            JsonNode report = until(user, path, r -> r.path("acronymResults").path("acronyms").size() == 1);
            assertThat(report.path("acronymResults").path("acronyms").findValuesAsText("name")).containsExactly("FBI");
        } finally {
            // Restores an empty ignore list, taking its lock again for this edit.
            user.get("/acronymIgnoreList/lock");
            user.postJson("/acronymIgnoreList/edit", List.of());
        }
    }
}
