/*
 * Checks that rephrase, simplify and paragraph scoring stay off until the scoring-mode flag is on:
 * the first call answers 404. A user given the feature_flag system role straight in the database
 * then enables the flag, and the three endpoints are exercised. The flag is deleted in a finally
 * block, so the change does not outlive the test even when an assertion fails.
 */
package com.calvitra.writing;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvitra.ProgramTest;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** Writing help behind the scoring-mode flag: rephrase and simplify through the LLM stand-in, paragraph grades through the VT API. */
class WritingTest extends ProgramTest {

    @Test
    void rephraseSimplifyAndScoreRunOnlyWithTheScoringModeFlag() throws Exception {
        Session user = workspaceUser();
        user.postJson("/genAiSettings/cloud/ai/save", Map.of("enabled", true, "ragEnabled", true));
        Map<String, Object> rephrase = Map.of("text", "The offeror shall describe the plan, which covers security.", "previousSuggestions", List.of());
        assertThat(user.postJson("/writing/rephrase", rephrase).getStatusCode().value()).isEqualTo(404);

        Session keeper = flagKeeper();
        keeper.putJson("/api/admin/feature-flags/scoring-mode", Map.of("enabled", true));
        try {
            String rephrased = user.postJson("/writing/rephrase", rephrase).getBody();
            assertThat(rephrased).contains("event:writing-rephrase-chunk", "event:complete");
            // The data lines joined together form one text made of suggestions each wrapped in
            // VISI tags.
            assertThat(streamed(rephrased)).startsWith("<VISI>").endsWith("</VISI>").contains("which covers security");
            // The text starts with <VISI>, so splitting on it gives an empty first piece plus one
            // per suggestion: 4 pieces means three suggestions.
            assertThat(streamed(rephrased).split("<VISI>")).hasSize(4);
            String simplified = user.postJson("/writing/simplify", Map.of("text", "The plan was written by the team.",
                    "issueType", "passives", "issueText", "was written", "previousSuggestions", List.of())).getBody();
            assertThat(simplified).contains("event:writing-simplify-chunk");
            assertThat(streamed(simplified)).contains("<VISI>The plan was written by the team.</VISI>");
            // Scores come back as a JSON array, one per paragraph. Only the first, for the short
            // plain sentence, is checked, and it must equal -1.4 as a float.
            assertThat(json(user.postJson("/writing/scoreParagraphs", List.of("The cat sat on the mat.",
                    "Notwithstanding the aforementioned considerations, the comprehensive implementation necessitates extraordinary commitment."))
                    .getBody()).get(0).floatValue()).isEqualTo(-1.4f);
        } finally {
            keeper.delete("/api/admin/feature-flags/scoring-mode");
        }
    }

    /** The text of the chunks that a server-sent event stream carries. */
    private static String streamed(String events) {
        // Keeps the lines starting with data: and drops those five characters. Event-name lines
        // and blank separators are discarded, and the chunks are joined with nothing between them.
        return events.lines().filter(line -> line.startsWith("data:")).map(line -> line.substring(5))
                .collect(java.util.stream.Collectors.joining());
    }

    /** A user with the system role feature_flag, which no endpoint grants: it is set in the database. */
    private Session flagKeeper() throws Exception {
        // A random UUID in the name keeps each call from clashing with a user made by an earlier
        // call or run.
        String name = "writing-flags-" + UUID.randomUUID() + "@example.com";
        systemAdmin().postJson("/cloudAdmin/user/workspace", Map.of("userName", name, "firstName", "Flag",
                "lastName", "Keeper", "password", "Flags-Pass-1", "workspaceId", workspaceId, "licensed", false));
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + DATABASE, "postgres", "");
             Statement statement = connection.createStatement()) {
            // The role id is looked up in the roles table by its name feature_flag rather than
            // written as a number.
            statement.execute("INSERT INTO system_roles (user_name, role_id) SELECT '" + name
                    + "', role_id FROM roles WHERE role_name = 'feature_flag'");
        }
        return signIn(name, "Flags-Pass-1");
    }
}
