/*
 * Provides the connection tests and framework check shared by the settings services. An LLM test
 * hands off to the framework-specific settings object. A RAG test sends two probes through one
 * client that does not follow redirects. The GET health probe needs a 200 with a JSON status of
 * UP, while the POST indexed-list probe accepts any 2xx. Probe rejections and I/O errors surface
 * as a 400 ResponseStatusException with a user-facing message, and a redirect's message names the
 * scheme, host and port it pointed to.
 */
package com.calvitra.systemaisettings.service;

import static com.calvitra.systemaisettings.service.SystemAiSettingsService.RAG_INDEXED_LIST_ENDPOINT;
import static com.calvitra.systemaisettings.service.SystemAiSettingsService.RAG_PING_ENDPOINT;
import static com.calvitra.systemaisettings.service.SystemAiSettingsService.TEST_CONNECTION_FAILED_RAG;
import static com.calvitra.systemaisettings.service.SystemAiSettingsService.TEST_CONNECTION_FAILED_RAG_REDIRECT;
import static com.calvitra.systemaisettings.service.SystemAiSettingsService.X_API_KEY;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.systemaisettings.dto.RagSettings;
import com.calvitra.systemaisettings.dto.SystemAiSettingsDto;
import com.calvitra.systemaisettings.factory.SettingsDeserializationFactory;
import com.calvitra.systemaisettings.model.AiFramework;
import com.calvitra.utils.http.ProxyAwareHttpClientFactory;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpHeaders;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.web.server.ResponseStatusException;

@Slf4j
public abstract class SystemAiSettingsServiceBase {

    /**
     * Sent in the API-key header of both RAG probes.
     */
    @Value("${vt.rag.api.key:}")
    private String ragApiKey;

    protected static final String CONTEXT_IS_NOT_INITIALIZED_UNABLE_TO_FETCH_SYSTEM_AI_SETTINGS = "Context is not initialized, unable to fetch system AI settings.";
    protected static final String LLM_PROVIDER_NOT_EQUALS_TO_THE_AVAILABLE_FRAMEWORK = "LLMProvider not equals to the available framework: ";
    /**
     * Request body of the indexed-list probe.
     */
    protected static final String EMPTY_JSON_LIST = "[]";

    protected void testSystemAiSettings(SystemAiSettingsDto aiSettings) {
        // Deserializing and testing are left to the framework-specific settings type, and its
        // exceptions propagate as thrown.
        final var settings = SettingsDeserializationFactory.deserialize(aiSettings.getFramework(), aiSettings.getSettings());
        settings.testSettings();
    }

    protected void testSystemRagSettings(RagSettings ragSettings) {
        final String endpoint = ragSettings.getEndpoint();
        // The client is closed after both probes. The health probe runs first, so a failed health
        // check skips the POST.
        try (CloseableHttpClient client = createDefaultClient()) {
            probeHealthEndpoint(client, endpoint);
            probeIndexedListEndpoint(client, endpoint);
        } catch (ResponseStatusException e) {
            throw e;
        } catch (IOException e) {
            log.warn("Error testing RAG settings for endpoint {}: {}", endpoint, e.getMessage());
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, TEST_CONNECTION_FAILED_RAG);
        }
    }

    private void probeHealthEndpoint(CloseableHttpClient client, String endpoint) throws IOException {
        final HttpGet httpGet = createHttpGet(endpoint + RAG_PING_ENDPOINT);
        httpGet.setHeader(X_API_KEY, ragApiKey);
        // The handler returns null because only its checks matter.
        client.execute(httpGet, response -> {
            handleRagResponse(response);
            return null;
        });
    }

    private void probeIndexedListEndpoint(CloseableHttpClient client, String endpoint) throws IOException {
        final HttpPost httpPost = createHttpPost(endpoint + RAG_INDEXED_LIST_ENDPOINT);
        httpPost.setHeader(X_API_KEY, ragApiKey);
        httpPost.setEntity(new StringEntity(EMPTY_JSON_LIST, ContentType.APPLICATION_JSON));
        client.execute(httpPost, response -> {
            handleRagPostResponse(response);
            return null;
        });
    }

    protected CloseableHttpClient createDefaultClient() {
        // Redirects are disabled so a RAG endpoint that redirects is reported to the user
        // with the URL to use instead of being followed.
        return ProxyAwareHttpClientFactory.configureProxyV4(HttpClients.custom())
                .disableRedirectHandling()
                .build();
    }

    /**
     * Protected, like createHttpPost, so subclasses can change how requests are built.
     */
    protected HttpGet createHttpGet(String url) {
        return new HttpGet(url);
    }

    protected HttpPost createHttpPost(String url) {
        return new HttpPost(url);
    }

    protected void handleRagResponse(HttpResponse response) throws IOException {
        int statusCode = response.getStatusLine().getStatusCode();
        // The redirect check comes first, so a 3xx gets the redirect message rather than the
        // generic one.
        rejectIfRedirect(response, statusCode);
        if (statusCode != HttpStatus.OK.value()) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, TEST_CONNECTION_FAILED_RAG);
        }

        String responseBody = EntityUtils.toString(response.getEntity());
        var mapper = new ObjectMapper();
        JsonNode rootNode;
        try {
            rootNode = mapper.readTree(responseBody);
        } catch (JsonProcessingException e) {
            log.error("Failed to parse RAG response", e);
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, TEST_CONNECTION_FAILED_RAG);
        }

        // A missing status field becomes the text "null" and fails the UP check. A body of
        // {"status":"DOWN"} logs DOWN and throws.
        JsonNode statusNode = rootNode.get("status");
        String statusValue = statusNode != null ? statusNode.asText() : "null";

        if (!"UP".equals(statusValue)) {
            log.error("RAG service is not UP: {}", statusValue);
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, TEST_CONNECTION_FAILED_RAG);
        }
    }

    protected void handleRagPostResponse(HttpResponse response) {
        int statusCode = response.getStatusLine().getStatusCode();
        rejectIfRedirect(response, statusCode);
        // Looser than the health probe: any 2xx passes and the body is not read. A 204 passes here
        // but would fail the health probe.
        if (statusCode >= 200 && statusCode < 300) {
            // endpoint responded, no redirect - connection accepted
            return;
        }
        log.error("RAG POST probe to indexed/list returned status {}", statusCode);
        throw new ResponseStatusException(HttpStatus.BAD_REQUEST, TEST_CONNECTION_FAILED_RAG);
    }

    // Any 3xx means the provided endpoint is wrong: bounce its canonical form (scheme://host[:port])
    // back to the user via a 400 so they can correct the URL. No redirect is ever followed.
    private void rejectIfRedirect(HttpResponse response, int statusCode) {
        // Only 300 to 399 count as redirects. Other codes fall through to the caller's own status
        // check.
        if (statusCode < 300 || statusCode >= 400) {
            return;
        }
        var locationHeader = response.getFirstHeader(HttpHeaders.LOCATION);
        String suggestedUrl = locationHeader == null
                ? "(no Location header provided)"
                : toBaseUrl(locationHeader.getValue());
        log.warn("RAG endpoint responded with redirect status {} → {}", statusCode, suggestedUrl);
        throw new ResponseStatusException(HttpStatus.BAD_REQUEST, TEST_CONNECTION_FAILED_RAG_REDIRECT + suggestedUrl);
    }

    private String toBaseUrl(String locationValue) {
        try {
            var uri = new URI(locationValue);
            if (uri.getScheme() == null || uri.getHost() == null) {
                return locationValue;
            }
            var base = new StringBuilder()
                    .append(uri.getScheme()).append("://").append(uri.getHost());
            if (uri.getPort() != -1) {
                base.append(":").append(uri.getPort());
            }
            return base.toString();
        } catch (URISyntaxException e) {
            return locationValue;
        }
    }

    protected void validateLLMFramework(AiFramework aiFramework, String framework) {
        // The match is exact and case-sensitive against the enum constant name. A null or empty
        // name always throws.
        if (StringUtils.isEmpty(framework) || !aiFramework.name().equals(framework)) {
            throw new IllegalStateException(LLM_PROVIDER_NOT_EQUALS_TO_THE_AVAILABLE_FRAMEWORK + framework);
        }
    }

}
