/*
 * Checks compare reports for an opportunity, a proposal and a misc analysis. compare uploads an
 * original and a revised document that differ in one of their two paragraphs, starts the
 * comparison through the given endpoint and waits for the report. Each test so begins with one
 * modified and one identical paragraph, then reviews, renames, exports or deletes the report
 * through the path compare answers.
 */
package com.calvitra.nextgen.amendment;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import com.calvitra.nextgen.shredding.ReportDocuments;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/** Compare (amendment) reports of two documents of an opportunity, a proposal or a misc analysis. */
class AmendmentTest extends ReportDocuments {

    /**
     * The one sheet name under which compareResults, criticalitySummary and paragraphUpdates are
     * keyed.
     */
    private static final String SHEET = "Compare Docs Report";

    /** Uploads the original and the revised document, compares them and answers the path of the new report. */
    private String compare(Session user, String entityType, String kind, int entityId, String start) throws Exception {
        // The two uploads differ only in June against July, so the summary must count one modified
        // and one identical paragraph.
        int original = upload(user, entityType, entityId, "The contractor shall deliver the system by June.", "Reports are monthly.");
        int revised = upload(user, entityType, entityId, "The contractor shall deliver the system by July.", "Reports are monthly.");
        // kind is the spelling used in the path, such as misc_analysis, while the upload uses
        // entityType MISC_ANALYSIS.
        String base = "/nextgen/amendments/" + kind + "/" + entityId;
        // start selects the endpoint, compare-reports or compare-excel; either must answer 2xx.
        assertThat(user.post(base + start + "?originalDocumentId=" + original + "&revisedDocumentId=" + revised
                + "&reportName=Amendment", Map.of()).getStatusCode().is2xxSuccessful()).isTrue();
        // The entity is new, so the first listed report is the one just made.
        JsonNode report = until(user, base + "/compare-reports", list -> list.size() > 0).get(0);
        assertThat(report.path("totalChangeSummary").path("modified").asInt()).isEqualTo(1);
        assertThat(report.path("totalChangeSummary").path("identical").asInt()).isEqualTo(1);
        return base + "/compare-reports/" + report.path("reportId").asInt();
    }

    @Test
    void opportunityAmendmentShowsTheChangeAndKeepsTheReview() throws Exception {
        Session user = workspaceUser();
        String path = compare(user, "OPPORTUNITY", "opportunity", opportunity(user), "/compare-reports");
        JsonNode paragraphs = json(user.get(path).getBody()).path("compareResults").path(SHEET);
        assertThat(paragraphs.findValuesAsText("status")).containsExactly("MODIFIED", "IDENTICAL");
        assertThat(paragraphs.get(0).path("newContent").path("content").asText()).contains("July");

        // The review names every paragraph of the sheet, in order; a shorter list is refused.
        assertThat(user.putJson(path + "/save", Map.of("paragraphUpdates", Map.of(SHEET, List.of(Map.of("criticality", "HIGH")))))
                .getStatusCode().is2xxSuccessful()).isFalse();
        // Two updates for the two paragraphs, in sheet order; completing the review also sets the
        // status to COMPLETE.
        user.putJson(path + "/complete", Map.of("paragraphUpdates", Map.of(SHEET, List.of(
                Map.of("criticality", "HIGH", "notes", "date moved"), Map.of("criticality", "IGNORE")))));
        JsonNode report = json(user.get(path).getBody());
        assertThat(report.path("status").asText()).isEqualTo("COMPLETE");
        // criticalitySummary counts per sheet: one HIGH paragraph, while the IGNORE one adds
        // nothing to high.
        assertThat(report.path("criticalitySummary").path(SHEET).path("high").asInt()).isEqualTo(1);
        assertThat(report.path("compareResults").path(SHEET).get(0).path("notes").asText()).isEqualTo("date moved");
    }

    @Test
    void proposalAmendmentParagraphIsMarkedAndTheReportRenamed() throws Exception {
        Session user = workspaceUser();
        String path = compare(user, "PROPOSAL", "proposal", proposal(user), "/compare-reports");
        // The sheet and paragraph in the path are zero-based indexes into compareResults.
        user.putJson(path + "/sheet/0/paragraph/0", Map.of("criticality", "MEDIUM", "notes", "check"));
        // The status travels in the query string, with no body and no content type.
        user.exchange("PUT", path + "/status?status=IN_PROGRESS", null, null);
        // Renaming answers the whole report, so the status and the marked paragraph are checked in
        // the same reply.
        JsonNode report = json(user.putJson(path + "/name", Map.of("name", "Renamed")).getBody());
        assertThat(report.path("name").asText()).isEqualTo("Renamed");
        assertThat(report.path("status").asText()).isEqualTo("IN_PROGRESS");
        assertThat(report.path("compareResults").path(SHEET).get(0).path("criticality").asText()).isEqualTo("MEDIUM");
    }

    @Test
    void miscAnalysisAmendmentIsExportedAndDeleted() throws Exception {
        Session user = workspaceUser();
        int miscAnalysisId = miscAnalysis(user);
        String path = compare(user, "MISC_ANALYSIS", "misc_analysis", miscAnalysisId, "/compare-excel");
        // The export is an .xlsx, a ZIP archive whose bytes begin with PK.
        assertThat(user.get(path + "/export").getBody()).startsWith("PK");
        user.delete(path);
        // That was the analysis's only report, so its list is empty after the delete.
        assertThat(json(user.get("/nextgen/amendments/misc_analysis/" + miscAnalysisId + "/compare-reports").getBody())).isEmpty();
    }
}
