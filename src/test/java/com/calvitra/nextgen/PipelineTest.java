/*
 * Exercises the pipeline endpoints as the workspace user: manual opportunities through edit,
 * archive, unarchive and delete, a proposal started from an opportunity, contracts, opportunity
 * and proposal stages that become kanban columns, a soft stage gate, saved filters and assignees,
 * and dashboard CSV and PDF exports. createOpportunity is the shared first step and returns the
 * new id. Names carry UUIDs so each test can find its own records among others in the same lists
 * and exports.
 */
package com.calvitra.nextgen;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvitra.ProgramTest;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** Opportunities, proposals, contracts, customers, stages, kanban, archive statuses, dashboards. */
class PipelineTest extends ProgramTest {

    /**
     * Posts a manual opportunity with a fixed description, due date and estimated value of 1000,
     * and returns the id from the response, or 0 if it has none.
     */
    private int createOpportunity(Session user, String title, String customer) {
        return json(user.postJson("/nextgen/opportunity/manual", Map.of("title", title, "description", "work",
                "customer", customer, "dueDate", "2031-03-01", "estimatedValue", 1000)).getBody()).path("id").asInt();
    }

    @Test
    void opportunityIsCreatedEditedArchivedAndDeleted() {
        Session user = workspaceUser();
        String customer = "Customer " + UUID.randomUUID();
        int id = createOpportunity(user, "Bridge", customer);
        // The edit sends the whole record with its id; estimatedValue moves from 1000 to 2500,
        // which is checked below.
        user.putJson("/nextgen/opportunity/manual", Map.of("id", id, "title", "Bridge repair", "customer", customer,
                "dueDate", "2031-04-01", "estimatedValue", 2500));
        JsonNode entity = json(user.get("/nextgen/entity/" + id).getBody());
        assertThat(entity.path("title").asText()).isEqualTo("Bridge repair");
        assertThat(entity.path("estimatedValue").asInt()).isEqualTo(2500);
        assertThat(user.get("/nextgen/customers").getBody()).contains(customer);
        assertThat(user.get("/nextgen/entities/tracked/export/csv").getBody()).contains("Bridge repair");

        // The first status of the tracked-opportunities archive list is used, so the workspace
        // must have at least one.
        JsonNode statuses = json(user.get("/api/archive-statuses/tracked-opportunities").getBody()).path("statuses");
        assertThat(statuses.size()).isPositive();
        int statusId = statuses.get(0).path("id").asInt();
        user.postJson("/nextgen/opportunity/" + id + "/archive", Map.of("archiveStatusId", statusId, "archiveNote", "lost"));
        assertThat(json(user.get("/nextgen/entities/allArchived").getBody()).findValuesAsText("title")).contains("Bridge repair");
        user.post("/nextgen/opportunity/" + id + "/unarchive", Map.of());
        // After unarchiving, archivedAt must be JSON null, not missing or empty.
        assertThat(json(user.get("/nextgen/entity/" + id).getBody()).path("archivedAt").isNull()).isTrue();

        user.delete("/nextgen/opportunity/" + id);
        // Any non-2xx answer counts as deleted.
        assertThat(user.get("/nextgen/entity/" + id).getStatusCode().is2xxSuccessful()).isFalse();
    }

    @Test
    void proposalStartsOnceFromAnOpportunity() {
        Session user = workspaceUser();
        int opportunityId = createOpportunity(user, "Proposal source", "Customer " + UUID.randomUUID());
        // Starting a proposal returns its id as a bare number; a second start from the same
        // opportunity must not succeed.
        int proposalId = Integer.parseInt(user.post("/nextgen/proposal/" + opportunityId, Map.of()).getBody());
        assertThat(json(user.get("/nextgen/proposal/" + proposalId).getBody()).path("opportunityId").asInt()).isEqualTo(opportunityId);
        assertThat(user.post("/nextgen/proposal/" + opportunityId, Map.of()).getStatusCode().is2xxSuccessful()).isFalse();
        // proposalId plus 1000 is taken as an id no proposal has, which must give 404.
        assertThat(user.get("/nextgen/proposal/" + (proposalId + 1000)).getStatusCode().value()).isEqualTo(404);
        assertThat(user.get("/nextgen/proposal/export/csv").getBody()).contains("Proposal source");
        assertThat(user.get("/nextgen/proposals/list").getBody()).contains("Proposal source");
    }

    @Test
    void contractIsCreatedListedAndArchived() {
        Session user = workspaceUser();
        String name = "Contract " + UUID.randomUUID();
        JsonNode created = json(user.postJson("/nextgen/contract", Map.of("contractName", name, "contractNumber", "N-1",
                "contractStartDate", "2031-01-01", "contractEndDate", "2032-01-01", "customer", "City", "contractType", "FFP")).getBody());
        int id = created.path("id").asInt();
        JsonNode contract = json(user.get("/nextgen/contract/" + id).getBody());
        assertThat(contract.path("name").asText()).isEqualTo(name);
        assertThat(contract.path("details").path("createdBy").asText()).isEqualTo(WORKSPACE_USER);
        assertThat(user.get("/nextgen/contract/export/csv").getBody()).contains(name);
        int statusId = json(user.get("/api/archive-statuses/contracts").getBody()).path("statuses").get(0).path("id").asInt();
        user.postJson("/nextgen/contract/" + id + "/archive", Map.of("archiveStatusId", statusId));
        assertThat(user.get("/nextgen/contract/archived").getBody()).contains(name);
    }

    @Test
    void opportunityStagesMakeTheKanbanColumns() {
        Session user = workspaceUser();
        // The stage list is locked first, and the PATCH then replaces the stages with Qualify at
        // position 0 and Bid at position 1.
        user.post("/opportunity-stages/lock", Map.of());
        JsonNode stages = json(user.exchange("PATCH", "/opportunity-stages/edit", write(Map.of("gateMode", "NO_GATE", "stages", List.of(
                Map.of("name", "Qualify", "position", 0, "color", "#ff0000"), Map.of("name", "Bid", "position", 1, "color", "#00ff00")))),
                "application/json").getBody()).path("opportunityStages");
        assertThat(stages.findValuesAsText("name")).containsExactly("Qualify", "Bid");
        int id = createOpportunity(user, "Kanban card", "Customer " + UUID.randomUUID());
        // Index 1 is Bid, as the containsExactly check above has fixed the order.
        int bid = stages.get(1).path("id").asInt();
        user.putJson("/nextgen/opportunity-kanban/" + id + "/position", Map.of("columnId", bid, "position", 0));
        assertThat(user.get("/nextgen/opportunity-kanban").getBody()).contains("Bid", "Kanban card");
        assertThat(user.get("/opportunity-stages/timeline").getBody()).contains("Kanban card");

        // A gate question answered with null is REQUIRED; a skip that carries the same answer moves the card.
        JsonNode gated = json(user.exchange("PATCH", "/opportunity-stages/edit", write(Map.of("gateMode", "SOFT_GATE", "stages", List.of(
                Map.of("id", stages.get(0).path("id").asInt(), "name", "Qualify", "position", 0, "color", "#ff0000",
                        "questions", List.of(Map.of("type", "YES_NO", "text", "Budget agreed?"))),
                Map.of("id", bid, "name", "Bid", "position", 1, "color", "#00ff00")))), "application/json").getBody());
        // The second PATCH keeps both stage ids, switches to SOFT_GATE and adds one YES_NO
        // question to Qualify; the question's id is read back from the response.
        int question = gated.path("opportunityStages").get(0).path("questions").get(0).path("id").asInt();
        String move = "/nextgen/opportunity-kanban/" + createOpportunity(user, "Gated card", "Customer " + UUID.randomUUID()) + "/position";
        // The %s sits inside the gate object after answers: with "" the body carries only a null
        // answer, with the skipped and note fields it becomes a skip. For Bid id 7 and question 3
        // the first body is
        // {"columnId":7,"position":0,"gate":{"answers":[{"questionId":3,"answer":null}]}}.
        String blank = "{\"columnId\":" + bid + ",\"position\":0,\"gate\":{\"answers\":[{\"questionId\":" + question
                + ",\"answer\":null}]%s}}";
        // The move without a skip must be refused with 400 and a body naming REQUIRED.
        var refused = user.exchange("PUT", move, blank.formatted(""), "application/json");
        assertThat(refused.getStatusCode().value()).isEqualTo(400);
        assertThat(refused.getBody()).contains("REQUIRED");
        assertThat(user.exchange("PUT", move, blank.formatted(",\"skipped\":true,\"note\":\"later\""), "application/json")
                .getStatusCode().is2xxSuccessful()).isTrue();
    }

    @Test
    void proposalStagesMakeTheProposalKanbanColumns() {
        Session user = workspaceUser();
        user.post("/proposal-stages/lock", Map.of());
        // Proposal stages follow the same lock then edit order, with Draft at position 0 and
        // Review at position 1.
        JsonNode stages = json(user.exchange("PATCH", "/proposal-stages/edit", write(Map.of("gateMode", "NO_GATE", "stages", List.of(
                Map.of("name", "Draft", "position", 0, "color", "#ff0000"), Map.of("name", "Review", "position", 1, "color", "#00ff00")))),
                "application/json").getBody()).path("proposalStages");
        assertThat(stages.findValuesAsText("name")).containsExactly("Draft", "Review");
        int opportunityId = createOpportunity(user, "Proposal card", "Customer " + UUID.randomUUID());
        int proposalId = Integer.parseInt(user.post("/nextgen/proposal/" + opportunityId, Map.of()).getBody());
        user.putJson("/nextgen/proposal-kanban/" + proposalId + "/position", Map.of("columnId", stages.get(1).path("id").asInt(), "position", 0));
        // Column index 1 is expected to be Review, where the proposal was just moved.
        JsonNode review = json(user.get("/nextgen/proposal-kanban").getBody()).path("columns").get(1);
        assertThat(review.path("items").findValuesAsText("title")).contains("Proposal card");
        // byStage index 1 is the Review stage, whose count must be positive once the card sits
        // there.
        assertThat(json(user.get("/nextgen/proposal-kanban/summary").getBody()).path("byStage").get(1).path("count").asInt()).isPositive();
        assertThat(user.get("/proposal-stages/timeline").getBody()).contains("Proposal card");
    }

    @Test
    void filtersAndAssigneesAreKept() {
        Session user = workspaceUser();
        String name = "Filter " + UUID.randomUUID();
        // Saving a filter returns its id as a bare number in the body.
        int filterId = Integer.parseInt(user.postJson("/nextgen/filter", Map.of("name", name, "category", "OPPORTUNITY",
                "source", "SAM_GOV", "simple", true, "personal", true, "value", Map.of("keyword", "bridge"))).getBody());
        assertThat(json(user.get("/nextgen/filter/" + filterId).getBody()).path("name").asText()).isEqualTo(name);
        user.delete("/nextgen/filter/" + filterId);
        assertThat(user.get("/nextgen/filter").getBody()).doesNotContain(name);

        int id = createOpportunity(user, "Assigned", "Customer " + UUID.randomUUID());
        // The first listed workspace user is assigned, and that member's first name must then
        // appear in the pipeline-by-owner CSV.
        JsonNode member = json(user.get("/nextgen/workspace-users").getBody()).get(0);
        int workspaceUserId = member.path("workspaceUserId").asInt();
        user.postJson("/nextgen/OPPORTUNITY/" + id + "/assignees", Map.of("workspaceUserId", workspaceUserId));
        // The opportunity is new, so exactly one assignee is expected.
        assertThat(json(user.get("/nextgen/OPPORTUNITY/" + id + "/assignees").getBody()).size()).isEqualTo(1);
        assertThat(user.get("/api/capture-dashboard/widgets/pipeline-by-owner/export/csv").getBody())
                .contains(member.path("firstName").asText());
    }

    @Test
    void dashboardsExportCsvAndPdf() {
        Session user = workspaceUser();
        createOpportunity(user, "Dashboard row", "Dashboard customer " + UUID.randomUUID());
        assertThat(user.get("/api/capture-dashboard/widgets/pipeline-value-by-customer/export/csv").getBody()).contains("Dashboard customer");
        // A PDF body begins with "%PDF", the header every PDF file starts with.
        assertThat(user.get("/api/capture-dashboard/widgets/opportunity-to-proposal/export/pdf").getBody()).startsWith("%PDF");
        // The section-status CSV must begin with the quoted header "Proposal".
        assertThat(user.get("/api/proposal-dashboard/widgets/section-status/export/csv").getBody()).startsWith("\"Proposal\"");
    }
}
