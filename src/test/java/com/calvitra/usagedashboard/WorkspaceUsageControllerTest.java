/*
 * Checks the system administrator's CSV usage report. The report must list the workspace user and
 * reject an unknown filter with 400. It must also show activity counts for a user whose activity
 * rows are written straight into the database.
 */
package com.calvitra.usagedashboard;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvitra.ProgramTest;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The system administrator's usage report of every workspace user (/systemAdmin/usage). */
class WorkspaceUsageControllerTest extends ProgramTest {

    @Test
    void usageReportListsEachWorkspaceUser() throws Exception {
        // Called only so that the workspace user exists before the report is read; its session is
        // not kept.
        workspaceUser();
        Session admin = systemAdmin();
        String report = admin.get("/systemAdmin/usage?filter=all_time").getBody();
        assertThat(report).startsWith("\"Workspace\",\"User\"").contains(WORKSPACE_USER);
        assertThat(admin.get("/systemAdmin/usage?filter=yesterday").getStatusCode().value()).isEqualTo(400);

        // A user who created one discovery snapshot and deleted two: the row's last two cells.
        admin.postJson("/cloudAdmin/user/workspace", Map.of("userName", "snapshots@example.com", "firstName", "Snap",
                "lastName", "Shots", "password", "Snapshots-Pass-1", "workspaceId", workspaceId, "licensed", false));
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + DATABASE, "postgres", "");
             Statement statement = connection.createStatement()) {
            // unnest turns the array into three rows in one insert, type 820 once and 822 twice,
            // which the report reads back as 1 and 2.
            statement.execute("INSERT INTO workspace_activity (workspace_id, user_name, type_id, description, event_timestamp) SELECT "
                    + workspaceId + ", 'snapshots@example.com', unnest(ARRAY[820, 822, 822]), '', now()");
        }
        String row = admin.get("/systemAdmin/usage?filter=all_time").getBody().lines()
                .filter(line -> line.contains("\"snapshots@example.com\"")).findFirst().orElseThrow();
        // Splitting on the quote-comma-quote separator yields one piece per cell, so any added or
        // dropped column moves the count away from 17.
        assertThat(row.split("\",\"")).hasSize(17);
        assertThat(row).endsWith("\"1\",\"2\"");
    }
}
