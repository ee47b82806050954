/*
 * Exercises the cloud system administration endpoints through signed-in sessions. The first test
 * takes one workspace through its life: creation with a licence, renaming and relicensing, a
 * password expiry, and a CSV user import. The imported user is then edited, made to change the
 * password, signed out remotely and removed before the workspace is deleted. Each step's JSON
 * lists workspaces, which workspace() searches by id. The second test covers trial sign-up rules
 * and an already expired licence. The third writes the workspace list to a CSV file through
 * WorkspaceService directly.
 */
package com.calvitra.systemadmin;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvitra.ProgramTest;
import com.calvitra.common.service.WorkspaceService;
import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;

/** The cloud system administration (/cloudAdmin): workspaces, cloud licences, users. */
class CloudSystemAdminControllerTest extends ProgramTest {

    @Autowired
    private WorkspaceService workspaceService;

    /**
     * Returns the entry of the response's workspaces array whose id equals the given id, or null
     * when none matches; the final assertion relies on that null to check a deletion.
     */
    private static JsonNode workspace(JsonNode response, int id) {
        for (JsonNode workspace : response.path("workspaces")) {
            if (workspace.path("id").asInt() == id) {
                return workspace;
            }
        }
        return null;
    }

    @Test
    void systemAdministratorKeepsWorkspacesLicencesAndUsers() {
        Session user = workspaceUser();
        JsonNode info = json(user.get("/info").getBody()).path("userInfo");
        assertThat(info.path("workspaceId").asInt()).isEqualTo(workspaceId);
        assertThat(info.path("licensed").asBoolean()).isTrue();
        // The roles arrive as one comma-separated string; split turns it into an array so that
        // contains can check each role.
        assertThat(info.path("roles").asText().split(",")).contains("user_admin", "dictionary", "readability_settings",
                "acronym_settings", "discovery_settings", "excel_outputs", "proposal_stages", "doc_style_templates",
                "edit_currencies", "archive_statuses");

        Session admin = systemAdmin();
        JsonNode created = json(admin.post("/cloudAdmin/workspace", Map.of("workspaceName", "Cloud admin test",
                "licenseType", "DOCS_SUBSCRIPTION", "numberUsers", 2, "expiryDate", LocalDate.now().plusDays(30), "notes", "first")).getBody());
        // The creation response lists every workspace, so the new one's id is found by name. The
        // last match wins, and id stays 0 if nothing matches.
        int id = 0;
        for (JsonNode workspace : created.path("workspaces")) {
            id = workspace.path("name").asText().equals("Cloud admin test") ? workspace.path("id").asInt() : id;
        }
        assertThat(workspace(created, id).path("license").path("numberOfUsers").asInt()).isEqualTo(2);

        admin.putJson("/cloudAdmin/workspace/" + id, Map.of("workspaceName", "Cloud admin renamed"));
        admin.post("/cloudAdmin/license", Map.of("workspaceId", id, "licenseType", "DOCS_TRIAL", "numberUsers", 3,
                "expiryDate", LocalDate.now().plusDays(60), "notes", "second"));
        admin.post("/cloudAdmin/updatePasswordExpiry", Map.of("workspaceId", id, "passwordExpiry", 90));
        // One CSV row with no header: the user name, first and last names, then eleven true/false
        // columns.
        String csv = "imported@example.com,Imported,User,true,false,false,false,false,false,false,false,false,false\n";
        // The password travels as a query parameter while the CSV goes in the multipart body; the
        // boundary in the content type must match the one that multipart() writes.
        JsonNode imported = json(admin.exchange("POST", "/cloudAdmin/importUsers?password=Imported-Pass-1&workspaceId=" + id,
                multipart(csv), "multipart/form-data; boundary=XBOUNDARY").getBody());
        assertThat(imported.path("message").asText()).isEqualTo("1/1 users successfully registered");

        JsonNode changed = workspace(json(admin.putJson("/cloudAdmin/workspace/" + id + "/user", Map.of("userName", "imported@example.com",
                "firstName", "Edited", "lastName", "User", "licensed", true, "userAdmin", true)).getBody()), id);
        assertThat(changed.path("name").asText()).isEqualTo("Cloud admin renamed");
        assertThat(changed.path("notes").asText()).isEqualTo("second");
        assertThat(changed.path("license").path("licenseType").asText()).isEqualTo("Docs - Trial");
        assertThat(changed.path("passwordExpiryPeriod").asInt()).isEqualTo(90);
        // get(0) relies on the imported user being the only user of this workspace.
        assertThat(changed.path("users").get(0).path("firstName").asText()).isEqualTo("Edited");
        assertThat(changed.path("users").get(0).path("userAdmin").asBoolean()).isTrue();
        // Imported users sign in with a one-time password that they must replace first.
        Session importedUser = signIn("imported@example.com", "Imported-Pass-1");
        // The redirect after sign-in ends at the expired-password page, which is how the one-time
        // import password shows up.
        assertThat(importedUser.lastResponse.getHeaders().getLocation().toString()).endsWith("#/user/password/expired");
        importedUser.post("/changePassword", Map.of("oldPassword", "Imported-Pass-1", "newPassword", "Imported-Pass-2"));
        importedUser = signIn("imported@example.com", "Imported-Pass-2");
        assertThat(json(importedUser.get("/info").getBody()).path("userInfo").path("isLoggedIn").asBoolean()).isTrue();
        admin.post("/cloudAdmin/logout", Map.of("username", "imported@example.com"));
        // The same session now reports signed out, so the administrator's call ended that user's
        // server session.
        assertThat(json(importedUser.get("/info").getBody()).path("userInfo").path("isLoggedIn").asBoolean()).isFalse();

        JsonNode removed = json(admin.exchange("DELETE", "/cloudAdmin/workspace/" + id + "/user",
                write(Map.of("userName", "imported@example.com")), "application/json").getBody());
        assertThat(workspace(removed, id).path("users").size()).isZero();
        // Once the workspace is deleted, the returned list no longer holds its id, so workspace()
        // gives null.
        assertThat(workspace(json(admin.delete("/cloudAdmin/workspace/" + id).getBody()), id)).isNull();
    }

    @Test
    void trialSignUpCreatesAOneSeatWorkspaceOnceAndRefusesBadInput() {
        Session admin = systemAdmin();
        Map<String, String> trial = Map.of("workspaceName", "Trial test", "userName", "trial@example.com",
                "password", "Trial-Pass-1", "firstName", "Trial", "lastName", "User");
        assertThat(json(admin.post("/cloudAdmin/workspace/trial", trial).getBody()).path("success").asText()).isEqualTo("true");
        // The identical second post finds the user already registered and answers with a message
        // instead of success.
        assertThat(json(admin.post("/cloudAdmin/workspace/trial", trial).getBody()).path("message").asText()).isEqualTo("User already exists");
        // An empty workspace name is refused with status 400.
        assertThat(admin.post("/cloudAdmin/workspace/trial", Map.of("workspaceName", "", "userName", "x@example.com",
                "password", "p", "firstName", "f", "lastName", "l")).getStatusCode().value()).isEqualTo(400);
        assertThat(signIn("trial@example.com", "Trial-Pass-1").get("/info").getBody()).contains("\"licensed\":true");

        // An expiry date of yesterday must not produce a 2xx response.
        assertThat(admin.post("/cloudAdmin/workspace", Map.of("workspaceName", "Expired", "licenseType", "DOCS_SUBSCRIPTION",
                "numberUsers", 1, "expiryDate", LocalDate.now().minusDays(1), "notes", "")).getStatusCode().is2xxSuccessful()).isFalse();
    }

    /** The list of every workspace, copied into a CSV file with a header row. */
    @Test
    void workspaceListIsCopiedIntoACsvFile(@TempDir Path folder) throws Exception {
        workspaceUser();
        Path file = folder.resolve("workspaces.csv");
        workspaceService.getWorkspaceDetailList(file.toString());
        assertThat(Files.readAllLines(file).get(0)).startsWith("workspace_name,numusers,activeusers,");
        assertThat(Files.readString(file)).contains(WORKSPACE_NAME);
    }

    /**
     * Builds a multipart/form-data body with a single part named usersFile that carries the CSV.
     * The closing boundary ends with two dashes, and the boundary text must match the Content-Type
     * header passed to exchange.
     */
    private static byte[] multipart(String csv) {
        return ("--XBOUNDARY\r\nContent-Disposition: form-data; name=\"usersFile\"; filename=\"users.csv\"\r\n"
                + "Content-Type: text/csv\r\n\r\n" + csv + "\r\n--XBOUNDARY--\r\n").getBytes(StandardCharsets.UTF_8);
    }
}
