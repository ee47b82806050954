package com.calvitra.usagedashboard;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvitra.ProgramTest;

import org.junit.jupiter.api.Test;

/** The system administrator's usage report of every workspace user (/systemAdmin/usage). */
class WorkspaceUsageControllerTest extends ProgramTest {

    @Test
    void usageReportListsEachWorkspaceUser() {
        workspaceUser();
        Session admin = systemAdmin();
        String report = admin.get("/systemAdmin/usage?filter=all_time").getBody();
        assertThat(report).startsWith("\"Workspace\",\"User\"").contains(WORKSPACE_USER);
        assertThat(admin.get("/systemAdmin/usage?filter=yesterday").getStatusCode().value()).isEqualTo(400);
    }
}
