package com.calvitra.systemadmin;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import com.calvitra.ProgramTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/**
 * On-premise mode: the system administrator keeps workspaces and users without a licence,
 * while the licence check refuses every licence file and so keeps the users out.
 */
class SystemAdminOnPremiseTest extends ProgramTest {

    @Test
    void systemAdministratorKeepsWorkspacesAndUsersWhileTheLicenceCheckRefusesEveryFile() {
        Session admin = systemAdmin();
        String boundary = "licence" + System.nanoTime();
        var upload = admin.exchange("POST", "/systemAdmin/license/upload", "--" + boundary
                + "\r\nContent-Disposition: form-data; name=\"importedFile\"; filename=\"calvitra.lic\"\r\nContent-Type: text/plain\r\n\r\n"
                + "a licence\r\n--" + boundary + "--\r\n", "multipart/form-data; boundary=" + boundary);
        assertThat(upload.getStatusCode().value()).isEqualTo(500);
        assertThat(upload.getBody()).contains("does not contain any valid");

        int plant = 0;
        for (JsonNode workspace : json(admin.post("/systemAdmin/workspace", Map.of("workspaceName", "Plant")).getBody()).path("workspaces")) {
            plant = workspace.path("name").asText().equals("Plant") ? workspace.path("id").asInt() : plant;
        }
        assertThat(plant).isPositive();
        // the installation's SharePoint policy is the system administrator's in this mode
        assertThat(json(admin.get("/sharepoint/allowed-sites").getBody()).path("restricted").asBoolean()).isFalse();
        admin.postJson("/systemAdmin/user", Map.of("userName", "op@example.com", "firstName", "Op", "lastName", "User",
                "password", "Op-Pass-1", "licensed", true));
        admin.putJson("/systemAdmin/workspace/" + plant + "/users", Map.of("users", List.of("op@example.com")));
        // An edit that leaves the password out keeps it (the sign-in below uses it).
        assertThat(admin.exchange("PATCH", "/systemAdmin/user", write(Map.of("userName", "op@example.com", "firstName", "Operator",
                "lastName", "User")), "application/json").getStatusCode().value()).isEqualTo(200);
        JsonNode users = json(admin.get("/systemAdmin/users").getBody());
        assertThat(users.path("licenseCount").asInt()).isZero();
        JsonNode operator = users.path("users").findParents("username").stream()
                .filter(u -> u.path("username").asText().equals("op@example.com")).findFirst().orElseThrow();
        assertThat(operator.path("firstName").asText()).isEqualTo("Operator");
        assertThat(operator.path("licensed").asBoolean()).isFalse();
        assertThat(operator.path("workspaces").toString()).isEqualTo("[\"Plant\"]");

        // Without a licensed seat the user is signed in to the access-denied page and holds no role.
        Session user = signIn("op@example.com", "Op-Pass-1");
        assertThat(user.lastResponse.getHeaders().getLocation().toString()).contains("#/exception/access-denied/");
        assertThat(user.get("/integration").getStatusCode().value()).isEqualTo(403);
    }
}
