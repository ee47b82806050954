/*
 * Runs technical alignment end to end against the running program and its PostgreSQL database.
 * opportunityAndContract builds the inputs through the API: an opportunity and a contract, each
 * with an uploaded Word document, the opportunity's document tagged REQUIREMENTS. It then waits
 * until both documents have stored paragraphs. The tests poll the analysis endpoints until the
 * asynchronous job's results appear. They also switch on prompt experimentation through a user
 * given the feature_flag role by SQL, and push an analysis back into the in-progress state so that
 * failure detection fails it. sql and count each open a new JDBC connection per statement.
 */
package com.calvitra.technicalalignment;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.assertj.core.api.Assertions.assertThat;

import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.calvitra.ProgramTest;
import com.calvitra.technicalalignment.service.TechnicalAlignmentFailureDetectionService;
import com.fasterxml.jackson.databind.JsonNode;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Technical alignment: the terms that the model (stand-in) names in an opportunity's requirements
 * document are searched in a past contract's documents by the scheduled Quartz job; prompt testing
 * runs an edited extraction prompt; failure detection fails an analysis whose job is gone.
 */
class TechnicalAlignmentTest extends ProgramTest {

    private static final String API = "/api/v1/technical-alignment";

    @Autowired
    private TechnicalAlignmentFailureDetectionService failureDetection;

    /** An opportunity with a document tagged REQUIREMENTS, and a contract with a document; both analysed. */
    private int[] opportunityAndContract(Session user) throws Exception {
        int opportunity = json(user.postJson("/nextgen/opportunity/manual", Map.of("title", "Cloud operations " + UUID.randomUUID(), "customer",
                "City " + UUID.randomUUID(), "dueDate", "2031-03-01", "estimatedValue", 1000)).getBody()).path("id").asInt();
        int contract = json(user.postJson("/nextgen/contract", Map.of("contractName", "Past " + UUID.randomUUID(),
                "contractNumber", "N-1", "contractStartDate", "2020-01-01", "contractEndDate", "2022-01-01",
                "customer", "City", "contractType", "FFP")).getBody()).path("id").asInt();
        int requirements = upload(user, "/nextgen/document-editors/opportunity/upload?opportunityId=" + opportunity,
                "Statement of Work.", "The contractor shall operate a Kubernetes Cluster with Zero Trust Architecture.");
        int pastPerformance = upload(user, "/nextgen/document-editors/contract/upload?contractId=" + contract,
                "Past performance.", "We operated a Kubernetes Cluster for the agency.");
        user.exchange("PATCH", "/nextgen/document", write(Map.of("id", requirements, "type", "REQUIREMENTS")), "application/json");
        // Polls up to 60 times at 500 ms, about 30 seconds, until both documents have at least one
        // paragraph row. If that never happens the loop simply ends and later assertions fail.
        for (int i = 0; i < 60 && count("SELECT count(DISTINCT nextgen_document_id) FROM nextgen_document_paragraph WHERE nextgen_document_id IN ("
                + requirements + "," + pastPerformance + ")") < 2; i++) {
            Thread.sleep(500);
        }
        return new int[] {opportunity, contract, requirements, pastPerformance};
    }

    @Test
    void analysisFindsTheRequirementsTermsInTheContractDocument() throws Exception {
        Session user = workspaceUser();
        int[] ids = opportunityAndContract(user);
        // Owner-scoped endpoints carry the owner type and the opportunity id in the path.
        String owner = API + "/owner/OPPORTUNITY/" + ids[0];
        JsonNode started = json(user.postJson(API + "/process", Map.of("ownerType", "OPPORTUNITY", "ownerId", ids[0],
                "name", "Alignment", "contractIds", List.of(ids[1]))).getBody());
        int analysis = started.path("data").path("id").asInt();
        assertThat(analysis).as(started.toString()).isPositive();

        JsonNode overview = null;
        // Up to 60 polls at 500 ms, each read coming after its sleep. The loop stops as soon as
        // the overview lists categories, and overview is non-null after the first pass.
        for (int i = 0; i < 60 && (overview == null || overview.path("data").path("categories").isEmpty()); i++) {
            Thread.sleep(500);
            overview = json(user.get(API + "/analysis/" + analysis + "/overview").getBody());
        }
        // findValuesAsText gathers every id under contractDocuments, so exactly one value means
        // only the past-performance document was searched.
        assertThat(overview.path("data").path("contractDocuments").findValuesAsText("id")).containsExactly(String.valueOf(ids[3]));
        assertThat(overview.path("data").findValuesAsText("name")).contains("Kubernetes Cluster", "Zero Trust Architecture");
        // the contract hits are the job's last step, after the terms that the overview shows
        JsonNode contractView = json(user.get(owner + "/category/contract/" + ids[3]).getBody()).path("data");
        // A total score of 0 means the contract hits are not stored yet, so the view is read
        // again.
        for (int i = 0; i < 60 && contractView.path("totalScore").asDouble() == 0; i++) {
            Thread.sleep(500);
            contractView = json(user.get(owner + "/category/contract/" + ids[3]).getBody()).path("data");
        }
        // The contract document names Kubernetes Cluster but not Zero Trust Architecture, and the
        // expected score is 0.5.
        assertThat(contractView.path("totalScore").asDouble()).isEqualTo(0.5);

        JsonNode hits = json(user.postJson(API + "/analysis/" + analysis + "/terms/contract/" + ids[3],
                List.of(Map.of("name", "Kubernetes Cluster"))).getBody()).path("data");
        // The expected hit text keeps a trailing space after the sentence.
        assertThat(hits.findValuesAsText("text")).containsExactly("We operated a Kubernetes Cluster for the agency. ");
        assertThat(user.get(owner + "/searchterms/export/csv").getBody()).contains("\"Zero Trust Architecture\"");

        // Deleting the latest analysis leaves the owner with none, so the overview answers with a
        // message instead of data.
        assertThat(user.delete(owner + "/latest-analysis").getStatusCode().value()).isEqualTo(200);
        assertThat(json(user.get(owner + "/overview").getBody()).path("message").asText()).isEqualTo("No previous analysis");
    }

    @Test
    void promptTestingExtractsTermsWithAnEditedPromptOnceTheFlagIsOn() throws Exception {
        Session user = workspaceUser();
        int opportunity = opportunityAndContract(user)[0];
        Map<String, Object> request = Map.of("opportunityId", opportunity, "paragraphBatchSize", 5,
                "extractionPrompt", "Name the technical terms of this text as JSON.\n\n<documentText>");
        // While the flag is off, the prompt-testing endpoint answers 404.
        assertThat(user.postJson(API + "/prompt-testing/test", request).getStatusCode().value()).isEqualTo(404);

        Session keeper = flagKeeper();
        keeper.putJson("/api/admin/feature-flags/prompt-experimentation", Map.of("enabled", true));
        try {
            JsonNode result = json(user.postJson(API + "/prompt-testing/test", request).getBody()).path("data");
            assertThat(result.path("extractedTerms").findValuesAsText("term")).contains("Kubernetes Cluster");
            assertThat(user.postJson(API + "/prompt-testing/export-csv", result).getBody()).contains("\"Zero Trust Architecture\"");
        } finally {
            // Deleting the flag in finally returns it to its earlier state, even when an assertion
            // above fails.
            keeper.delete("/api/admin/feature-flags/prompt-experimentation");
        }
    }

    @Test
    void failureDetectionFailsAnAnalysisWhoseJobIsGone() throws Exception {
        Session user = workspaceUser();
        int opportunity = json(user.postJson("/nextgen/opportunity/manual", Map.of("title", "Orphan " + UUID.randomUUID(), "customer",
                "City " + UUID.randomUUID(), "dueDate", "2031-03-01", "estimatedValue", 1)).getBody()).path("id").asInt();
        int contract = json(user.postJson("/nextgen/contract", Map.of("contractName", "Orphan " + UUID.randomUUID(),
                "contractNumber", "N-2", "contractStartDate", "2020-01-01", "contractEndDate", "2022-01-01",
                "customer", "City", "contractType", "FFP")).getBody()).path("id").asInt();
        // the job fails at once (the opportunity holds no documents) and leaves its Quartz job name behind
        int analysis = json(user.postJson(API + "/process", Map.of("ownerType", "OPPORTUNITY", "ownerId", opportunity,
                "name", "Orphan", "contractIds", List.of(contract))).getBody()).path("data").path("id").asInt();
        // Waits up to 40 times 250 ms, about 10 seconds, for the job to record FAILED, so that the
        // job has finished before the row is rewritten below.
        for (int i = 0; i < 40 && count("SELECT count(*) FROM ta_analysis_status WHERE processing_status = 'FAILED' AND ta_analyses_id = "
                + analysis) == 0; i++) {
            Thread.sleep(250);
        }
        // as if the instance running the job had died: in progress, with no Quartz trigger firing
        sql("UPDATE ta_analysis_status SET processing_status = 'IN_PROGRESS', error_message = NULL, completed_at = NULL"
                + " WHERE ta_analyses_id = " + analysis);
        // The rewritten row counts as active, so the owner lists exactly one active analysis.
        assertThat(json(user.get(API + "/owner/OPPORTUNITY/" + opportunity + "/active-analyses").getBody()).path("data")).hasSize(1);
        failureDetection.detectAndMarkFailedAnalyses();
        assertThat(json(user.get(API + "/owner/OPPORTUNITY/" + opportunity + "/active-analyses").getBody()).path("data")).isEmpty();
        // The service must both mark the analysis FAILED and clear its Quartz job name, with an
        // error message that mentions the instance dying.
        assertThat(count("SELECT count(*) FROM ta_analysis_status WHERE processing_status = 'FAILED' AND quartz_job_name IS NULL"
                + " AND error_message LIKE '%instance died%' AND ta_analyses_id = " + analysis)).isEqualTo(1);
    }

    /**
     * Builds a .docx in memory with Apache POI, one paragraph per argument, and posts it as the
     * file part of a multipart body. The title is the first paragraph with non-word characters
     * removed: "Statement of Work." becomes StatementofWork. It serves as both the file name and
     * the title parameter. The path must already hold a query string, since the title is appended
     * with &. Returns the id in the response.
     */
    private int upload(Session user, String path, String... paragraphs) throws Exception {
        byte[] docx;
        try (XWPFDocument document = new XWPFDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            document.createStyles();
            for (String paragraph : paragraphs) {
                document.createParagraph().createRun().setText(paragraph);
            }
            document.write(out);
            docx = out.toByteArray();
        }
        String boundary = "b" + UUID.randomUUID();
        String title = paragraphs[0].replaceAll("\\W", "");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + title + ".docx\"\r\n"
                + "Content-Type: application/vnd.openxmlformats-officedocument.wordprocessingml.document\r\n\r\n").getBytes(UTF_8));
        body.write(docx);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(UTF_8));
        return json(user.exchange("POST", path + "&title=" + title, body.toByteArray(),
                "multipart/form-data; boundary=" + boundary).getBody()).path("id").asInt();
    }

    /** A user with the system role feature_flag, which no endpoint grants: it is set in the database. */
    private Session flagKeeper() throws Exception {
        // A random user name keeps each flag keeper distinct, so repeated runs do not collide.
        String name = "ta-flags-" + UUID.randomUUID() + "@example.com";
        systemAdmin().postJson("/cloudAdmin/user/workspace", Map.of("userName", name, "firstName", "Flag",
                "lastName", "Keeper", "password", "Flags-Pass-1", "workspaceId", workspaceId, "licensed", false));
        // INSERT ... SELECT looks the role up by name; if no role named feature_flag exists,
        // nothing is inserted.
        sql("INSERT INTO system_roles (user_name, role_id) SELECT '" + name + "', role_id FROM roles WHERE role_name = 'feature_flag'");
        return signIn(name, "Flags-Pass-1");
    }

    private static void sql(String statement) throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + DATABASE, "postgres", "");
             Statement st = connection.createStatement()) {
            st.execute(statement);
        }
    }

    private static int count(String query) throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + DATABASE, "postgres", "");
             Statement st = connection.createStatement(); ResultSet result = st.executeQuery(query)) {
            // The queries passed here are counts, which return one row, so next() is called
            // without checking its result.
            result.next();
            return result.getInt(1);
        }
    }
}
