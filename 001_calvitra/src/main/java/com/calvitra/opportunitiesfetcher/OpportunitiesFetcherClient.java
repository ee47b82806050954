/*
 * Talks to the fetcher backend over HTTP through three RestClient instances that share the base
 * URL and bearer header but differ in timeouts: one for metadata GETs, one with a longer response
 * timeout for streamed content, and one with short timeouts for the health probe. Metadata calls
 * go through withRetry, which repeats server errors and transport failures with doubling sleeps
 * and wraps everything else in OpportunitiesFetcherException. Download calls use exchange so they
 * can map 503 and 404 to result records, then stream the body to a file via streamAndVerify. That
 * method deletes the file when the copy fails or the byte count disagrees with Content-Length. The
 * health probe reports every failure as an unavailable status instead of throwing.
 */
package com.calvitra.opportunitiesfetcher;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.opportunitiesfetcher.dto.AttachmentsResponse;
import com.calvitra.opportunitiesfetcher.dto.LatestDatasetResponse;
import com.calvitra.systemhealth.HealthMessageSanitizer;
import com.calvitra.utils.http.ProxyAwareHttpClientFactory;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.function.Supplier;

import lombok.extern.slf4j.Slf4j;

import org.apache.hc.client5.http.config.RequestConfig;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.core5.util.Timeout;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClient;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestClientResponseException;

/**
 * RestClient adapter for the Opportunities Fetcher backend. Authenticates with a static bearer
 * token, retries 5xx responses and transport errors on the metadata GETs with exponential backoff,
 * and verifies streamed downloads against the declared {@code Content-Length}.
 */
@Slf4j
@Component
public class OpportunitiesFetcherClient {

    /**
     * The sleep after attempt n is 500 * 2^(n-1) ms. With maxAttempts 3 that gives 500 ms, then
     * 1000 ms, and no sleep after the last attempt.
     */
    private static final int BACKOFF_BASE_MS = 500;

    /**
     * Used as both the connect and the response timeout of the health client, so a stalled backend
     * makes checkHealth fail within seconds.
     */
    private static final int HEALTH_CHECK_TIMEOUT_SECONDS = 3;

    private static final String HEALTH_ENDPOINT = "/actuator/health";
    /**
     * Compared with equals, so the match is case-sensitive: "up" counts as not UP.
     */
    private static final String STATUS_UP = "UP";

    private final RestClient restClient;
    private final RestClient contentRestClient;
    private final RestClient healthRestClient;
    private final int maxAttempts;
    private final boolean configured;
    private final ObjectMapper objectMapper;

    /**
     * Fixed source segment for the archived endpoints; getArchivedDataset and
     * downloadArchivedDatasetTo take only a year.
     */
    private static final String ARCHIVED_SOURCE = "sam-gov-archived";

    public OpportunitiesFetcherClient(
            ObjectMapper objectMapper,
            @Value("${opportunitiesFetcher.baseUrl}") String baseUrl,
            @Value("${opportunitiesFetcher.bearerToken}") String bearerToken,
            @Value("${opportunitiesFetcher.timeoutSeconds:30}") int timeoutSeconds,
            @Value("${opportunitiesFetcher.contentTimeoutSeconds:600}") int contentTimeoutSeconds,
            @Value("${opportunitiesFetcher.maxAttempts:3}") int maxAttempts,
            @Value("${opportunity.datasource.sam.enabled:false}") boolean samDatasourceEnabled) {
        this.objectMapper = objectMapper;
        // The metadata client uses timeoutSeconds for both connecting and waiting for the
        // response.
        this.restClient = buildClient(baseUrl, bearerToken, timeoutSeconds, timeoutSeconds);
        // Keeps the ordinary connect timeout but uses contentTimeoutSeconds (default 600) as the
        // response timeout, because whole files are streamed through this client.
        this.contentRestClient = buildClient(baseUrl, bearerToken, timeoutSeconds, contentTimeoutSeconds);
        this.healthRestClient = buildClient(
                baseUrl, bearerToken, HEALTH_CHECK_TIMEOUT_SECONDS, HEALTH_CHECK_TIMEOUT_SECONDS);
        this.maxAttempts = maxAttempts;
        // The clients are built even when baseUrl is blank or the datasource is disabled. This
        // flag only reports the combination, and no method in this class checks it before making a
        // call.
        this.configured = baseUrl != null && !baseUrl.isBlank() && samDatasourceEnabled;
    }

    /** True when the SAM datasource is both enabled and pointed at a fetcher backend. */
    public boolean isConfigured() {
        return configured;
    }

    /**
     * Reachability + liveness check via {@code GET /actuator/health}. Never throws: any transport
     * failure, non-UP {@code status}, or empty/unparseable body becomes {@code available=false}.
     */
    public FetcherHealthStatus checkHealth() {
        try {
            // Error statuses, such as a 503 from the actuator, throw from retrieve() and land in
            // the catch below. A 2xx body is read as text so that parsing failures are handled by
            // parseHealthResponse.
            String raw = healthRestClient.get().uri(HEALTH_ENDPOINT).retrieve().body(String.class);
            return parseHealthResponse(raw);
        } catch (Exception e) {
            log.warn("Fetcher health check failed: {}", e.getMessage());
            // The message shown to callers comes from HealthMessageSanitizer rather than the raw
            // exception text, and version stays null because nothing was read.
            return new FetcherHealthStatus(false, null, HealthMessageSanitizer.sanitize(e));
        }
    }

    /**
     * Package-private so a raw body can be passed in directly. Every failure path returns the same
     * generic "Unknown error" and keeps the detail in the log only.
     */
    FetcherHealthStatus parseHealthResponse(String raw) {
        if (raw == null || raw.isBlank()) {
            log.warn("Fetcher health check returned an empty response");
            return new FetcherHealthStatus(false, null, "Unknown error");
        }

        final JsonNode root;
        try {
            root = objectMapper.readTree(raw);
        } catch (Exception e) {
            log.warn("Fetcher health check returned an unparseable response");
            return new FetcherHealthStatus(false, null, "Unknown error");
        }

        JsonNode statusNode = root.get("status");
        // A missing status field becomes the text "null" for logging, and that text never equals
        // UP. For example, {"version":"1.2"} is reported unavailable.
        String status = (statusNode != null) ? statusNode.asText() : "null";
        if (!STATUS_UP.equals(status)) {
            log.warn("Fetcher health check reported non-UP status: {}", status);
            return new FetcherHealthStatus(false, null, "Unknown error");
        }

        // Version is optional: a body with status UP and no version still counts as available.
        return new FetcherHealthStatus(true, readVersion(root), null);
    }

    private static String readVersion(JsonNode root) {
        JsonNode versionNode = root.get("version");
        // Only scalar nodes are read, so an object or array under "version" yields null instead of
        // its JSON text. A blank string also yields null.
        if (versionNode == null || !versionNode.isValueNode()) {
            return null;
        }
        String version = versionNode.asText();
        return version.isBlank() ? null : version;
    }

    // connectTimeoutSeconds controls how long we wait for TCP connection establishment,
    // readTimeoutSeconds controls how long we wait for the HTTP response after connecting.
    private static RestClient buildClient(
            String baseUrl, String bearerToken, int connectTimeoutSeconds, int readTimeoutSeconds) {
        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(Timeout.ofSeconds(connectTimeoutSeconds))
                .setResponseTimeout(Timeout.ofSeconds(readTimeoutSeconds))
                .build();
        // Each call builds its own HttpClient, so the three RestClients keep separate connection
        // pools. Proxy settings come from the factory before the timeouts are attached.
        CloseableHttpClient httpClient = ProxyAwareHttpClientFactory.configureProxyV5(HttpClients.custom())
                .setDefaultRequestConfig(requestConfig)
                .build();
        HttpComponentsClientHttpRequestFactory factory = new HttpComponentsClientHttpRequestFactory(httpClient);
        // The bearer token is a default header and goes out on every request, including the health
        // probe.
        return RestClient.builder()
                .baseUrl(baseUrl)
                .defaultHeader(HttpHeaders.AUTHORIZATION, "Bearer " + bearerToken)
                .requestFactory(factory)
                .build();
    }

    public LatestDatasetResponse getLatestDataset(String source) {
        // A 4xx here, such as 404 for an unknown source, becomes an OpportunitiesFetcherException
        // at once without a retry.
        return withRetry(() -> restClient
                .get()
                .uri("/api/v1/sources/{source}/datasets/latest", source)
                .retrieve()
                .body(LatestDatasetResponse.class));
    }

    /**
     * A year with no archive answers 404 here, which withRetry turns into an exception, whereas
     * downloadArchivedDatasetTo returns NotFound for the same status.
     */
    public LatestDatasetResponse getArchivedDataset(int year) {
        return withRetry(() -> restClient
                .get()
                .uri("/api/v1/sources/{source}/datasets/{year}", ARCHIVED_SOURCE, year)
                .retrieve()
                .body(LatestDatasetResponse.class));
    }

    public AttachmentsResponse getAttachments(String source, String noticeId) {
        return withRetry(() -> restClient
                .get()
                .uri("/api/v1/sources/{source}/opportunities/{noticeId}/attachments", source, noticeId)
                .retrieve()
                .body(AttachmentsResponse.class));
    }

    /**
     * Streams the latest bulk dataset to {@code target} without buffering it on the heap, verifying
     * the byte count against {@code Content-Length}. No retry here: a partial file is discarded and
     * the caller retries a whole download. A {@code 503} is not an error - it's returned as
     * {@link DatasetDownloadResult.NotReady} carrying the fetcher's {@code Retry-After}. Truncation
     * or any other non-2xx throws.
     */
    public DatasetDownloadResult downloadLatestDatasetTo(String source, Path target) {
        // exchange passes the raw response to the lambda instead of throwing on error statuses, so
        // each status is mapped by hand below.
        return contentRestClient
                .get()
                .uri("/api/v1/sources/{source}/datasets/latest/content", source)
                .exchange((req, resp) -> {
                    HttpStatusCode status = resp.getStatusCode();
                    // The 503 branch returns before streamAndVerify, so a not-ready dataset never
                    // creates or overwrites target.
                    if (status == HttpStatus.SERVICE_UNAVAILABLE) {
                        return new DatasetDownloadResult.NotReady(
                                parseRetryAfter(resp.getHeaders()),
                                headerOrEmpty(resp.getHeaders(), "X-Not-Ready-Reason"));
                    }
                    if (!status.is2xxSuccessful()) {
                        throw new OpportunitiesFetcherException(
                                "Fetcher returned " + status.value() + " for dataset content of " + source);
                    }
                    // getContentLength gives -1 when the header is absent. In that case the byte
                    // check is skipped and the Ready record carries a null size.
                    long expected = resp.getHeaders().getContentLength();
                    // Streaming happens inside the callback because the body can only be read
                    // while the response is open.
                    streamAndVerify(resp.getBody(), target, expected);
                    return new DatasetDownloadResult.Ready(
                            parseLocalDate(resp.getHeaders().getFirst("X-Dataset-Date")),
                            resp.getHeaders().getFirst("X-Dataset-Sha256"),
                            resp.getHeaders().getFirst("X-Dataset-Completed-At"),
                            expected >= 0 ? expected : null);
                },
                true);
    }

    /**
     * The fiscal-year counterpart to {@link #downloadLatestDatasetTo}: streams the archived bulk
     * dataset for one fiscal year to {@code target}. {@code 404} means the fetcher has no archive for
     * that year and is surfaced as {@link DatasetDownloadResult.NotFound}; {@code 503} is
     * {@link DatasetDownloadResult.NotReady}. Truncation or any other non-2xx throws.
     */
    public DatasetDownloadResult downloadArchivedDatasetTo(int fiscalYear, Path target) {
        // Follows the same steps as downloadLatestDatasetTo, with an extra 404 branch between the
        // 503 check and the error check.
        return contentRestClient
                .get()
                .uri("/api/v1/sources/{source}/datasets/{year}/content", ARCHIVED_SOURCE, fiscalYear)
                .exchange((req, resp) -> {
                    HttpStatusCode status = resp.getStatusCode();
                    if (status == HttpStatus.SERVICE_UNAVAILABLE) {
                        return new DatasetDownloadResult.NotReady(
                                parseRetryAfter(resp.getHeaders()),
                                headerOrEmpty(resp.getHeaders(), "X-Not-Ready-Reason"));
                    }
                    // Checked before the 2xx test so that a missing archive returns NotFound
                    // instead of throwing; the reason is an empty string when the header is
                    // absent.
                    if (status == HttpStatus.NOT_FOUND) {
                        return new DatasetDownloadResult.NotFound(
                                headerOrEmpty(resp.getHeaders(), "X-Not-Found-Reason"));
                    }
                    if (!status.is2xxSuccessful()) {
                        throw new OpportunitiesFetcherException("Fetcher returned " + status.value()
                                + " for archived dataset content of FY" + fiscalYear);
                    }
                    long expected = resp.getHeaders().getContentLength();
                    streamAndVerify(resp.getBody(), target, expected);
                    return new DatasetDownloadResult.Ready(
                            parseLocalDate(resp.getHeaders().getFirst("X-Dataset-Date")),
                            resp.getHeaders().getFirst("X-Dataset-Sha256"),
                            resp.getHeaders().getFirst("X-Dataset-Completed-At"),
                            expected >= 0 ? expected : null);
                },
                true);
    }

    /**
     * Streams one attachment's bytes to {@code target} without buffering them on the heap, verifying
     * the byte count against {@code Content-Length}. No retry here: a partial file is discarded and
     * the caller retries a whole download. A {@code 503} is returned as
     * {@link AttachmentDownloadResult.NotReady} carrying {@code Retry-After}; a {@code 404} as
     * {@link AttachmentDownloadResult.NotFound}. Truncation or any other non-2xx throws.
     */
    public AttachmentDownloadResult downloadAttachmentTo(String source, String noticeId, String attachmentId,
            Path target) {
        return contentRestClient
                .get()
                .uri("/api/v1/sources/{source}/opportunities/{noticeId}/attachments/{attachmentId}/content",
                        source, noticeId, attachmentId)
                .exchange((req, resp) -> {
                    // Status order matches the archived download: 503, then 404, then any other
                    // non-2xx throws. Only a 2xx reaches the file write.
                    HttpStatusCode status = resp.getStatusCode();
                    if (status == HttpStatus.SERVICE_UNAVAILABLE) {
                        return new AttachmentDownloadResult.NotReady(parseRetryAfter(resp.getHeaders()),
                                headerOrEmpty(resp.getHeaders(), "X-Not-Ready-Reason"));
                    }
                    if (status == HttpStatus.NOT_FOUND) {
                        return new AttachmentDownloadResult.NotFound(
                                headerOrEmpty(resp.getHeaders(), "X-Not-Found-Reason"));
                    }
                    if (!status.is2xxSuccessful()) {
                        throw new OpportunitiesFetcherException(
                                "Fetcher returned " + status.value() + " for attachment " + attachmentId);
                    }
                    long expected = resp.getHeaders().getContentLength();
                    streamAndVerify(resp.getBody(), target, expected);
                    // These fields are read from response headers, so X-Attachment-Id can be null
                    // even though an attachmentId was requested.
                    return new AttachmentDownloadResult.Ready(
                            resp.getHeaders().getFirst("X-Attachment-Id"),
                            resp.getHeaders().getFirst("X-Attachment-Name"),
                            resp.getHeaders().getFirst("X-Attachment-Completed-At"),
                            expected >= 0 ? expected : null,
                            resp.getHeaders().getFirst("Content-Type"));
                },
                true);
    }

    private static void streamAndVerify(InputStream body, Path target, long expectedBytes) {
        long written;
        try (InputStream in = body) {
            // REPLACE_EXISTING lets a repeated download overwrite a file left by an earlier run;
            // without it Files.copy throws when target exists. The return value is the number of
            // bytes copied.
            written = Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            // A failed read or write removes the partial file before rethrowing, so a failed copy
            // leaves no file at target.
            deleteQuietly(target);
            throw new OpportunitiesFetcherException("Failed to stream fetcher response to " + target, e);
        }
        // Runs only when the length is known, and catches both short and long bodies. For example,
        // expected 1000 and written 800 deletes the file and throws a truncation error.
        if (expectedBytes >= 0 && written != expectedBytes) {
            deleteQuietly(target);
            throw new OpportunitiesFetcherException(
                    "Truncated transfer to " + target + ": expected " + expectedBytes + " bytes, received " + written);
        }
    }

    private static void deleteQuietly(Path target) {
        try {
            // deleteIfExists tolerates a copy that failed before the file was created.
            Files.deleteIfExists(target);
        } catch (Exception ignored) {
            // best-effort cleanup; the original failure is what matters
        }
    }

    /**
     * Falls back to 30 seconds when the header is missing or is not a plain integer, such as an
     * HTTP-date or "10s". Surrounding whitespace is trimmed before parsing.
     */
    private static int parseRetryAfter(HttpHeaders headers) {
        String raw = headers.getFirst("Retry-After");
        if (raw == null) {
            return 30;
        }
        try {
            return Integer.parseInt(raw.trim());
        } catch (NumberFormatException e) {
            return 30;
        }
    }

    /**
     * Keeps the reason fields of NotReady and NotFound non-null.
     */
    private static String headerOrEmpty(HttpHeaders headers, String name) {
        String value = headers.getFirst(name);
        return value == null ? "" : value;
    }

    /**
     * Expects ISO yyyy-MM-dd. Any other form gives a null date instead of failing a download whose
     * bytes were already written and verified.
     */
    private static LocalDate parseLocalDate(String raw) {
        if (raw == null) {
            return null;
        }
        try {
            return LocalDate.parse(raw);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /**
     * Retries 5xx responses and transport failures with exponential backoff; other error responses
     * propagate immediately.
     */
    private <T> T withRetry(Supplier<T> op) {
        // Becomes the cause of the final exception. If maxAttempts is 0 or less, the loop never
        // runs and that exception has a null cause.
        RuntimeException lastError = null;
        for (int attempt = 1; attempt <= maxAttempts; attempt++) {
            try {
                return op.get();
            } catch (RestClientResponseException e) {
                HttpStatusCode status = e.getStatusCode();
                if (!status.is5xxServerError()) {
                    // Non-5xx responses skip the backoff and end the loop on the first attempt.
                    throw new OpportunitiesFetcherException(
                            "Fetcher returned " + status.value() + ": " + e.getMessage(), e);
                }
                lastError = e;
                log.warn("Fetcher 5xx on attempt {}/{}: {}", attempt, maxAttempts, e.getMessage());
            } catch (RestClientException e) {
                lastError = e;
                log.warn("Fetcher transport error on attempt {}/{}: {}", attempt, maxAttempts, e.getMessage());
            }
            // No sleep follows the last attempt, so exhaustion throws immediately.
            if (attempt < maxAttempts) {
                sleepBackoff(attempt);
            }
        }
        throw new OpportunitiesFetcherException("Fetcher request failed after " + maxAttempts + " attempts", lastError);
    }

    private static void sleepBackoff(int attempt) {
        try {
            // The 1L shift keeps the arithmetic in long. Attempt 3 would sleep 500 * 4 = 2000 ms.
            Thread.sleep(BACKOFF_BASE_MS * (1L << (attempt - 1)));
        } catch (InterruptedException ie) {
            // Restores the interrupt flag for callers and stops retrying instead of swallowing the
            // interruption.
            Thread.currentThread().interrupt();
            throw new OpportunitiesFetcherException("Interrupted during retry backoff", ie);
        }
    }
}
