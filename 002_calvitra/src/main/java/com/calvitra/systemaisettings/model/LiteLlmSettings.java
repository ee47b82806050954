package com.calvitra.systemaisettings.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.io.JsonStringEncoder;
import com.calvitra.systemaisettings.utils.AiHttpUtil;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.springframework.http.HttpStatus;
import org.springframework.web.server.ResponseStatusException;

/**
 * Settings implementation for LiteLLM gateway services.
 *
 * <p>
 * LiteLLM exposes OpenAI-compatible endpoints; this setting uses bearer-token
 * authentication and requires an HTTPS endpoint.
 * </p>
 */
@Slf4j
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LiteLlmSettings implements AiSettings {

    private String endpoint;
    private String model;
    private String bearerToken;

    /**
     * Lombok does not generate a setter for endpoint because this one exists, so Jackson uses it;
     * null stays null so validate reports it as missing.
     */
    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint == null ? null : endpoint.trim();
    }

    @Override
    public AiFramework getFrameworkType() {
        return AiFramework.LITELLM;
    }

    @Override
    public void validate() {
        if (endpoint == null || endpoint.trim().isEmpty()) {
            throw new IllegalArgumentException("Endpoint is required for LiteLLM settings");
        }
        if (!endpoint.trim().toLowerCase().startsWith("https://")) {
            throw new IllegalArgumentException("Endpoint must be HTTPS for LiteLLM settings");
        }
        if (bearerToken == null || bearerToken.trim().isEmpty()) {
            throw new IllegalArgumentException("Bearer token is required for LiteLLM settings");
        }
        if (model == null || model.trim().isEmpty()) {
            throw new IllegalArgumentException("Model is required for LiteLLM settings");
        }
    }

    @Override
    public void testSettings() {
        validate();

        // The chat completions path is appended to whatever base URL AiHttpUtil.liteLlmBaseUrl
        // derives from the endpoint.
        var request = new HttpPost(URI.create(AiHttpUtil.liteLlmBaseUrl(endpoint) + "/chat/completions"));
        request.setHeader("Authorization", "Bearer " + bearerToken);
        request.setHeader("Accept", "application/json");
        // The body is sent as JSON and JSON is asked for in return; the token goes in the standard
        // Bearer authorization header.
        request.setHeader("Content-type", "application/json");
        // The model alias is JSON-escaped before being placed in the request body
        request.setEntity(new StringEntity("""
                {
                  "model": "%s",
                  "messages": [{"role": "user", "content": "ping"}]
                }
                """.formatted(new String(JsonStringEncoder.getInstance().quoteAsString(model))),
                ContentType.APPLICATION_JSON));

        // try-with-resources closes the client once execute returns or throws.
        try (var client = AiHttpUtil.createDefaultClient()) {
            client.execute(request, response -> {
                int statusCode = response.getStatusLine().getStatusCode();
                HttpEntity entity = response.getEntity();
                // The whole body is read up front so it can be logged in any failure branch; an
                // absent entity reads as an empty string.
                String body = entity == null ? "" : EntityUtils.toString(entity, StandardCharsets.UTF_8);

                // Only exactly 200 counts as success; e.g. a 201 or 204 falls through to the
                // unexpected-status branch.
                if (statusCode == HttpStatus.OK.value()) {
                    return null;
                }

                // 401 and 403 are logged as rejected credentials but share the generic connection
                // message.
                if (statusCode == HttpStatus.UNAUTHORIZED.value() || statusCode == HttpStatus.FORBIDDEN.value()) {
                    log.warn("LiteLLM test connection rejected credentials (status {}): {}", statusCode, body);
                    throw new ResponseStatusException(
                            HttpStatus.BAD_REQUEST,
                            "Failed - We were unable to connect using the provided AI settings.");
                }

                // 400 and 404 are taken as the gateway not accepting the model alias, which is
                // logged alongside the body.
                if (statusCode == HttpStatus.BAD_REQUEST.value() || statusCode == HttpStatus.NOT_FOUND.value()) {
                    log.warn("LiteLLM test connection rejected model alias '{}' (status {}): {}",
                            model, statusCode, body);
                    throw new ResponseStatusException(
                            HttpStatus.BAD_REQUEST,
                            "Failed - The model alias was not accepted by the LiteLLM gateway.");
                }

                // Any other status, e.g. 500 or a redirect, ends here.
                log.warn("LiteLLM test connection failed with unexpected status {}: {}", statusCode, body);
                throw new ResponseStatusException(
                        HttpStatus.BAD_REQUEST,
                        "Failed - We were unable to connect using the provided AI settings.");
            });
        } catch (ResponseStatusException ex) {
            // Keeps the specific messages chosen inside the response handler.
            throw ex;
        } catch (IOException ex) {
            // IOException covers failures to reach the gateway, to read the body or to close the
            // client; only its message is logged.
            log.warn("LiteLLM test connection could not reach {}: {}", endpoint, ex.getMessage());
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Failed - We were unable to connect using the provided AI settings.");
        }
    }
}
