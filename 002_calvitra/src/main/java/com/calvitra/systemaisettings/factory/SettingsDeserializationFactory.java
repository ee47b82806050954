package com.calvitra.systemaisettings.factory;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.calvitra.systemaisettings.model.AiFramework;
import com.calvitra.systemaisettings.model.AiSettings;
import com.calvitra.systemaisettings.model.AzureSettings;
import com.calvitra.systemaisettings.model.BedrockSettings;
import com.calvitra.systemaisettings.model.LiteLlmSettings;
import com.calvitra.systemaisettings.model.OllamaSettings;
import com.calvitra.systemaisettings.model.OpenAiSettings;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.web.server.ResponseStatusException;

/**
 * Factory class for deserializing JSON settings into typed AiSettings
 * implementations.
 * Provides centralized deserialization logic for all supported AI framework
 * types and
 * includes validation after creation to ensure the settings are complete and
 * valid.
 * <p>
 * The factory handles:
 * </p>
 * <ul>
 * <li>Framework-specific settings deserialization (Ollama, OpenAI,
 * Azure OpenAI, Bedrock, LiteLLM)</li>
 * <li>Jackson object mapping and tree conversion</li>
 * <li>Settings validation with error handling</li>
 * <li>Logging of deserialization failures</li>
 * </ul>
 * 
 */
@Slf4j
public final class SettingsDeserializationFactory {

    /**
     * One mapper shared by every call; it is configured once in the static block and not changed
     * afterwards.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String ENDPOINT = "endpoint";
    private static final String MODEL = "model";

    static {
        // Registers every Jackson module found on the classpath, so settings fields with types
        // that need a module can bind.
        MAPPER.findAndRegisterModules();
    }

    private SettingsDeserializationFactory() {
        // Utility class - prevent instantiation
    }

    /**
     * Deserializes JSON settings into the appropriate AiSettings implementation
     * based on the framework type, then validates the created settings.
     *
     * @param framework    The AI framework type to deserialize
     * @param settingsNode The JSON node containing the settings to deserialize
     * @return A typed AiSettings implementation appropriate for the framework
     * @throws ResponseStatusException if deserialization or settings validation fails
     */
    public static AiSettings deserialize(AiFramework framework, JsonNode settingsNode) {
        try {
            // The switch has no default, so adding an AiFramework constant without a case here
            // fails to compile. A null framework throws NullPointerException, which neither catch
            // below turns into a 400.
            AiSettings settings = switch (framework) {
                case OLLAMA -> MAPPER.treeToValue(settingsNode, OllamaSettings.class);
                case OPENAI -> MAPPER.treeToValue(settingsNode, OpenAiSettings.class);
                case AZURE_OPENAI -> MAPPER.treeToValue(settingsNode, AzureSettings.class);
                case BEDROCK -> MAPPER.treeToValue(settingsNode, BedrockSettings.class);
                case LITELLM -> MAPPER.treeToValue(settingsNode, LiteLlmSettings.class);
            };

            // validate() throws IllegalArgumentException, which the second catch maps to 400 with
            // the validator's message.
            settings.validate();
            return settings;
        } catch (JsonProcessingException e) {
            // This also covers JSON properties the target class doesn't know, because the default
            // mapper fails on unknown properties.
            log.warn("Failed to deserialize settings for framework {}: {}", framework, e.getMessage());
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Invalid " + framework + " settings: " + e.getMessage(),
                    e);
        } catch (IllegalArgumentException e) {
            log.warn("Invalid settings for framework {}: {}", framework, e.getMessage());
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Invalid " + framework + " settings: " + e.getMessage(),
                    e);
        }
    }

    /**
     * Builds a JSON settings node with the specified endpoint and model values.
     *
     * @param endpoint The API endpoint URL (e.g., "http://localhost:11434")
     * @param model    The model name to use (e.g., "llama3.2")
     * @return A JSON object node containing the settings
     */
    public static JsonNode buildSettings(String endpoint, String model) {
        ObjectNode settings = MAPPER.createObjectNode();
        // A null argument is stored as a JSON null. The matching field then deserializes to null,
        // and validate rejects it.
        settings.put(ENDPOINT, endpoint);
        settings.put(MODEL, model);
        return settings;
    }

    /**
     * Builds an empty JSON settings node.
     * 
     * @return An empty JSON object node
     */
    public static JsonNode buildEmpty() {
        // All fields of an empty object bind to null, so passing this to deserialize fails
        // validation for classes such as AzureSettings and LiteLlmSettings.
        return MAPPER.createObjectNode();
    }

}
