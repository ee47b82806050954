/*
 * Tests shred reports for an opportunity, a proposal and a misc analysis. Each test makes its own
 * user, owner entity, dictionary and uploaded two-paragraph document, so the tests share no state.
 * Each then creates a report through shred and checks one part of its life: hit counts and the
 * paragraph review, then rename, term counts and delete, then a dictionary swap and export.
 */
package com.calvitra.nextgen.shredding;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/** Shred reports of a document of an opportunity, a proposal or a misc analysis against a dictionary. */
class ShreddingTest extends ReportDocuments {

    /**
     * Both paragraphs contain "contractor", and "system" appears once, so the dictionary change
     * below counts 2 + 1 = 3 hits. "shall", "must" and "monthly" each appear in exactly one
     * paragraph.
     */
    private static final String[] TEXT = {"The contractor shall deliver the system by June.", "The contractor must report monthly."};

    /** Creates a shred report and answers the finished report as the list shows it. */
    private JsonNode shred(Session user, String base, int documentId, int dictionaryId, String name) throws Exception {
        var created = user.post(base + "?nextgenDocumentId=" + documentId + "&dictionaryId=" + dictionaryId + "&shredName=" + name, Map.of());
        assertThat(created.getStatusCode().is2xxSuccessful()).isTrue();
        // Reports come from a background job, so until polls the list up to 120 times at 250 ms
        // (about 30 s) until it is non-empty. The first entry is this report because each test's
        // entity holds only the one report.
        return until(user, base, list -> list.size() > 0).get(0);
    }

    @Test
    void opportunityShredFindsTheTermsAndKeepsTheReview() throws Exception {
        Session user = workspaceUser();
        int opportunityId = opportunity(user);
        String base = "/nextgen/shredding/opportunity/" + opportunityId;
        int dictionaryId = dictionary(user, "shall", "must");
        int documentId = upload(user, "OPPORTUNITY", opportunityId, TEXT);

        JsonNode report = shred(user, base, documentId, dictionaryId, "First");
        assertThat(report.path("totalHits").asInt()).isEqualTo(2);
        // No criticality has been marked yet, so both hits count as unmarked.
        assertThat(report.path("criticalitySummary").path("unmarked").asInt()).isEqualTo(2);
        String path = base + "/report/" + report.path("reportId").asInt();
        JsonNode sections = json(user.get(path + "/sections").getBody());
        // Each paragraph's plain text ends with one space, and containsExactly also checks
        // document order.
        assertThat(sections.findValuesAsText("plainText")).containsExactly("The contractor shall deliver the system by June. ",
                "The contractor must report monthly. ");
        // A second report of the same name is refused before any job starts.
        assertThat(user.post(base + "?nextgenDocumentId=" + documentId + "&dictionaryId=" + dictionaryId + "&shredName=First",
                Map.of()).getStatusCode().is2xxSuccessful()).isFalse();

        user.get(path + "/lock");
        // The update targets the first section by the paragraphId read from the sections list and
        // marks it HIGH with a note.
        user.putJson(path + "/save", Map.of("byParagraph", true, "paragraphUpdates", List.of(
                Map.of("paragraphId", sections.get(0).path("paragraphId").asInt(), "criticality", "HIGH", "notes", "check"))));
        assertThat(json(user.get(path + "/sections").getBody()).get(0).path("notes").asText()).isEqualTo("check");
        JsonNode saved = json(user.get(base).getBody()).get(0);
        // The save moves the report to IN_PROGRESS, and the summary now counts the marked
        // paragraph as high.
        assertThat(saved.path("status").asText()).isEqualTo("IN_PROGRESS");
        assertThat(saved.path("criticalitySummary").path("high").asInt()).isEqualTo(1);
        // Completing with an empty update list only moves the status to COMPLETE.
        user.putJson(path + "/complete", Map.of("byParagraph", true, "paragraphUpdates", List.of()));
        assertThat(json(user.get(base).getBody()).get(0).path("status").asText()).isEqualTo("COMPLETE");
    }

    @Test
    void proposalShredIsRenamedCountedAndDeleted() throws Exception {
        Session user = workspaceUser();
        int proposalId = proposal(user);
        String base = "/nextgen/shredding/proposal/" + proposalId;
        int documentId = upload(user, "PROPOSAL", proposalId, TEXT);
        String path = base + "/report/" + shred(user, base, documentId, dictionary(user, "shall", "monthly"), "Draft").path("reportId").asInt();

        JsonNode renamed = json(user.putJson(path + "/name", Map.of("name", "Final")).getBody());
        assertThat(renamed.path("name").asText()).isEqualTo("Final");
        assertThat(renamed.path("criticalitySummary").path("unmarked").asInt()).isEqualTo(2);
        // The terms are read under the response's short keys iNme and fq. "shall" and "monthly"
        // each occur in one paragraph, so both frequencies are 1.
        JsonNode terms = json(user.postJson(path + "/categories", Map.of()).getBody()).get(0).path("dict").path("cats").get(0).path("items");
        assertThat(terms.findValuesAsText("iNme")).containsExactly("shall", "monthly");
        assertThat(terms.findValues("fq")).extracting(JsonNode::asInt).containsExactly(1, 1);
        user.delete(path);
        // Deleting the only report leaves the entity's report list as an empty array.
        assertThat(json(user.get(base).getBody())).isEmpty();
    }

    @Test
    void miscAnalysisShredFollowsAChangedDictionary() throws Exception {
        Session user = workspaceUser();
        int miscAnalysisId = miscAnalysis(user);
        String base = "/nextgen/shredding/misc-analysis/" + miscAnalysisId;
        int documentId = upload(user, "MISC_ANALYSIS", miscAnalysisId, TEXT);
        String path = base + "/report/" + shred(user, base, documentId, dictionary(user, "shall"), "Misc").path("reportId").asInt();

        // Swapping in a "contractor"/"system" dictionary recounts hits on the same two sections.
        user.post(path + "/changeDictionary/" + dictionary(user, "contractor", "system"), Map.of());
        JsonNode report = json(user.get(base).getBody()).get(0);
        assertThat(report.path("totalHits").asInt()).isEqualTo(3);
        assertThat(json(user.get(path + "/sections").getBody()).findValuesAsText("plainText")).hasSize(2);
        // Export answers 202 Accepted, so the file is not returned in this response.
        assertThat(user.postJson(path + "/export/simpleShred", Map.of()).getStatusCode().value()).isEqualTo(202);
    }
}
