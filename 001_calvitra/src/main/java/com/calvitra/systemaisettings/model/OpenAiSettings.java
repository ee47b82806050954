/*
 * Holds OpenAI settings (endpoint, model, API key). validate requires a non-blank API key and
 * model. testSettings POSTs a one-message chat completion request through
 * AiHttpUtil.sendTestRequest. The request builder is static and takes its values as arguments, so
 * it can be called without a settings instance.
 */
package com.calvitra.systemaisettings.model;

import com.calvitra.systemaisettings.utils.AiHttpUtil;

import java.net.URI;

import lombok.Getter;
import lombok.Setter;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

@Getter
@Setter
public class OpenAiSettings implements AiSettings {
    private String endpoint;

    private String model;

    private String apiKey;

    @Override
    public AiFramework getFrameworkType() {
        return AiFramework.OPENAI;
    }

    @Override
    /**
     * Validate required fields for OpenAI settings.
     */
    public void validate() {
        if (apiKey == null || apiKey.trim().isEmpty()) {
            throw new IllegalArgumentException("API key is required for OpenAI settings");
        }
        if (model == null || model.trim().isEmpty()) {
            throw new IllegalArgumentException("Model is required for OpenAI settings");
        }
    }

    @Override
    public void testSettings() {
        HttpPost httpPost = prepareTestHttpPost(this.endpoint, this.model, this.apiKey);
        AiHttpUtil.sendTestRequest(this.getFrameworkType(), httpPost);
    }

    public static HttpPost prepareTestHttpPost(final String endpoint, final String model, String apiKey) {
        URI uri = URI.create(endpoint + "/v1/chat/completions");
        HttpPost request = new HttpPost(uri);

        // The smallest chat request: the model plus a single user message, Hello!.
        String requestBody = """
                {
                  "model": "%s",
                  "messages": [{"role": "user", "content": "Hello!"}]
                }
                """.formatted(model);

        request.setHeader("Authorization", "Bearer " + apiKey);
        request.setEntity(new StringEntity(requestBody, ContentType.APPLICATION_JSON));
        request.setHeader("Accept", "application/json");
        request.setHeader("Content-type", "application/json");
        return request;
    }
}
