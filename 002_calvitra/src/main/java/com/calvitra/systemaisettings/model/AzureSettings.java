/*
 * Holds the endpoint, model and API key for an Azure OpenAI connection, bound from JSON with null
 * fields left out on output, and can check them and run a live test call. validate rejects missing
 * values one field at a time. testSettings runs validate first, then takes ChatModelFactory and
 * ConfiguredLlmProviderResolver from the Spring context, wraps this object in a resolved DTO,
 * builds a chat model from it and sends a short ping. Any failure inside that call ends as a 400
 * ResponseStatusException with one generic message.
 */
package com.calvitra.systemaisettings.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.service.ChatModelFactory;
import com.calvitra.systemaisettings.service.ConfiguredLlmProviderResolver;
import com.calvitra.utils.ApplicationContextUtils;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.springframework.ai.chat.client.ChatClient;
import org.springframework.ai.chat.model.ChatModel;
import org.springframework.http.HttpStatus;
import org.springframework.web.server.ResponseStatusException;

/**
 * Settings implementation for Azure OpenAI services.
 * <p>
 * This class handles configuration and validation of Azure-specific settings
 * including:
 * </p>
 * <ul>
 * <li>Endpoint URL for the Azure instance</li>
 * <li>Model deployment name</li>
 * <li>Azure API key for authentication</li>
 * </ul>
 */
@Slf4j
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AzureSettings implements AiSettings {

    private String endpoint;
    private String model;
    private String apiKey;

    @Override
    public AiFramework getFrameworkType() {
        return AiFramework.AZURE_OPENAI;
    }

    @Override
    public void validate() {
        // Checks run in the order endpoint, API key, model, so only the first missing field is
        // reported; a whitespace-only value counts as missing.
        if (endpoint == null || endpoint.trim().isEmpty()) {
            throw new IllegalArgumentException("Endpoint is required for Azure settings");
        }
        if (apiKey == null || apiKey.trim().isEmpty()) {
            throw new IllegalArgumentException("API Key is required for Azure settings");
        }
        if (model == null || model.trim().isEmpty()) {
            throw new IllegalArgumentException("Model is required for Azure settings");
        }
    }

    @Override
    public void testSettings() {
        // Runs outside the try, so an IllegalArgumentException from validation reaches the caller
        // as is rather than becoming the generic connection failure.
        validate();

        try {
            // This object is created by Jackson, not by Spring, so it has no injected beans and
            // looks them up from the static application context.
            ChatModelFactory chatModelFactory = ApplicationContextUtils.getApplicationContext()
                    .getBean(ChatModelFactory.class);
            ConfiguredLlmProviderResolver providerResolver = ApplicationContextUtils.getApplicationContext()
                    .getBean(ConfiguredLlmProviderResolver.class);

            SystemAiSettingsResolvedDto resolvedDto = new SystemAiSettingsResolvedDto();
            resolvedDto.setFramework(AiFramework.AZURE_OPENAI);
            // The DTO carries this object itself, so the chat model is built from the values under
            // test.
            resolvedDto.setSettings(this);

            ChatModel chatModel = chatModelFactory.createChatModel(resolvedDto);
            ChatClient chatClient = ChatClient.create(chatModel);

            // The model and a temperature of 0.0 go into the Azure options; a non-blank reply of
            // any text counts as success.
            String response = chatClient.prompt()
                    .system("Respond with OK")
                    .user("ping")
                    .options(providerResolver.azureChatOptions(model, 0.0, null))
                    .call()
                    .content();

            if (response == null || response.trim().isEmpty()) {
                throw new ResponseStatusException(
                        HttpStatus.BAD_REQUEST,
                        "Failed - We were unable to connect using the provided AI settings.");
            }
        } catch (ResponseStatusException ex) {
            // Rethrown unchanged so the blank-reply error is not re-wrapped by the catch-all
            // below.
            throw ex;
        } catch (Exception ex) {
            // Only the message is logged, and the cause is not attached to the new exception, so
            // callers see just the generic text.
            log.warn("Testing Azure OpenAI failed: {}", ex.getMessage());
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Failed - We were unable to connect using the provided AI settings.");
        }
    }
}
