package com.calvitra.featureflag;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvitra.ProgramTest;
import com.fasterxml.jackson.databind.JsonNode;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Feature flags, read by every user and overridden by holders of the feature_flag role. */
class FeatureFlagTest extends ProgramTest {

    @Test
    void featureFlagAdministratorOverridesAndClearsAFlag() throws Exception {
        Session user = workspaceUser();
        assertThat(json(user.get("/api/feature-flags").getBody()).has("usage-stats")).isTrue();
        assertThat(user.get("/api/admin/feature-flags").getStatusCode().value()).isEqualTo(403);

        // No endpoint grants the system role feature_flag (role 14): an operator sets it in the database.
        systemAdmin().postJson("/cloudAdmin/user/workspace", Map.of("userName", "flags@example.com", "firstName", "Flag",
                "lastName", "Keeper", "password", "Flags-Pass-1", "workspaceId", workspaceId, "licensed", false));
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + DATABASE, "postgres", "");
             Statement statement = connection.createStatement()) {
            statement.execute("INSERT INTO system_roles (user_name, role_id) VALUES ('flags@example.com', 14)");
        }
        Session keeper = signIn("flags@example.com", "Flags-Pass-1");
        assertThat(keeper.lastResponse.getHeaders().getLocation().toString()).endsWith("#/feature-flags");

        // usage-stats is on by default: the override keeps it on, so other tests see no change.
        JsonNode overridden = json(keeper.putJson("/api/admin/feature-flags/usage-stats", Map.of("enabled", true)).getBody());
        assertThat(overridden.path("source").asText()).isEqualTo("OVERRIDE");
        assertThat(overridden.path("updatedBy").asText()).isEqualTo("flags@example.com");
        assertThat(keeper.get("/api/admin/feature-flags").getBody()).contains("\"OVERRIDE\"");
        assertThat(json(keeper.delete("/api/admin/feature-flags/usage-stats").getBody()).path("source").asText()).isEqualTo("DEFAULT");
        assertThat(keeper.putJson("/api/admin/feature-flags/no-such-flag", Map.of("enabled", true)).getBody())
                .contains("Unknown feature flag: no-such-flag");
    }
}
