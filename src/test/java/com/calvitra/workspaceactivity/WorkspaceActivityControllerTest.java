package com.calvitra.workspaceactivity;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvitra.ProgramTest;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Map;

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
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + DATABASE, "postgres", "");
             Statement statement = connection.createStatement()) {
            statement.execute("INSERT INTO system_roles (user_name, role_id) VALUES ('success@example.com', 8)");
        }
        Session success = signIn("success@example.com", "Success-Pass-1");
        assertThat(success.lastResponse.getHeaders().getLocation().toString()).endsWith("#/cloud-usage");
        assertThat(success.get("/workspaceActivity/tracking/workspaces/csv?licenseType=DOCS_SUBSCRIPTION").getBody()).contains(WORKSPACE_NAME);
        assertThat(success.post("/workspaceActivity/tracking/workspaces", Map.of("licenseType", "DOCS_SUBSCRIPTION")).getBody())
                .contains(WORKSPACE_NAME);
        assertThat(success.get("/workspaceActivity/tracking/activity/csv?workspaceId=" + workspaceId + "&start=01/01/2020&end=01/01/2100")
                .getBody()).startsWith("\"timestamp\"");
        assertThat(success.get("/api/cloud-usage/workspaces").getBody()).contains(WORKSPACE_NAME);
        assertThat(success.get("/api/cloud-usage/workspaces/export").getBody()).contains(WORKSPACE_NAME);
        assertThat(user.get("/api/cloud-usage/workspaces").getStatusCode().value()).isEqualTo(403);
    }
}
