package com.calvitra.workspaceactivity;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvitra.ProgramTest;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

/**
 * The workspace's activity and usage statistics (/workspaceActivity), and the tracking
 * reports for customer success (/workspaceActivity/tracking, /api/cloud-usage).
 */
class WorkspaceActivityControllerTest extends ProgramTest {

    @Test
    void workspaceUsageAndTrackingReports() throws Exception {
        Session user = workspaceUser();
        assertThat(user.get("/workspaceActivity/activityStats?filter=all_time").getStatusCode().value()).isEqualTo(200);
        assertThat(user.get("/workspaceActivity/activityStats/csv?filter=all_time&column=date&order=DESC&timezone=UTC").getBody())
                .startsWith("\"Date/Time\",\"Description\",\"Folder\",\"User\"");
        assertThat(json(user.get("/workspaceActivity/userUsageStats?action=sortData").getBody()).path("users").toString())
                .contains(WORKSPACE_USER);
        assertThat(user.get("/workspaceActivity/userUsageStats/csv?action=exportData").getBody()).contains(WORKSPACE_USER);
        assertThat(user.get("/workspaceActivity/userUsageStats").getStatusCode().value()).isEqualTo(409);

        // No endpoint grants the system role customer_success (role 8): an operator sets it in the database.
        systemAdmin().postJson("/cloudAdmin/user/workspace", Map.of("userName", "success@example.com", "firstName", "Customer",
                "lastName", "Success", "password", "Success-Pass-1", "workspaceId", workspaceId, "licensed", false));
        // A workspace of its own whose user has logged the counted activity types in the order of the
        // report's columns, the n-th type n times.
        int columnsWorkspace = 0;
        for (var workspace : json(systemAdmin().post("/cloudAdmin/workspace", Map.of("workspaceName", "Usage columns", "licenseType",
                "DOCS_SUBSCRIPTION", "numberUsers", 2, "expiryDate", LocalDate.now().plusYears(1), "notes", "")).getBody()).path("workspaces")) {
            columnsWorkspace = workspace.path("name").asText().equals("Usage columns") ? workspace.path("id").asInt() : columnsWorkspace;
        }
        systemAdmin().postJson("/cloudAdmin/user/workspace", Map.of("userName", "columns@example.com", "firstName", "Usage",
                "lastName", "Columns", "password", "Columns-Pass-1", "workspaceId", columnsWorkspace, "licensed", false));
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + DATABASE, "postgres", "");
             Statement statement = connection.createStatement()) {
            statement.execute("INSERT INTO system_roles (user_name, role_id) VALUES ('success@example.com', 8)");
            statement.execute("INSERT INTO workspace_activity (workspace_id, user_name, type_id, description, event_timestamp) "
                    + "SELECT " + columnsWorkspace + ", 'columns@example.com', type_id, '', now() FROM unnest(ARRAY[1, 810, 818, 800, 819, "
                    + "813, 814, 803, 802, 801, 811, 820, 411, 412]) WITH ORDINALITY AS t(type_id, n), generate_series(1, n)");
        }
        Session success = signIn("success@example.com", "Success-Pass-1");
        assertThat(success.lastResponse.getHeaders().getLocation().toString()).endsWith("#/cloud-usage");
        String tracking = success.get("/workspaceActivity/tracking/workspaces/csv?licenseType=DOCS_SUBSCRIPTION").getBody();
        assertThat(tracking).contains(WORKSPACE_NAME);
        // Each count sits under its own header: the n-th count after Last Seen is n.
        List<String> counts = IntStream.rangeClosed(1, 14).mapToObj(String::valueOf).toList();
        assertThat(usageRow(tracking, "\"Usage columns\",\"\"").subList(8, 22)).isEqualTo(counts);
        assertThat(usageRow(tracking, "\"Usage columns\",\"columns@example.com\"").subList(8, 22)).isEqualTo(counts);
        assertThat(success.post("/workspaceActivity/tracking/workspaces", Map.of("licenseType", "DOCS_SUBSCRIPTION")).getBody())
                .contains(WORKSPACE_NAME);
        // A download of a report type that no event stands for is logged as event -1, with no text before the user.
        user.get("/report?filename=none.xlsx&reportType=unknownType");
        assertThat(success.get("/workspaceActivity/tracking/activity/csv?workspaceId=" + workspaceId + "&start=01/01/2020&end=01/01/2100")
                .getBody()).startsWith("\"timestamp\"").contains("\"-1\",\" by " + WORKSPACE_USER + "\"");
        assertThat(success.get("/api/cloud-usage/workspaces").getBody()).contains(WORKSPACE_NAME);
        assertThat(success.get("/api/cloud-usage/workspaces/export").getBody()).contains(WORKSPACE_NAME);
        assertThat(user.get("/api/cloud-usage/workspaces").getStatusCode().value()).isEqualTo(403);
    }

    /** The cells of the report's row that begins with the given cells. */
    private static List<String> usageRow(String csv, String start) {
        String row = csv.lines().filter(line -> line.startsWith(start)).findFirst().orElseThrow();
        return List.of(row.substring(1, row.length() - 1).split("\",\"", -1));
    }
}
