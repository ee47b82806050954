/*
 * Checks the AI settings endpoints as the workspace user and as the system administrator, reading
 * results back through the feature and health endpoints. Saving cloud settings turns the chat and
 * RAG features on, and the configured framework and endpoint replace what the client sent.
 * Connection tests report success against the configured servers and a failure message for an
 * unreachable RAG endpoint. Disabling by id turns the features off until the next save. The
 * administrator's analysis switch is turned off and always turned back on in a finally block.
 */
package com.calvitra.systemaisettings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import com.calvitra.ProgramTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/** The workspace's AI settings (cloud), the AI feature flags and the LLM health check, against the stand-in LLM server. */
class AiSettingsTest extends ProgramTest {

    @Test
    void savedCloudSettingsTakeTheConfiguredModelAndTurnTheFeaturesOn() {
        Session user = workspaceUser();
        JsonNode saved = json(user.postJson("/genAiSettings/cloud/ai/save", Map.of("enabled", true, "ragEnabled", true,
                "framework", "OPENAI", "settings", Map.of("endpoint", "http://elsewhere.example", "model", "other"))).getBody());
        // A positive id shows that the settings row was stored.
        assertTrue(saved.path("id").asLong() > 0);

        JsonNode settings = json(user.get("/genAiSettings/cloud/ai").getBody());
        // cloud mode replaces the client's framework, endpoint and model with the configured ones
        assertEquals("OLLAMA", settings.path("framework").asText());
        // The endpoint read back equals the system property, not the endpoint that the client
        // posted.
        assertEquals(System.getProperty("vt.llm.visi-chat.default.endpoint"), settings.path("settings").path("endpoint").asText());
        assertTrue(settings.path("ragEnabled").asBoolean());

        JsonNode enabled = json(user.get("/genAi/enabled").getBody());
        assertTrue(enabled.path("enabled").asBoolean());
        assertTrue(enabled.path("ragEnabled").asBoolean());
    }

    @Test
    void analysisLlmIsHealthyThroughTheConfiguredProvider() {
        Session user = workspaceUser();
        JsonNode health = json(user.get("/api/llm/health").getBody());
        assertEquals("AZURE_OPENAI", health.path("provider").asText());
        // The health JSON serves as the failure message, so an unavailable provider shows its
        // details.
        assertTrue(health.path("available").asBoolean(), health.toString());
        assertTrue(json(user.get("/genAi/analysis-llm/enabled").getBody()).path("enabled").asBoolean());
    }

    @Test
    void connectionTestsReachTheServersAndDisabledSettingsTurnTheFeaturesOff() {
        Session user = workspaceUser();
        Map<String, Object> servers = Map.of("enabled", true, "ragEnabled", true, "framework", "OLLAMA",
                "settings", Map.of("endpoint", System.getProperty("vt.llm.visi-chat.default.endpoint"), "model", "local-chat"),
                "ragSettings", Map.of("endpoint", System.getProperty("vt.rag.api.endpoint")));
        assertEquals("Success - The connection was successful.", user.postJson("/genAiSettings/cloud/ai/test", servers).getBody());
        // A RAG endpoint that cannot be reached yields a message body rather than success;
        // contains checks only its key phrase.
        String unreachable = user.postJson("/genAiSettings/cloud/ai/test", Map.of("ragEnabled", true,
                "ragSettings", Map.of("endpoint", "http://127.0.0.1:1"))).getBody();
        assertTrue(unreachable.contains("unable to connect using the provided RAG settings"), unreachable);

        // Saving returns the row's id, which the disable call takes as a query parameter.
        long id = json(user.postJson("/genAiSettings/cloud/ai/save", Map.of("enabled", true, "ragEnabled", true)).getBody()).path("id").asLong();
        user.delete("/genAiSettings/cloud/ai/disable?id=" + id);
        assertFalse(json(user.get("/genAi/enabled").getBody()).path("enabled").asBoolean());
        // A fresh save turns the features back on after the disable.
        user.postJson("/genAiSettings/cloud/ai/save", Map.of("enabled", true, "ragEnabled", true));
        assertTrue(json(user.get("/genAi/enabled").getBody()).path("enabled").asBoolean());
    }

    @Test
    void systemAdministratorSwitchesAnalysisAiOffAndNewAnalysesAreRefused() {
        Session admin = systemAdmin();
        Session user = workspaceUser();
        assertEquals("Success - The connection was successful.", admin.postJson("/genAiSettings/ai/test", Map.of("enabled", true,
                "framework", "OLLAMA", "settings", Map.of("endpoint", System.getProperty("vt.llm.visi-chat.default.endpoint"), "model", "m"))).getBody());
        admin.putJson("/genAiSettings/analysis-llm/enabled", Map.of("enabled", false));
        try {
            JsonNode info = json(admin.get("/genAiSettings/analysis-llm").getBody());
            assertFalse(info.path("adminEnabled").asBoolean());
            // The administrator's switch is separate from provider health: enabled stays true
            // while adminEnabled is false.
            assertTrue(info.path("enabled").asBoolean(), "the provider itself stays healthy");
            assertFalse(json(user.get("/genAi/analysis-llm/enabled").getBody()).path("enabled").asBoolean());
            var refused = user.postJson("/api/v1/technical-alignment/process", Map.of("ownerType", "OPPORTUNITY", "ownerId", 1,
                    "name", "Refused", "contractIds", List.of(1)));
            // Starting an analysis while the switch is off must be refused with 503 and errorCode
            // GENAI_DISABLED.
            assertEquals(503, refused.getStatusCode().value());
            assertEquals("GENAI_DISABLED", json(refused.getBody()).path("errorCode").asText());
        } finally {
            // Restoring the switch in finally keeps analysis AI on for other tests even if an
            // assertion above fails.
            admin.putJson("/genAiSettings/analysis-llm/enabled", Map.of("enabled", true));
        }
        assertTrue(json(admin.get("/genAiSettings/analysis-llm").getBody()).path("adminEnabled").asBoolean());
    }
}
