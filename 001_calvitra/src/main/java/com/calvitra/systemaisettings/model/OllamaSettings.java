/*
 * Holds Ollama settings, an endpoint and a model. validate rejects a null or blank value for
 * either with IllegalArgumentException. testSettings builds a JSON POST to the endpoint's
 * /api/generate path that names the model, and hands it to AiHttpUtil.sendTestRequest together
 * with the OLLAMA framework type.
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
public class OllamaSettings implements AiSettings {

    private String endpoint;

    private String model;

    @Override
    public AiFramework getFrameworkType() {
        return AiFramework.OLLAMA;
    }

    @Override
    /**
     * Validate required fields for Ollama settings.
     */
    public void validate() {
        if (endpoint == null || endpoint.trim().isEmpty()) {
            throw new IllegalArgumentException("Endpoint is required for Ollama settings");
        }
        if (model == null || model.trim().isEmpty()) {
            throw new IllegalArgumentException("Model is required for Ollama settings");
        }
    }

    @Override
    public void testSettings() {
        HttpPost httpPost = prepareTestHttpPost();
        AiHttpUtil.sendTestRequest(this.getFrameworkType(), httpPost);
    }

    private HttpPost prepareTestHttpPost() {
        URI uri = URI.create(endpoint + "/api/generate");
        HttpPost request = new HttpPost(uri);
        // The body names only the model: model m1 gives {"model":"m1"}, with no prompt field.
        String requestBody = """
                {"model":"%s"}""".formatted(model);
        request.setEntity(new StringEntity(requestBody, ContentType.APPLICATION_JSON));
        request.setHeader("Accept", "application/json");
        request.setHeader("Content-type", "application/json");
        return request;
    }
}
