package com.calvitra.notification;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.util.Map;
import java.util.UUID;

import com.calvitra.ProgramTest;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * Base of the collaboration tests (comments, activity, notifications, live updates, templates): a cloud
 * workspace with two licensed users, made through /cloudAdmin, and the opportunity and proposal
 * endpoints that the collaboration features hang on.
 */
public abstract class CollaborationTest extends ProgramTest {

    /** An owner with every workspace permission, and a plain colleague (workspace user id). */
    protected record Team(int workspaceId, Session owner, Session colleague, String colleagueName, int colleagueId) {
    }

    protected Team team() {
        Session admin = systemAdmin();
        String name = "g" + UUID.randomUUID().toString().substring(0, 8);
        JsonNode workspaces = json(admin.post("/cloudAdmin/workspace", Map.of("workspaceName", name,
                "licenseType", "DOCS_SUBSCRIPTION", "numberUsers", 5,
                "expiryDate", LocalDate.now().plusYears(1), "notes", "collaboration")).getBody());
        int workspaceId = 0;
        for (JsonNode workspace : workspaces.path("workspaces")) {
            if (workspace.path("name").asText().equals(name)) {
                workspaceId = workspace.path("id").asInt();
            }
        }
        createUser(admin, name + "o", workspaceId, true);
        createUser(admin, name + "c", workspaceId, false);
        Session owner = signIn(name + "o", "Collab-Secret-1");
        int colleagueId = 0;
        for (JsonNode user : json(owner.get("/nextgen/workspace-users").getBody())) {
            if (user.path("userName").asText().equals(name + "c")) {
                colleagueId = user.path("workspaceUserId").asInt();
            }
        }
        return new Team(workspaceId, owner, signIn(name + "c", "Collab-Secret-1"), name + "c", colleagueId);
    }

    private void createUser(Session admin, String userName, int workspaceId, boolean admins) {
        assertEquals(200, admin.postJson("/cloudAdmin/user/workspace", Map.ofEntries(
                Map.entry("userName", userName), Map.entry("firstName", "First"), Map.entry("lastName", userName),
                Map.entry("password", "Collab-Secret-1"), Map.entry("workspaceId", workspaceId),
                Map.entry("licensed", true), Map.entry("admin", admins),
                Map.entry("docStyleTemplatesAdmin", admins), Map.entry("archiveStatusesAdmin", admins))).getStatusCode().value());
    }

    /** A manual opportunity of the session's workspace; its id. */
    protected int opportunity(Session session, String title, LocalDate dueDate) {
        return json(session.postJson("/nextgen/opportunity/manual",
                Map.of("title", title, "dueDate", dueDate.toString())).getBody()).path("id").asInt();
    }

    /** The proposal started from an opportunity; its id. */
    protected int proposal(Session session, int opportunityId) {
        return Integer.parseInt(session.post("/nextgen/proposal/" + opportunityId, Map.of()).getBody().trim());
    }

    /** The session's notifications, newest first. */
    protected JsonNode notifications(Session session) {
        return json(session.get("/api/notifications").getBody()).path("notifications");
    }
}
