/*
 * Builds and sends a one-message test chat request to an AI endpoint and turns any failure into an
 * HTTP 400. prepareTestHttpPost builds the POST, and sendTestRequest runs it through
 * executeHttpPost on a client of its own. executeHttpPost turns a non-200 status into a JSON
 * object with an "error" field, so a bad status and an error body reach the same check.
 * liteLlmBaseUrl is separate and only normalizes a base URL string.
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

    /**
     * Only static helpers, so no instances are made.
     */
    private AiHttpUtil() {
    }

    /**
     * Every failure becomes a 400. A non-200 reply or a body with an "error" field passes the
     * error text on. An IOException or an unparsable body gets a fixed connection message
     * instead. A new client is opened and closed for each call.
     */
    public static void sendTestRequest(final AiFramework aiFramework, final HttpPost httpPost) {
        try (final CloseableHttpClient client = AiHttpUtil.createDefaultClient()) {
            final JSONObject result = AiHttpUtil.executeHttpPost(client, httpPost);
            if (result.has("error")) {
                // getString throws JSONException when "error" holds something other than a string,
                // and the catch below then uses the fixed connection message instead of the
                // service's text.
                final String errorMessage = result.getString("error");
                log.error("Error testing AI settings for framework {}: {}", aiFramework, errorMessage);
                // ResponseStatusException is neither an IOException nor a JSONException, so it
                // leaves the method without being caught below, and try-with-resources still
                // closes the client.
                throw new ResponseStatusException(HttpStatus.BAD_REQUEST, errorMessage);
            }
        } catch (IOException | JSONException e) {
            log.warn("Error testing AI settings for framework {}: {}", aiFramework, e.getMessage());
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Failed - We were unable to connect using the provided AI settings.");
        }
    }

    public static CloseableHttpClient createDefaultClient() {
        return HttpClients.createDefault();
    }

    public static String liteLlmBaseUrl(final String endpoint) {
        // Drops a trailing "/" and makes sure the base URL ends in "/v1"
        final String normalizedEndpoint = endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
        return normalizedEndpoint.endsWith("/v1") ? normalizedEndpoint : normalizedEndpoint + "/v1";
    }

    /**
     * The response is read inside a response handler, so the client consumes and releases it once
     * the handler returns. On a 200, a body that is not a JSON object makes the JSONObject
     * constructor throw JSONException, which sendTestRequest turns into its fixed message.
     */
    public static JSONObject executeHttpPost(final CloseableHttpClient client, final HttpPost httpPost) throws IOException {
        return client.execute(httpPost, apiResponse -> {
            if (apiResponse.getStatusLine().getStatusCode() != HttpStatus.OK.value()) {
                log.error("Error connecting to AI service: {}", apiResponse.getStatusLine().getReasonPhrase());
                // The caller only sees this fixed text, and the reason phrase goes to the log.
                return new JSONObject().put("error", "Error connecting to AI service");
            } else {
                final String responseString = EntityUtils.toString(apiResponse.getEntity());
                return new JSONObject(responseString);
            }
        });
    }

    public static HttpPost prepareTestHttpPost(final String endpoint, final String modelName, final String apiKey) {
        // A malformed endpoint makes URI.create throw IllegalArgumentException here, before any
        // request is sent.
        final URI uri = URI.create(endpoint);
        final HttpPost httpPost = new HttpPost(uri);

        final String requestBody = """
                {
                  "model": %s,
                  "messages": [{"role": "user", "content": "Hello!"}]
                }
                """.formatted(JSONObject.quote(modelName));

        httpPost.setEntity(new StringEntity(requestBody, ContentType.APPLICATION_JSON));

        httpPost.setHeader("Accept", "application/json");
        httpPost.setHeader("Content-type", "application/json");
        // The key travels in an "api-key" header, and no Authorization header is set here.
        httpPost.setHeader("api-key", apiKey);
        return httpPost;
    }
}
