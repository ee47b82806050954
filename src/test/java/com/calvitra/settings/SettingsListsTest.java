/*
 * Exercises workspace lists over HTTP, each edited between a lock and an unlock: the acronym and
 * discovery ignore lists, and three category lists. The ignore lists also round-trip through a CSV
 * export and through a multipart import, built by hand in upload. Each import leaves only the
 * imported entries in the list.
 */
package com.calvitra.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.calvitra.ProgramTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/** The workspace's ignore lists and category lists, each edited under its lock. */
class SettingsListsTest extends ProgramTest {

    @Test
    void acronymIgnoreListIsEditedExportedAndImported() {
        Session user = workspaceUser();
        assertEquals(200, user.get("/acronymIgnoreList/lock").getStatusCode().value());
        // " USA " is sent with surrounding spaces, and the export below expects it trimmed while
        // the regex entry's pattern stays as written.
        assertEquals(200, user.postJson("/acronymIgnoreList/edit", List.of(Map.of("ignoreWord", " USA ", "regex", false),
                Map.of("ignoreWord", "^X[0-9]+$", "regex", true))).getStatusCode().value());
        assertEquals(200, user.get("/acronymIgnoreList/unlock").getStatusCode().value());
        // Each entry exports as two quoted fields, with the flag written as text; strip drops any
        // trailing line break.
        assertEquals("\"USA\",\"false\"\n\"^X[0-9]+$\",\"true\"", user.get("/acronymIgnoreList/export").getBody().strip());
        // The imported CSV leaves its fields unquoted. The read after it expects one entry, so the
        // import replaced the two edited ones.
        JsonNode imported = json(upload(user, "/acronymIgnoreList/import", "NASA,false\n"));
        assertEquals("NASA", imported.path("ignoreList").get(0).path("ignoreWord").asText());
        assertEquals(1, json(user.get("/acronymIgnoreList/").getBody()).path("ignoreList").size());
    }

    @Test
    void discoveryIgnoreListTermsAreAddedDeletedExportedAndImported() {
        Session user = workspaceUser();
        assertEquals(200, user.get("/discoveryIgnoreList/lock").getStatusCode().value());
        // edit sets the whole list, PATCH add appends at the end, and DELETE removes the named
        // terms; each takes a JSON array body.
        user.postJson("/discoveryIgnoreList/edit", List.of("Program Office"));
        user.exchange("PATCH", "/discoveryIgnoreList/add", write(List.of("Final Report")), "application/json");
        assertEquals(List.of("Program Office", "Final Report"), ignoreList(user));
        user.exchange("DELETE", "/discoveryIgnoreList/delete", write(List.of("Program Office")), "application/json");
        // The export is taken while the list is still locked, and the import below only after the
        // unlock.
        assertEquals("\"Final Report\"", user.get("/discoveryIgnoreList/export").getBody().strip());
        assertEquals(200, user.get("/discoveryIgnoreList/unlock").getStatusCode().value());
        // The import replaces the single remaining term.
        upload(user, "/discoveryIgnoreList/import", "Risk Management Plan\n");
        assertEquals(List.of("Risk Management Plan"), ignoreList(user));
    }

    /** Collection, contract and dictionary categories share one shape: lock, replace the list, unlock, read. */
    @Test
    void categoryListsAreReplacedUnderTheirLock() {
        Session user = workspaceUser();
        // Map.of has no fixed iteration order, so the three lists may be tried in any order; each
        // one is set up independently.
        Map<String, String> lists = Map.of("/settings/collection-categories", "collectionCategories",
                "/settings/contract-categories", "contractCategories", "/dictionary/types", "dictionaryTypes");
        lists.forEach((path, field) -> {
            // These locks are taken with POST, while the ignore lists above use GET.
            assertEquals(200, user.post(path + "/lock", Map.of()).getStatusCode().value());
            user.exchange("PATCH", path + "/edit", write(List.of(Map.of("typeName", "Alpha"), Map.of("typeName", "Beta"))), "application/json");
            assertEquals(200, user.post(path + "/unlock", Map.of()).getStatusCode().value());
            JsonNode read = json(user.get(path).getBody());
            // findValuesAsText gathers every typeName in document order, so this checks both the
            // content and the order of the saved list.
            assertEquals(List.of("Alpha", "Beta"), read.path(field).findValuesAsText("typeName"), path);
            // The creator is recorded as the signed-in user.
            assertEquals(WORKSPACE_USER, read.path(field).get(0).path("createdBy").asText());
        });
    }

    private static List<String> ignoreList(Session user) {
        List<String> terms = new ArrayList<>();
        json(user.get("/discoveryIgnoreList/").getBody()).path("ignoreList").forEach(term -> terms.add(term.asText()));
        return terms;
    }

    static String upload(Session user, String path, String csv) {
        // The boundary takes a nanoTime suffix, so it is unlikely to occur inside the CSV text.
        String boundary = "csv" + System.nanoTime();
        // A single file part named importedFile, closed by the boundary followed by two dashes, as
        // multipart requires.
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"importedFile\"; filename=\"list.csv\"\r\n"
                + "Content-Type: text/csv\r\n\r\n" + csv + "\r\n--" + boundary + "--\r\n";
        var response = user.exchange("POST", path, body.getBytes(StandardCharsets.UTF_8), "multipart/form-data; boundary=" + boundary);
        // A non-2xx status fails with the body as the message; otherwise the body is returned for
        // callers that parse it.
        assertTrue(response.getStatusCode().is2xxSuccessful(), response.getBody());
        return response.getBody();
    }
}
