// Stand-in for the maker's SharePoint connector library (com.calvitra.connector.sharepoint), which is
// not published: only the members this program calls, written from its callers.
package com.calvitra.connector.sharepoint.helper;

import com.calvitra.docrepostarter.exceptions.ApiRequestException;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.stream.Collectors;

/** Sends the HTTP calls; a non-2xx answer becomes an ApiRequestException with its status. */
public class RequestHelper {
    private final JsonHelper jsonHelper;
    private final HttpClient client = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(10))
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();

    public RequestHelper(JsonHelper jsonHelper) {
        this.jsonHelper = jsonHelper;
    }

    public JsonNode getJson(String url, String accessToken) throws ApiRequestException {
        return jsonHelper.read(getBytes(url, accessToken));
    }

    public byte[] getBytes(String url, String accessToken) throws ApiRequestException {
        return send(HttpRequest.newBuilder(URI.create(url)).GET()
                .header("Authorization", "Bearer " + accessToken));
    }

    public JsonNode postJson(String url, String accessToken, Object body) throws ApiRequestException {
        return jsonHelper.read(send(HttpRequest.newBuilder(URI.create(url))
                .header("Authorization", "Bearer " + accessToken)
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(jsonHelper.write(body)))));
    }

    public JsonNode postForm(String url, Map<String, String> form) throws ApiRequestException {
        String body = form.entrySet().stream()
                .filter(e -> e.getValue() != null)
                .map(e -> encode(e.getKey()) + "=" + encode(e.getValue()))
                .collect(Collectors.joining("&"));
        return jsonHelper.read(send(HttpRequest.newBuilder(URI.create(url))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body))));
    }

    public static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private byte[] send(HttpRequest.Builder request) throws ApiRequestException {
        HttpResponse<byte[]> response;
        try {
            response = client.send(request.timeout(Duration.ofMinutes(2)).build(),
                    HttpResponse.BodyHandlers.ofByteArray());
        } catch (IOException e) {
            throw new ApiRequestException("SharePoint could not be reached: " + e.getMessage(), e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ApiRequestException("SharePoint request interrupted", e);
        }
        if (response.statusCode() / 100 != 2) {
            throw new ApiRequestException("SharePoint answered " + response.statusCode() + ": "
                    + new String(response.body(), StandardCharsets.UTF_8), response.statusCode());
        }
        return response.body();
    }
}
