package com.calvitra.systemaisettings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
        assertTrue(saved.path("id").asLong() > 0);

        JsonNode settings = json(user.get("/genAiSettings/cloud/ai").getBody());
        // cloud mode replaces the client's framework, endpoint and model with the configured ones
        assertEquals("OLLAMA", settings.path("framework").asText());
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
        assertTrue(health.path("available").asBoolean(), health.toString());
        assertTrue(json(user.get("/genAi/analysis-llm/enabled").getBody()).path("enabled").asBoolean());
    }
}
