/*
 * Holds Azure OpenAI connection settings (endpoint, model, API key) and checks them in two stages.
 * validate rejects any of the three that is null or blank by throwing IllegalArgumentException.
 * testSettings runs validate first, then gets the ChatModelFactory bean from the application
 * context, builds a chat model from these settings, sends a one-off ping prompt and requires a
 * non-blank reply. Failures after validation reach the caller as ResponseStatusException.
 */
package com.calvitra.systemaisettings.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.service.ChatModelFactory;
import com.calvitra.utils.ApplicationContextUtils;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.springframework.ai.chat.client.ChatClient;
import org.springframework.ai.openai.OpenAiChatOptions;
import org.springframework.http.HttpStatus;
import org.springframework.web.server.ResponseStatusException;

/**
 * Null fields are left out when serialized, so an unset API key is omitted rather than written as
 * null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@Slf4j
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
        // reported; trim() makes whitespace-only values count as missing.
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
        // Firstpass on field validation
        validate();
        try {
            var ctx = ApplicationContextUtils.getApplicationContext();
            var chatModelFactory = ctx.getBean(ChatModelFactory.class);

            // The DTO given to the factory sets only the framework and these settings; every other
            // field keeps its Java default (null, false or zero).
            var resolvedDto = new SystemAiSettingsResolvedDto();
            resolvedDto.setFramework(AiFramework.AZURE_OPENAI);
            resolvedDto.setSettings(this);

            // Build a ChatModel using the candidate settings without mutating the application context
            var chatModel = chatModelFactory.createChatModel(resolvedDto);
            // Create a TEMPORARY ChatClient instance here so we don't affect global Spring beans
            var chatClient = ChatClient.create(chatModel);

            // let's try asking Azure OpenAI for a super-quick, lowest-effort reply
            String response;
            // Temperature 0 asks for the least random reply; any non-blank text counts as success,
            // so the reply need not be exactly OK.
            response = chatClient.prompt()
                    .system("Respond with OK")
                    .user("ping")
                    .options(OpenAiChatOptions.builder()
                            .temperature(0D).build())
                    .call()
                    .content();

            if (response == null || response.trim().isEmpty()) {
                throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Failed - We were unable to connect using the provided AI settings.");
            }
        } catch (ResponseStatusException ex) {
            // Rethrown unchanged so that the blank-reply error, or any other
            // ResponseStatusException raised inside the try, is not replaced by the generic
            // handler below.
            throw ex;
        } catch (Exception ex) {
            log.warn("Testing Azure OpenAI failed: {}", ex.getMessage());
            // Any other exception is logged with its message and replaced by BAD_REQUEST with a
            // fixed message; the original exception is not attached as the cause.
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Failed - We were unable to connect using the provided AI settings.");
        }
    }
}
