/*
 * Exercises the /userAdmin endpoints over HTTP sessions. A workspace administrator creates, edits,
 * imports, exports and removes users, and adds one from another workspace. A one-seat workspace
 * refuses a second licensed user without keeping it, and a user without admin rights gets 403. The
 * user-changing endpoints answer with the workspace list as JSON, which user() searches by name.
 */
package com.calvitra.useradmin;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvitra.ProgramTest;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** A workspace's user administrator keeps the users of that workspace (/userAdmin). */
class UserAdminControllerTest extends ProgramTest {

    /**
     * Searches only the first workspace of the response for an exact user name and returns null
     * when it is absent, which the removal check relies on.
     */
    private static JsonNode user(JsonNode workspaces, String userName) {
        for (JsonNode user : workspaces.path("workspaces").get(0).path("users")) {
            if (user.path("username").asText().equals(userName)) {
                return user;
            }
        }
        return null;
    }

    /** The system administrator creates a workspace with a licence for one user; its id. */
    private int oneLicenceWorkspace(Session system, String name) {
        // One user and an expiry nine days ahead give a current licence with a single seat.
        JsonNode created = json(system.post("/cloudAdmin/workspace", Map.of("workspaceName", name, "licenseType", "DOCS_SUBSCRIPTION",
                "numberUsers", 1, "expiryDate", java.time.LocalDate.now().plusDays(9), "notes", "")).getBody());
        // The response lists every workspace, so the id is picked by name: the last match wins,
        // and 0 is returned when none matches.
        int id = 0;
        for (JsonNode workspace : created.path("workspaces")) {
            id = workspace.path("name").asText().equals(name) ? workspace.path("id").asInt() : id;
        }
        return id;
    }

    @Test
    void userAdministratorCreatesEditsImportsAndRemovesUsers() {
        Session admin = workspaceUser();
        JsonNode created = json(admin.postJson("/userAdmin/workspace/user", Map.of("userName", "member@example.com",
                "firstName", "Member", "lastName", "One", "password", "Member-Pass-1", "licensed", true, "dictionariesAdmin", true)).getBody());
        assertThat(user(created, "member@example.com").path("dictAdmin").asBoolean()).isTrue();

        JsonNode edited = json(admin.putJson("/userAdmin/workspace/user", Map.of("userName", "member@example.com",
                "firstName", "Renamed", "lastName", "One", "licensed", false)).getBody());
        assertThat(user(edited, "member@example.com").path("firstName").asText()).isEqualTo("Renamed");
        assertThat(user(edited, "member@example.com").path("licensed").asBoolean()).isFalse();

        JsonNode licence = json(admin.get("/userAdmin/license").getBody());
        assertThat(licence.path("workspaceId").asInt()).isEqualTo(workspaceId);
        // The member was just made unlicensed, so the summary counts at least one unlicensed user.
        assertThat(licence.path("unlicensedUsersInWorkspace").asInt()).isPositive();
        assertThat(admin.get("/userAdmin/users").getBody()).contains("member@example.com");

        // Email, first and last name, then ten true/false columns; the reply counts registered
        // users against rows sent, giving 1/1.
        String csv = "member.two@example.com,Member,Two,true,false,false,false,false,false,false,false,false,false\n";
        // The multipart body is written by hand with boundary B: part header, blank line, file
        // content, then the closing --B--. Imported users take their password from the query
        // string, not from the file.
        JsonNode imported = json(admin.exchange("POST", "/userAdmin/importUsers?password=Member-Pass-2",
                ("--B\r\nContent-Disposition: form-data; name=\"usersFile\"; filename=\"u.csv\"\r\n\r\n" + csv + "\r\n--B--\r\n"),
                "multipart/form-data; boundary=B").getBody());
        assertThat(imported.path("message").asText()).isEqualTo("1/1 users successfully registered");
        assertThat(admin.get("/userAdmin/exportUsersResult?usersString=" + "a,b").getBody()).contains("\"a\",\"b\"");

        // exchange sends DELETE with a JSON body naming the user to remove.
        JsonNode removed = json(admin.exchange("DELETE", "/userAdmin/workspace/user",
                write(Map.of("userName", "member@example.com")), "application/json").getBody());
        assertThat(user(removed, "member@example.com")).isNull();
        // In cloud mode removing a user deletes the account.
        assertThat(json(signIn("member@example.com", "Member-Pass-1").get("/info").getBody()).path("userInfo").path("isLoggedIn").asBoolean()).isFalse();

        // A user of another workspace is added to this one.
        Session system = systemAdmin();
        int otherId = oneLicenceWorkspace(system, "User admin other");
        system.postJson("/cloudAdmin/user/workspace", Map.of("userName", "guest@example.com", "firstName", "Guest",
                "lastName", "User", "password", "Guest-Pass-1", "workspaceId", otherId, "licensed", true));
        // The guest already belongs to the other workspace when it is added here by name.
        JsonNode added = json(admin.putJson("/userAdmin/workspace/users", Map.of("users", List.of("guest@example.com"))).getBody());
        assertThat(user(added, "guest@example.com")).isNotNull();
        assertThat(json(admin.get("/userAdmin/getWorkspace").getBody()).path("workspaces").get(0).path("id").asInt()).isEqualTo(workspaceId);
    }

    @Test
    void aUserRefusedForWantOfLicencesIsNotKept() {
        Session system = systemAdmin();
        int fullId = oneLicenceWorkspace(system, "User admin full");
        system.postJson("/cloudAdmin/user/workspace", Map.of("userName", "full.admin@example.com", "firstName", "Full",
                "lastName", "Admin", "password", "Full-Pass-1", "workspaceId", fullId, "licensed", true, "admin", true));
        // The admin signs in with the creation password only to change it, then acts from a fresh
        // session with the new one.
        signIn("full.admin@example.com", "Full-Pass-1").post("/changePassword", Map.of("oldPassword", "Full-Pass-1", "newPassword", "Full-Pass-2"));
        Session admin = signIn("full.admin@example.com", "Full-Pass-2");

        // A mutable copy, since Map.of can't be changed and the licensed entry is flipped below.
        Map<String, Object> late = new java.util.HashMap<>(Map.of("userName", "late@example.com", "firstName", "Late",
                "lastName", "User", "password", "Late-Pass-1", "licensed", true));
        // The workspace's one seat is held by the licensed admin, so a second licensed user is
        // refused.
        assertThat(admin.postJson("/userAdmin/workspace/user", late).getStatusCode().is2xxSuccessful()).isFalse();
        // The refused user is not kept, so the same name is then taken unlicensed.
        late.put("licensed", false);
        assertThat(admin.postJson("/userAdmin/workspace/user", late).getStatusCode().is2xxSuccessful()).isTrue();
    }

    @Test
    void onlyUserAdministratorsReachIt() {
        Session admin = workspaceUser();
        admin.postJson("/userAdmin/workspace/user", Map.of("userName", "plain@example.com", "firstName", "Plain",
                "lastName", "User", "password", "Plain-Pass-1", "licensed", true));
        Session plain = signIn("plain@example.com", "Plain-Pass-1");
        // This user was created without the admin field, so the user-admin endpoints answer 403.
        assertThat(plain.get("/userAdmin/getWorkspace").getStatusCode().value()).isEqualTo(403);
    }
}
