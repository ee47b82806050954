/*
 * Prepares traffic to the RAG service. It resolves the endpoint and API key, builds a multipart
 * upload request and JSON POST requests for similarity search, the indexed list and bulk status,
 * and creates Apache HTTP clients with long or short timeouts. Every request builder resolves the
 * endpoint or key first, so a builder can throw those exceptions before any request exists. Only
 * doPost and checkHealth send anything; the other builders return requests for the caller to send.
 * The mode-specific RagApiServiceInterface bean supplies the fallback endpoint and the
 * similarity-search limit.
 */
package com.calvitra.rag.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.collection.domain.DocumentRagMetadata;
import com.calvitra.collection.domain.RagSourceType;
import com.calvitra.rag.exception.RagApiGetEndpointException;
import com.calvitra.rag.exception.RagApiGetKeyException;
import com.calvitra.systemhealth.HealthMessageSanitizer;
import com.calvitra.utils.http.ProxyAwareHttpClientFactory;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.config.CookieSpecs;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

@Slf4j
@Service
@RequiredArgsConstructor
public class RagApiProviderService {

  private final ObjectMapper objectMapper;
  private final RagApiServiceInterface ragApiServiceInterface;

  /**
   * A non-empty value overrides the settings endpoint in getApiEndpoint.
   */
  @Value("${vt.rag.api.endpoint}")
  private String ragApiEndpoint;

  /**
   * Unlike the endpoint, an empty key is returned as it is; only null raises
   * RagApiGetKeyException.
   */
  @Value("${vt.rag.api.key}")
  private String ragApiKey;

  private static final String X_API_KEY = "x-api-key";
  /**
   * getHttpRequestConfig converts this to milliseconds: 300 s gives 300000 ms for both the socket
   * and connect timeouts.
   */
  private static final int DEFAULT_TIMEOUT_IN_SECONDS = 300;
  /**
   * Health checks give up after 3 s on connect, on socket read and on leasing a pooled connection,
   * so an unreachable service is reported as unhealthy quickly.
   */
  private static final int HEALTH_CHECK_TIMEOUT_IN_MILLIS = 3_000;
  /**
   * Similarity-search limit used when the settings give no retrieval snippet count.
   */
  private static final int LIMIT = 15;
  private static final String RAG_INFO_ENDPOINT = "/actuator/info";
  private static final int HTTP_STATUS_NOT_FOUND = 404;

  /**
   * These messages go into RagHealthStatus: MESSAGE_NOT_FOUND for a 404 and MESSAGE_UNKNOWN_ERROR
   * for any other non-200 status.
   */
  static final String MESSAGE_TIMEOUT = "Timeout";
  static final String MESSAGE_NOT_FOUND = "Resource not found";
  static final String MESSAGE_UNKNOWN_ERROR = "Unknown error";

  /**
   * documentId is trimmed, so " 42 " is stored as "42", and a null id throws NullPointerException;
   * the JSON field names are whatever Jackson derives from DocumentRagMetadata.
   */
  public String createMetadataJson(String documentId, String uploadedBy) throws JsonProcessingException {
    DocumentRagMetadata metadata = DocumentRagMetadata.builder()
        .id(documentId.trim())
        .uploadedBy(uploadedBy)
        .sourceType(RagSourceType.FILE_SYSTEM)
        .build();
    return objectMapper.writeValueAsString(metadata);
  }

  /**
   * getApiKey runs before any part is built, so a missing key fails first. The parts are
   * "document" (the file as an octet stream under the given filename) and "metadata" (JSON), and
   * LinkedMultiValueMap keeps them in that order.
   */
  public HttpEntity<MultiValueMap<String, Object>> createMultipartRequest(String filename, File documentFile, String metadataJson)
      throws RagApiGetKeyException {
    HttpHeaders headers = new HttpHeaders();
    headers.setContentType(MediaType.MULTIPART_FORM_DATA);
    headers.set(X_API_KEY, getApiKey());

    MultiValueMap<String, Object> body = new LinkedMultiValueMap<>();
    body.add("document", createFileEntity(filename, documentFile));
    body.add("metadata", new HttpEntity<>(metadataJson, createJsonHeaders()));

    return new HttpEntity<>(body, headers);
  }

  /**
   * Creates a new RestTemplate with default settings on every call instead of using the Apache
   * clients below, and reads the response body as a Boolean; by default RestTemplate throws on 4xx
   * and 5xx responses.
   */
  public ResponseEntity<Boolean> doPost(String url, HttpEntity<MultiValueMap<String, Object>> requestEntity) {
    final RestTemplate restTemplate = new RestTemplate();
    return restTemplate.postForEntity(url, requestEntity, Boolean.class);
  }

  /**
   * Resolves the RAG API endpoint. Priority: {@code vt.rag.api.endpoint} property first, then the
   * endpoint from the AI settings (via {@link RagApiServiceInterface}), then
   * {@link RagApiGetEndpointException}.
   */
  public String getApiEndpoint() throws RagApiGetEndpointException {
    // An empty property counts as unset, but a blank value such as " " is returned as it is.
    if (ragApiEndpoint != null && !ragApiEndpoint.isEmpty()) {
      return ragApiEndpoint;
    }
    Optional<String> ragEndpointFromSettings = ragApiServiceInterface.getRagEndpoint();
    if (ragEndpointFromSettings.isPresent()) {
      return ragEndpointFromSettings.get();
    }
    throw new RagApiGetEndpointException("No RAG endpoint configured");
  }

  public String getApiKey() throws RagApiGetKeyException {
    if (ragApiKey != null) {
      return ragApiKey;
    }
    throw new RagApiGetKeyException("No RAG API key configured");
  }

  /**
   * FileSystemResource reads the file only when the request body is written, so the file must
   * still exist when the request is sent.
   */
  private HttpEntity<FileSystemResource> createFileEntity(String filename, File documentFile) {
    HttpHeaders fileHeaders = new HttpHeaders();
    fileHeaders.setContentType(MediaType.APPLICATION_OCTET_STREAM);
    fileHeaders.setContentDispositionFormData("document", filename);
    return new HttpEntity<>(new FileSystemResource(documentFile), fileHeaders);
  }

  private HttpHeaders createJsonHeaders() {
    HttpHeaders headers = new HttpHeaders();
    headers.setContentType(MediaType.APPLICATION_JSON);
    return headers;
  }

  /**
   * Applies the proxy settings from ProxyAwareHttpClientFactory and then the 300 s timeouts;
   * redirects are not followed, so a 3xx response reaches the caller unchanged.
   */
  public CloseableHttpClient createHttpClient() {
    return ProxyAwareHttpClientFactory
        .configureProxyV4(HttpClients.custom())
        .setDefaultRequestConfig(getHttpRequestConfig())
        .disableRedirectHandling()
        .build();
  }

  RequestConfig getHttpRequestConfig() {
    // TimeUnit turns 300 seconds into 300000 ms, which fits in an int; unlike the health-check
    // config, no pool lease timeout is set here.
    int timeout =  (int)TimeUnit.MILLISECONDS.convert(DEFAULT_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);
    return RequestConfig.custom()
            .setSocketTimeout(timeout)
            .setConnectTimeout(timeout)
            .setCookieSpec(CookieSpecs.STANDARD)
            .build();
  }

  /**
   * Uses the same proxy and redirect setup as createHttpClient, but with the 3 s limits from
   * getHealthCheckRequestConfig.
   */
  public CloseableHttpClient createHealthCheckHttpClient() {
    return ProxyAwareHttpClientFactory
        .configureProxyV4(HttpClients.custom())
        .setDefaultRequestConfig(getHealthCheckRequestConfig())
        .disableRedirectHandling()
        .build();
  }

  RequestConfig getHealthCheckRequestConfig() {
    return RequestConfig.custom()
        .setConnectTimeout(HEALTH_CHECK_TIMEOUT_IN_MILLIS)
        .setSocketTimeout(HEALTH_CHECK_TIMEOUT_IN_MILLIS)
        .setConnectionRequestTimeout(HEALTH_CHECK_TIMEOUT_IN_MILLIS)
        .setCookieSpec(CookieSpecs.STANDARD)
        .build();
  }

  /**
   * The limit comes from the settings or falls back to 15. For example, ids [" a", null, "b "]
   * give the body {"prompt":...,"limit":15,"documentIds":["a","b"]}; the settings lookup for the
   * limit runs before the endpoint and key are resolved.
   */
  public HttpPost createSimilaritySearchPost(String prompt, List<String> documentIds)
      throws RagApiGetEndpointException, RagApiGetKeyException, JsonProcessingException {
    // Ordered keys keep the JSON field order stable.
    Map<String, Object> body = new LinkedHashMap<>();
    body.put("prompt", prompt);
    body.put("limit", getLimit());
    // Handle a null list, drop null ids and strip surrounding whitespace before serialisation.
    body.put("documentIds", documentIds == null ? List.of()
        : documentIds.stream().filter(Objects::nonNull).map(String::trim).toList());
    HttpPost httpPost = new HttpPost(getApiEndpoint() + "/similaritySearch");
    httpPost.setHeader(X_API_KEY, getApiKey());
    httpPost.setHeader("Content-Type", "application/json");
    httpPost.setEntity(new StringEntity(objectMapper.writeValueAsString(body), ContentType.APPLICATION_JSON));
    return httpPost;
  }

  /**
   * Any present count, including 0, wins over the default; only an empty Optional gives 15.
   */
  private Integer getLimit() {
    Optional<Integer> retrievalSnippetCount = ragApiServiceInterface.getRetrievalSnippetCount();
    return retrievalSnippetCount.orElse(LIMIT);
  }
  
  /**
   * Sets headers only, so the request declares a JSON content type but carries no body.
   */
  public HttpPost createIndexedListPost() throws RagApiGetEndpointException, RagApiGetKeyException {
    HttpPost httpPost = new HttpPost(getApiEndpoint() + "/indexed/list");
    httpPost.setHeader(X_API_KEY, getApiKey());
    httpPost.setHeader("Content-Type", "application/json");
    return httpPost;
  }

  /**
   * Builds the bulk index-status query ({@code POST /index/status/list}) for the given document
   * ids; the body is the JSON array of ids.
   */
  public HttpPost createRagStatusListPost(List<String> docIds)
      throws RagApiGetEndpointException, RagApiGetKeyException, JsonProcessingException {
    HttpPost httpPost = new HttpPost(getApiEndpoint() + "/index/status/list");
    httpPost.setHeader(X_API_KEY, getApiKey());
    httpPost.setHeader("Content-Type", "application/json");
    // A null list is serialised as the JSON literal null rather than an empty array, unlike the id
    // handling in createSimilaritySearchPost.
    httpPost.setEntity(new StringEntity(objectMapper.writeValueAsString(docIds), ContentType.APPLICATION_JSON));
    return httpPost;
  }

  /**
   * Never throws: any failure, such as a missing endpoint or key, a connection error or a timeout,
   * becomes an unhealthy status whose message comes from HealthMessageSanitizer.
   * try-with-resources closes the client once the response handler has run.
   */
  public RagHealthStatus checkHealth() {
    try (CloseableHttpClient client = createHealthCheckHttpClient()) {
      HttpGet httpGet = new HttpGet(getApiEndpoint() + RAG_INFO_ENDPOINT);
      httpGet.setHeader(X_API_KEY, getApiKey());
      return client.execute(httpGet, this::parseHealthResponse);
    } catch (Exception e) {
      log.warn("RAG health check failed: {}", e.getMessage());
      return new RagHealthStatus(false, null, sanitize(e));
    }
  }

  /**
   * Only 200 counts as healthy; a 404 maps to MESSAGE_NOT_FOUND, and every other status maps to
   * MESSAGE_UNKNOWN_ERROR, including 3xx, which arrives unchanged because redirects are off.
   */
  private RagHealthStatus parseHealthResponse(HttpResponse response) throws IOException {
    int statusCode = response.getStatusLine().getStatusCode();
    if (statusCode != HttpStatus.SC_OK) {
      log.warn("RAG health check returned non-200 status: {}", statusCode);
      return new RagHealthStatus(false, null, statusCode == HTTP_STATUS_NOT_FOUND ? MESSAGE_NOT_FOUND : MESSAGE_UNKNOWN_ERROR);
    }

    String body = EntityUtils.toString(response.getEntity());
    return new RagHealthStatus(true, readVersion(body), null);
  }

  /**
   * Reads build.version, so {"build":{"version":"1.4.0"}} gives "1.4.0". A null or blank body, a
   * missing node, an object or array, a JSON null or blank text all give null.
   */
  private String readVersion(String body) {
    if (body == null || body.isBlank()) {
      return null;
    }
    JsonNode root;
    try {
      root = objectMapper.readTree(body);
    } catch (JsonProcessingException e) {
      // Healthy but unparseable info payload: degrade to healthy with no version rather than
      // failing the check; log only a fixed message, never the exception or body.
      log.warn("RAG info check returned an unparseable response");
      return null;
    }
    JsonNode versionNode = root.path("build").path("version");
    // A JSON null is a value node too, so it is rejected separately from asText's text "null".
    if (!versionNode.isValueNode() || versionNode.isNull()) {
      return null;
    }
    // For a number node, asText returns its text, so a version of 2 becomes "2".
    String version = versionNode.asText();
    return version.isBlank() ? null : version;
  }

  /**
   * The returned status carries only the sanitised message; the raw exception message appears only
   * in the warning log in checkHealth.
   */
  private static String sanitize(Throwable t) {
    return HealthMessageSanitizer.sanitize(t);
  }
}
