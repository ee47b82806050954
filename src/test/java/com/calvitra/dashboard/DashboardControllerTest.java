/*
 * Runs one scenario over HTTP. A system admin creates a second workspace and a user in it, and the
 * first workspace's user admin adds that user to the first workspace. The user then signs in,
 * switches between the two workspaces, reads the stats, version and ping endpoints and changes the
 * password.
 */
package com.calvitra.dashboard;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvitra.ProgramTest;
import com.fasterxml.jackson.databind.JsonNode;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The dashboard's info, stats, version and ping, the choice of workspace and the password change. */
class DashboardControllerTest extends ProgramTest {

    @Test
    void userOfTwoWorkspacesSwitchesBetweenThemAndChangesThePassword() {
        Session userAdmin = workspaceUser();
        Session admin = systemAdmin();
        JsonNode workspaces = json(admin.post("/cloudAdmin/workspace", Map.of("workspaceName", "Dashboard second",
                "licenseType", "DOCS_SUBSCRIPTION", "numberUsers", 1, "expiryDate", LocalDate.now().plusDays(9), "notes", "")).getBody());
        // Keeps the id of the workspace named "Dashboard second" from the list the create call
        // returns; it stays 0 if none matches, and a later match replaces an earlier one.
        int second = 0;
        for (JsonNode workspace : workspaces.path("workspaces")) {
            second = workspace.path("name").asText().equals("Dashboard second") ? workspace.path("id").asInt() : second;
        }
        admin.postJson("/cloudAdmin/user/workspace", Map.of("userName", "two.spaces@example.com", "firstName", "Two",
                "lastName", "Spaces", "password", "Two-Spaces-1", "workspaceId", second, "licensed", true));
        // Adding the user by name to the test's own workspace is what gives them two workspaces.
        userAdmin.putJson("/userAdmin/workspace/users", Map.of("users", List.of("two.spaces@example.com")));

        Session user = signIn("two.spaces@example.com", "Two-Spaces-1");
        JsonNode info = json(user.get("/info").getBody()).path("userInfo");
        assertThat(info.path("workspaces").size()).isEqualTo(2);
        // Whichever workspace the sign-in lands on, other is the one not current, so setWorkspace
        // always changes it.
        int other = info.path("workspaceId").asInt() == second ? workspaceId : second;
        user.post("/setWorkspace", Map.of("workspaceId", other));
        assertThat(json(user.get("/info").getBody()).path("userInfo").path("workspaceId").asInt()).isEqualTo(other);
        assertThat(json(user.get("/stats").getBody()).path("numberActiveUsers").asInt()).isPositive();
        assertThat(json(user.get("/version").getBody()).path("version").asText()).isNotEmpty();
        assertThat(user.get("/ping").getStatusCode().value()).isEqualTo(200);

        // The wrong old password gives 400 and leaves the password as it was, so the next call,
        // with the right one, succeeds with 200.
        assertThat(user.post("/changePassword", Map.of("oldPassword", "wrong", "newPassword", "Two-Spaces-2")).getStatusCode().value()).isEqualTo(400);
        assertThat(user.post("/changePassword", Map.of("oldPassword", "Two-Spaces-1", "newPassword", "Two-Spaces-2")).getStatusCode().value()).isEqualTo(200);
        // A fresh sign-in with the new password proves the change was stored.
        assertThat(json(signIn("two.spaces@example.com", "Two-Spaces-2").get("/info").getBody()).path("userInfo").path("isLoggedIn").asBoolean()).isTrue();
    }
}
