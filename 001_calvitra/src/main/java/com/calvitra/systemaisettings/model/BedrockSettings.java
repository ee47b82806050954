/*
 * Holds Bedrock settings: a model, plus an authentication method that defaults to IAM and a bearer
 * token that is required only when that method is TOKEN. validate enforces these rules by throwing
 * IllegalArgumentException. testSettings validates first, then builds a chat model from these
 * settings through the ChatModelFactory bean and sends a minimal ping. Errors after validation are
 * rethrown or wrapped as ResponseStatusException.
 */
package com.calvitra.systemaisettings.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.service.ChatModelFactory;
import com.calvitra.utils.ApplicationContextUtils;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.springframework.ai.chat.client.ChatClient;
import org.springframework.ai.chat.prompt.ChatOptions;
import org.springframework.http.HttpStatus;
import org.springframework.web.server.ResponseStatusException;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@Getter
@Setter
@Slf4j
public class BedrockSettings implements AiSettings {
    private String model;

    /**
     * Applies when the JSON omits the property; an explicit null or blank value fails validation.
     */
    private String authenticationMethod = "IAM";

    private String bearerToken;

    @Override
    public AiFramework getFrameworkType() {
        return AiFramework.BEDROCK;
    }

    @Override
    public void validate() {
        if (authenticationMethod == null || authenticationMethod.trim().isEmpty()) {
            throw new IllegalArgumentException("Authentication method is required for Bedrock settings");
        }
        // The comparison is exact and case-sensitive. Only TOKEN requires a bearer token, so IAM,
        // "token" or any other non-blank value passes without one.
        if ("TOKEN".equals(authenticationMethod)) {
            if (bearerToken == null || bearerToken.trim().isEmpty()) {
                throw new IllegalArgumentException("Bearer token is required for Bedrock settings");
            }
        }

        if (model == null || model.trim().isEmpty()) {
            throw new IllegalArgumentException("Model is required for Bedrock settings");
        }
    }

    @Override
    public void testSettings() {
        // Firstpass on field validation
        validate();

        try {
            var ctx = ApplicationContextUtils.getApplicationContext();
            var chatModelFactory = ctx.getBean(ChatModelFactory.class);

            var resolvedDto = new SystemAiSettingsResolvedDto();
            resolvedDto.setFramework(AiFramework.BEDROCK);
            resolvedDto.setSettings(this);

            // Build a ChatModel using the candidate settings without mutating the application context
            var chatModel = chatModelFactory.createChatModel(resolvedDto);
            // Create a TEMPORARY ChatClient instance here so we don't affect global Spring beans
            var chatClient = ChatClient.create(chatModel);

            // Ask the model to return a very small reply; call the model with a system prompt asking for minimal output
            String response;
            response = chatClient.prompt()
                    .system("Respond with OK")
                    .user("ping")
                    .options(ChatOptions.builder().maxTokens(5).temperature(0d).build())
                    .call()
                    .content();

            // A null or whitespace-only reply counts as a failed connection, even though the call
            // itself returned.
            if (response == null || response.trim().isEmpty()) {
                throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Failed - We were unable to connect using the provided AI settings.");
            }
        } catch (ResponseStatusException ex) {
            // Passed through unchanged so the blank-reply error keeps its own message instead of
            // being rewrapped below.
            throw ex;
        } catch (Exception ex) {
            log.warn("Testing Bedrock failed: " + ex.getMessage());
            // Every other exception becomes BAD_REQUEST with a fixed message after logging; the
            // original is not kept as the cause.
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Failed - We were unable to connect using the provided AI settings.");
        }
    }
}
