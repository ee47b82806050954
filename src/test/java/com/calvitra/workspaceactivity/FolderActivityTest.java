/*
 * Creates a folder, renames it, then scans the workspace activity list for that folder's event
 * with id 12. It checks the name and user that event records.
 */
package com.calvitra.workspaceactivity;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvitra.ProgramTest;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** A user's folder changes are recorded in the workspace's activity (/workspaceActivity/activityStats). */
class FolderActivityTest extends ProgramTest {

    @Test
    void renamedFolderShowsInTheWorkspaceActivity() {
        Session user = workspaceUser();
        int folderId = json(user.post("/folders/create", Map.of("folderName", "Activity folder")).getBody()).path("id").asInt();
        user.post("/folders/" + folderId + "/rename", Map.of("folderName", "Activity folder renamed"));
        JsonNode renamed = null;
        for (JsonNode activity : json(user.get("/workspaceActivity/activityStats").getBody())) {
            // Keeps the last activity whose docSetId is the folder and whose EventId is 12;
            // renamed stays null when none match.
            renamed = activity.path("docSetId").asInt() == folderId && activity.path("EventId").asInt() == 12 ? activity : renamed;
        }
        assertThat(renamed).isNotNull();
        assertThat(renamed.path("Name").asText()).isEqualTo("Activity folder renamed");
        assertThat(renamed.path("User").asText()).isEqualTo(WORKSPACE_USER);
    }
}
