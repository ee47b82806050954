/*
 * Sends one test chat request to check AI connection settings. prepareTestHttpPost builds a JSON
 * POST with the model, one user message and headers. sendTestRequest runs it on a fresh default
 * client through executeHttpPost. executeHttpPost turns a non-200 status into an object with an
 * "error" key instead of throwing. sendTestRequest then maps any failure to a 400
 * ResponseStatusException.
 */
package com.calvitra.systemaisettings.utils;

import com.calvitra.systemaisettings.model.AiFramework;

import java.io.IOException;
import java.net.URI;

import lombok.extern.slf4j.Slf4j;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.HttpStatus;
import org.springframework.web.server.ResponseStatusException;

@Slf4j
public class AiHttpUtil {
    private AiHttpUtil() {}

    /**
     * A non-200 status or an "error" key in the body becomes a 400 carrying that message. IO
     * failures and an unparsable body become a 400 with a fixed message, so exception detail is
     * only logged. The client is closed after every test.
     */
    public static void sendTestRequest(AiFramework framework, HttpPost post) {
        // Try-with-resources closes the client even when a 400 is thrown.
        try (CloseableHttpClient httpClient = createDefaultClient()) {
            JSONObject result = executeHttpPost(httpClient, post);
            // A 200 response whose JSON body has an "error" key also counts as failure; a
            // non-string error value makes getString throw JSONException, which ends in the fixed
            // message.
            if (result.has("error")) {
                String errorMessage = result.getString("error");
                log.error("Error testing AI settings for framework {}: {}", framework, errorMessage);
                throw new ResponseStatusException(HttpStatus.BAD_REQUEST, errorMessage);
            }
        } catch (IOException | JSONException e) {
            log.warn("Error testing AI settings for framework {}: {}", framework, e.getMessage());
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Failed - We were unable to connect using the provided AI settings.");
        }
    }

    public static CloseableHttpClient createDefaultClient() {
        return HttpClients.createDefault();
    }

    /**
     * For a non-200 status the body is not read and a synthetic error object is returned. A 200
     * body that is not a JSON object throws JSONException out of here.
     */
    public static JSONObject executeHttpPost(CloseableHttpClient client, HttpPost httpPost) throws IOException {
        return client.execute(httpPost, apiResponse -> {
            if (apiResponse.getStatusLine().getStatusCode() != 200) {
                log.error("Error connecting to AI service: {}", apiResponse.getStatusLine().getReasonPhrase());
                return new JSONObject().put("error", "Error connecting to AI service");
            }
            String responseString = EntityUtils.toString(apiResponse.getEntity());
            return new JSONObject(responseString);
        });
    }

    public static HttpPost prepareTestHttpPost(String endpoint, String model, String apiKey) {
        // A malformed endpoint throws IllegalArgumentException here, before any request is built.
        URI uri = URI.create(endpoint);
        HttpPost post = new HttpPost(uri);
        // JSONObject.quote makes the model a JSON string literal, so quotes inside a model name
        // cannot break the body.
        String json = """
                {
                  "model": %s,
                  "messages": [{"role": "user", "content": "Hello!"}]
                }
                """.formatted(JSONObject.quote(model));

        StringEntity entity =
                new StringEntity(json, ContentType.APPLICATION_JSON);
        post.setEntity(entity);
        post.setHeader("Accept", "application/json");
        post.setHeader("Content-type", "application/json");
        // The key travels in an "api-key" header, not an Authorization header.
        post.setHeader("api-key", apiKey);
        return post;
    }
}
