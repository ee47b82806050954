/*
 * Covers the prompt library for one workspace user with AI and retrieval switched on. A private
 * category with one prompt is saved while the user holds the library lock. It is then found in the
 * category list and shown to VISI only in its own display context. Finally it is exported as CSV
 * and imported back in APPEND mode under a changed name before the lock is released. A nanoTime
 * suffix keeps the category name apart from names saved by earlier runs.
 */
package com.calvitra.prompts;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.assertj.core.api.Assertions.assertThat;

import com.calvitra.ProgramTest;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The prompt library, saved under its lock, shown to VISI by display context, exported and imported as CSV. */
class PromptCategoriesTest extends ProgramTest {

    @Test
    void savedCategoryIsListedShownExportedAndImportedBack() {
        Session user = workspaceUser();
        user.postJson("/genAiSettings/cloud/ai/save", Map.of("enabled", true, "ragEnabled", true));
        String name = "Editing " + System.nanoTime();
        // The lock is taken before saving and released at the end, where unlock must answer 200.
        user.get("/prompt-categories/lock");
        JsonNode saved = json(user.postJson("/prompt-categories", List.of(Map.of("name", name, "description", "tight text",
                "categoryType", "PRIVATE", "shares", List.of(), "displayContexts", List.of("PROPOSALS_WRITING_EDITING"),
                "prompts", List.of(Map.of("order", 0, "shortcut", "Tighten", "prompt", "Make it shorter.", "type", "default"))))).getBody());
        assertThat(saved.findValuesAsText("name")).contains(name);
        assertThat(json(user.get("/prompt-categories").getBody()).path("categories").findValuesAsText("name")).contains(name);
        assertThat(json(user.get("/prompt-categories/visi?displayContext=PROPOSALS_WRITING_EDITING").getBody())
                .findValuesAsText("title")).contains(name);
        // The same category is absent under a display context it was not saved with.
        assertThat(json(user.get("/prompt-categories/visi?displayContext=TRACKED_OPPORTUNITY_RESEARCH").getBody())
                .findValuesAsText("title")).doesNotContain(name);

        // The export quotes every field, so the name, shortcut and prompt text each appear wrapped
        // in double quotes.
        String csv = user.get("/prompt-categories/export").getBody();
        assertThat(csv).contains("\"" + name + "\"", "\"Tighten\"", "\"Make it shorter.\"");
        String boundary = "csv" + System.nanoTime();
        // The multipart body is built by hand: each part opens with "--" and the boundary, headers
        // and value are separated by a blank CRLF line, and the last boundary ends in "--". The
        // importMode part carries APPEND and the importedFile part carries the CSV.
        String form = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"importMode\"\r\n\r\nAPPEND\r\n--" + boundary
                + "\r\nContent-Disposition: form-data; name=\"importedFile\"; filename=\"prompts.csv\"\r\nContent-Type: text/csv\r\n\r\n"
                + csv.replace(name, name + " copy") + "\r\n--" + boundary + "--\r\n";
        JsonNode imported = json(user.exchange("POST", "/prompt-categories/import/csv", form.getBytes(UTF_8),
                "multipart/form-data; boundary=" + boundary).getBody());
        assertThat(imported.path("importedCount").asInt()).isPositive();
        assertThat(json(user.get("/prompt-categories").getBody()).path("categories").findValuesAsText("name")).contains(name + " copy");
        assertThat(user.get("/prompt-categories/unlock").getStatusCode().value()).isEqualTo(200);
    }
}
