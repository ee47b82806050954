package com.calvitra.systemaisettings.factory;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.calvitra.systemaisettings.model.AiFramework;
import com.calvitra.systemaisettings.model.AiSettings;
import com.calvitra.systemaisettings.model.AzureSettings;
import com.calvitra.systemaisettings.model.BedrockSettings;
import com.calvitra.systemaisettings.model.OllamaSettings;
import com.calvitra.systemaisettings.model.OpenAiSettings;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.web.server.ResponseStatusException;

/**
 * Utility class for creating AI settings instances based on framework type.
 *
 */
@UtilityClass
@Slf4j
public class SettingsDeserializationFactory {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    // JSON property constants for AI settings
    private static final String ENDPOINT = "endpoint";

    private static final String MODEL = "model";

    static {
        MAPPER.findAndRegisterModules();
    }

    /**
     * Creates an AiSettings instance based on the provided framework type.
     *
     * @param framework the AI framework type
     * @param settingsNode the JsonNode containing the settings data
     * @return the appropriate AiSettings implementation, never null
     * @throws ResponseStatusException with BAD_REQUEST status if deserialization fails
     */
    public static AiSettings deserialize(AiFramework framework, JsonNode settingsNode) {
        try {
            AiSettings settings = switch (framework) {
                case OLLAMA -> MAPPER.treeToValue(settingsNode, OllamaSettings.class);
                case OPENAI -> MAPPER.treeToValue(settingsNode, OpenAiSettings.class);
                case AZURE_OPENAI -> MAPPER.treeToValue(settingsNode, AzureSettings.class);
                case BEDROCK -> MAPPER.treeToValue(settingsNode, BedrockSettings.class);
            };
            settings.validate();
            return settings;
        } catch (JsonProcessingException e) {
            log.warn("Failed to deserialize settings for framework {}: {}", framework, e.getMessage());
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Invalid " + framework + " settings: " + e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            log.warn("Invalid settings for framework {}: {}", framework, e.getMessage());
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Invalid " + framework + " settings: " + e.getMessage(), e);
        }
    }

    /**
     * Helper method to create settings JsonNode with endpoint and model.
     *
     * @param endpoint the endpoint value
     * @param model the model value
     * @return JsonNode containing both endpoint and model properties
     */
    public static JsonNode buildSettings(String endpoint, String model) {
        ObjectNode settings = MAPPER.createObjectNode();
        settings.put(ENDPOINT, endpoint);
        settings.put(MODEL, model);
        return settings;
    }

    /**
     * Helper method to create empty settings JsonNode.
     *
     * @return empty JsonNode object
     */
    public static JsonNode buildEmpty() {
        return MAPPER.createObjectNode();
    }
}
