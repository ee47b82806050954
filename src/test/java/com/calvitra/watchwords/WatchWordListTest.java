/*
 * Walks one watchword list through its whole life over HTTP. The feature flag is first cleared,
 * then overridden through the injected service. Categories are edited under a lock. A list is then
 * created, locked against another workspace user, updated and made default. It is exported to CSV
 * and imported back twice, and finally an imported copy is deleted. The default list is refused
 * deletion at the end.
 */
package com.calvitra.watchwords;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import com.calvitra.ProgramTest;
import com.calvitra.featureflag.FeatureFlagService;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** Watchword lists and their categories, behind the watchwords feature flag. */
class WatchWordListTest extends ProgramTest {

    /**
     * Injected so the flag's override can be cleared and set directly, without going through an
     * administrator session.
     */
    @Autowired
    private FeatureFlagService featureFlagService;

    @Test
    void watchWordListsAreCategorisedEditedExportedImportedAndDeleted() {
        Session user = workspaceUser();
        // Clearing the override first fixes the starting state, so the next request sees the
        // feature with no override left by earlier code.
        featureFlagService.clearOverride("watchwords");
        assertNotEquals(200, user.get("/watchwords/list").getStatusCode().value());
        // The feature flag administrator's override (see FeatureFlagTest), made here through the service
        featureFlagService.setOverride("watchwords", true, ADMIN);

        // Categories are locked before the PATCH and unlocked after it; the PATCH's own status is
        // not checked.
        assertEquals(200, user.post("/watchwords/categories/lock", Map.of()).getStatusCode().value());
        user.exchange("PATCH", "/watchwords/categories/edit", write(List.of(Map.of("typeName", "Proposal"))), "application/json");
        assertEquals(200, user.post("/watchwords/categories/unlock", Map.of()).getStatusCode().value());
        // Takes the id of the first category, the Proposal type just written, to attach to the new
        // list as its type.
        String typeId = json(user.get("/watchwords/categories").getBody()).path("watchwordListCategories").get(0).path("id").asText();

        // System.nanoTime makes the list name differ from run to run.
        JsonNode created = json(user.postJson("/watchwords", Map.of("name", "Vague words " + System.nanoTime(), "types", List.of(Map.of("id", typeId)),
                "categories", List.of(Map.of("name", "Vague", "terms", List.of(Map.of("term", "utilise", "language", "en", "changeTo", List.of("use")))))))
                .getBody());
        String id = created.path("id").asText();
        assertEquals("Proposal", created.path("types").get(0).path("typeName").asText());
        assertEquals(200, user.post("/watchwords/lock/" + id, Map.of()).getStatusCode().value());
        // Another user of the workspace can't change the list while it is locked
        systemAdmin().postJson("/cloudAdmin/user/workspace", Map.of("userName", "other.editor@example.com", "firstName", "Other",
                "lastName", "Editor", "password", "One-Time-Pass-1", "workspaceId", workspaceId, "licensed", true));
        // The second user must swap the creation password for a new one before editing. Its PUT on
        // the locked list is sent with its response ignored. Reading the name back below proves
        // the PUT was not applied.
        signIn("other.editor@example.com", "One-Time-Pass-1").post("/changePassword", Map.of("oldPassword", "One-Time-Pass-1", "newPassword", "Other-Pass-1"));
        signIn("other.editor@example.com", "Other-Pass-1").putJson("/watchwords/" + id, Map.of("name", "Taken over", "categories", List.of()));
        assertEquals(created.path("name").asText(), json(user.get("/watchwords/" + id).getBody()).path("name").asText());
        // The user holding the lock can still update: types are emptied and the term now has a
        // description and no change-to word.
        JsonNode updated = json(user.putJson("/watchwords/" + id, Map.of("name", "Renamed " + id, "types", List.of(),
                "categories", List.of(Map.of("name", "Vague", "terms", List.of(Map.of("term", "leverage", "description", "use", "language", "en"))))))
                .getBody());
        assertEquals("leverage", updated.path("categories").get(0).path("terms").get(0).path("term").asText());
        assertEquals(200, user.post("/watchwords/unlock/" + id, Map.of()).getStatusCode().value());
        assertEquals("Renamed " + id, json(user.get("/watchwords/" + id).getBody()).path("name").asText());
        // The default flag set here is what makes the later delete of this list fail.
        assertTrue(json(user.post("/watchwords/" + id + "/default", Map.of()).getBody()).path("defaultList").asBoolean());

        String csv = user.get("/watchwords/" + id + "/export/csv").getBody();
        // Exported cells in order: group, term, an empty replacement, description, case
        // sensitivity FALSE, and the language spelled out, en becoming English.
        assertTrue(csv.contains("\"Vague\",\"leverage\",\"\",\"use\",\"FALSE\",\"English\""), csv);
        String boundary = "csv" + System.nanoTime();
        // The exported CSV is sent back as the importedFile part, with the term changed to synergy
        // so the imported list is told apart from the source.
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"importedFile\"; filename=\"words.csv\"\r\n\r\n"
                + csv.replace("leverage", "synergy") + "\r\n--" + boundary + "--\r\n";
        JsonNode imported = json(user.exchange("POST", "/watchwords/import/csv?listName=Imported+" + id,
                body.getBytes(StandardCharsets.UTF_8), "multipart/form-data; boundary=" + boundary).getBody());
        assertEquals("synergy", imported.path("categories").get(0).path("terms").get(0).path("term").asText());
        // A header in another order is read by its own positions
        String reordered = body.replace(csv.replace("leverage", "synergy"),
                "Watchword Term,Group,Replace With,Description,Case Sensitive,Specific Language\r\nsynergy,Vague,,,,");
        // The boundary and part header stay the same; only the CSV text is replaced, with its
        // trailing cells left empty.
        JsonNode reorderedList = json(user.exchange("POST", "/watchwords/import/csv?listName=Reordered+" + id,
                reordered.getBytes(StandardCharsets.UTF_8), "multipart/form-data; boundary=" + boundary).getBody());
        assertEquals("Vague", reorderedList.path("categories").get(0).path("name").asText());
        assertEquals("synergy", reorderedList.path("categories").get(0).path("terms").get(0).path("term").asText());

        // The default list can't be deleted; another one can
        assertNotEquals(200, user.delete("/watchwords/" + id).getStatusCode().value());
        assertEquals(200, user.delete("/watchwords/" + imported.path("id").asText()).getStatusCode().value());
        assertEquals(404, user.get("/watchwords/" + imported.path("id").asText()).getStatusCode().value());
    }
}
