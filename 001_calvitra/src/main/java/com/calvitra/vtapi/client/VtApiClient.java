/*
 * HTTP client for the VT-API document scan service: it submits a file as a multipart POST, fetches
 * a scan result by id with a GET, and reads service info. Submission builds its form from
 * ScanOptions with VtApiConfig fallbacks, then runs through the injected Retry wrapped around the
 * CircuitBreaker; polling and info calls go straight to the RestClient. pollResult turns each HTTP
 * status into either a mapped ScanResult or a typed exception. Each submit and poll outcome
 * increments a Micrometer counter tagged with OUTCOME, so the counter values show success, empty
 * bodies, still-processing and error rates.
 */
package com.calvitra.vtapi.client;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.vtapi.config.VtApiConfig;
import com.calvitra.vtapi.exception.VtApiException;
import com.calvitra.vtapi.exception.VtApiProcessingException;
import com.calvitra.vtapi.exception.VtApiStillProcessingException;
import com.calvitra.vtapi.exception.VtApiSubmitException;
import com.calvitra.vtapi.exception.VtApiUnparseableInputException;
import com.calvitra.vtapi.mapper.ScanResultMapper;
import com.calvitra.vtapi.model.ScanOptions;
import com.calvitra.vtapi.model.ScanResult;
import com.calvitra.vtapi.model.SubmitAcknowledgement;
import com.calvitra.vtapi.model.client.ApiErrorPayload;
import com.calvitra.vtapi.model.client.ApiInfoPayload;
import com.calvitra.vtapi.model.client.ScanResultPayload;
import com.calvitra.vtapi.model.client.SubmitScanResponsePayload;

import io.github.resilience4j.circuitbreaker.CircuitBreaker;
import io.github.resilience4j.retry.Retry;
import io.micrometer.core.instrument.MeterRegistry;

import java.io.IOException;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClient;
import org.springframework.web.client.RestClientException;

/**
 * Hand-rolled client around {@link RestClient} for the VT-API {@code /v1/documents}
 * surface. Submission is decorated with {@code vtApiSubmitRetry} + {@code vtApiCircuitBreaker};
 * polling skips the decorators.
 *
 * <p>Status-code map (poll):
 * <ul>
 *   <li>200 — parse body into {@link ScanResult} and return.</li>
 *   <li>503 — {@link VtApiStillProcessingException}.</li>
 *   <li>415 — {@link VtApiUnparseableInputException}.</li>
 *   <li>500 — {@link VtApiProcessingException}.</li>
 * </ul>
 */
@Service
@Slf4j
public class VtApiClient {

    /**
     * Header name under which config.getApiKey() is sent on every request.
     */
    private static final String HEADER_API_KEY = "apiKey";
    private static final String HEADER_ACCEPT_VALUE = "application/json; charset=UTF-8";
    /**
     * Sent in place of a missing or empty whitelist or watchwords value, so both form fields are
     * always present.
     */
    private static final String EMPTY_JSON_ARRAY = "[]";

    /**
     * Counter names; each increment is tagged with OUTCOME and a value such as success, failure,
     * empty-body or still-processing.
     */
    private static final String SUBMIT_COUNTER = "vtapi.submit.count";
    private static final String POLL_COUNTER = "vtapi.poll.count";

    /**
     * infoUrl swaps this segment for INFO_PATH in the configured documents endpoint.
     */
    private static final String DOCUMENTS_PATH = "/v1/documents";
    private static final String INFO_PATH = "/info";

    /**
     * Tag value and tag key shared by both counters.
     */
    public static final String FAILURE = "failure";
    public static final String OUTCOME = "outcome";

    private final VtApiConfig config;
    private final RestClient restClient;
    private final ObjectMapper objectMapper;
    private final Retry submitRetry;
    private final CircuitBreaker circuitBreaker;
    private final MeterRegistry meterRegistry;

    /**
     * The qualifiers pick the VT-API-specific RestClient, Retry and CircuitBreaker beans when
     * other beans of those types exist.
     */
    public VtApiClient(VtApiConfig config,
                       @Qualifier("vtApiRestClient") RestClient restClient,
                       ObjectMapper objectMapper,
                       @Qualifier("vtApiSubmitRetry") Retry submitRetry,
                       @Qualifier("vtApiCircuitBreaker") CircuitBreaker circuitBreaker,
                       MeterRegistry meterRegistry) {
        this.config = config;
        this.restClient = restClient;
        this.objectMapper = objectMapper;
        this.submitRetry = submitRetry;
        this.circuitBreaker = circuitBreaker;
        this.meterRegistry = meterRegistry;
    }

    /**
     * Submit raw bytes to VT-API using the default scan options ({@link ScanOptions#defaults()}).
     * Wrapped with retry + circuit breaker.
     *
     * @param fileBytes the file content
     * @param filename  the filename
     * @return the submit acknowledgement
     * @throws VtApiSubmitException if the call fails after retries
     */
    public SubmitAcknowledgement submitDocument(byte[] fileBytes, String filename, boolean isTextScan) throws VtApiSubmitException {
        return submitDocument(fileBytes, filename, isTextScan, ScanOptions.defaults());
    }

    /**
     * Submit raw bytes to VT-API using caller-provided {@link ScanOptions}. Null
     * sentence word counts on {@code options} fall back to the {@link VtApiConfig} defaults;
     * an empty whitelist or watchword list is sent as an empty JSON array.
     * Wrapped with retry + circuit breaker.
     *
     * @param fileBytes the file content
     * @param filename  the filename
     * @param isTextScan  whether to scan raw text
     * @param options  the scan options provided by the caller (per-call DTO)
     * @return the submit acknowledgement
     * @throws VtApiSubmitException if the call fails after retries
     */
    public SubmitAcknowledgement submitDocument(byte[] fileBytes, String filename, boolean isTextScan, ScanOptions options) throws VtApiSubmitException {
        // The form is built once, outside the decorated supplier, so every retry attempt resends
        // the same parts; a whitelist serialization error is thrown here, before any HTTP call and
        // outside the retry.
        MultiValueMap<String, Object> form = buildSubmitForm(fileBytes, filename, isTextScan, options);
        // Retry is the outer layer, so each attempt passes through the circuit breaker and each
        // failed attempt is recorded by it; while the breaker is open an attempt is rejected
        // without reaching VT-API.
        var decorated = Retry.decorateCheckedSupplier(submitRetry,
                CircuitBreaker.decorateCheckedSupplier(circuitBreaker,
                        () -> submit(form)));
        try {
            return decorated.get();
        } catch (VtApiSubmitException e) {
            throw e;
        } catch (Throwable t) {
            throw new VtApiSubmitException("vtapi submit circuit breaker open or unexpected error", t);
        }
    }

    private SubmitAcknowledgement submit(MultiValueMap<String, Object> form) throws VtApiSubmitException {
        try {
            // The service answers with a JSON array of payloads, and only the first element is
            // used.
            List<SubmitScanResponsePayload> responses = restClient.post()
                    .uri(config.getDocsEndpoint())
                    .header(HEADER_API_KEY, config.getApiKey())
                    .header(HttpHeaders.ACCEPT, HEADER_ACCEPT_VALUE)
                    .contentType(MediaType.MULTIPART_FORM_DATA)
                    .body(form)
                    .retrieve()
                    .body(new ParameterizedTypeReference<>() {
                    });

            // A null list, an empty list or a first element without docId all count as empty-body
            // and throw.
            if (responses == null || responses.isEmpty() || responses.get(0).docId() == null) {
                meterRegistry.counter(SUBMIT_COUNTER, OUTCOME, "empty-body").increment();
                throw new VtApiSubmitException("vtapi submit returned empty body");
            }

            SubmitAcknowledgement ack = ScanResultMapper.toDomain(responses.get(0));
            meterRegistry.counter(SUBMIT_COUNTER, OUTCOME, "success").increment();
            log.info("vtapi submit accepted: docId={}", ack.scanId());
            return ack;
        } catch (RestClientException e) {
            meterRegistry.counter(SUBMIT_COUNTER, OUTCOME, FAILURE).increment();
            throw new VtApiSubmitException("vtapi submit failed", e);
        }
    }

    /**
     * Poll for the result of a previously-submitted VT-API document scan.
     * Throws typed exceptions on every non-200 status code.
     *
     * @param apiScanId the external VT-API scan id
     * @return the fully mapped {@link ScanResult} on a 200 response
     * @throws VtApiSubmitException            on transport failure or unexpected status
     * @throws VtApiStillProcessingException   on 503
     * @throws VtApiUnparseableInputException  on 415
     * @throws VtApiProcessingException        on 500
     */
    public ScanResult pollResult(String apiScanId)
            throws VtApiSubmitException, VtApiStillProcessingException,
                   VtApiUnparseableInputException, VtApiProcessingException {
        log.info("vtapi poll: apiScanId={}", apiScanId);
        ResponseEntity<byte[]> entity;
        try {
            // onStatus with a predicate that accepts every status and a no-op handler disables
            // RestClient's default error handling, so 4xx and 5xx replies come back as an entity
            // and the switch below maps them; only transport or conversion failures reach the
            // catch.
            entity = restClient.get()
                    .uri(config.getDocsEndpoint() + "/" + apiScanId)
                    .header(HEADER_API_KEY, config.getApiKey())
                    .header(HttpHeaders.ACCEPT, HEADER_ACCEPT_VALUE)
                    .retrieve()
                    .onStatus(status -> true, (req, resp) -> { })
                    .toEntity(byte[].class);
        } catch (RestClientException e) {
            meterRegistry.counter(POLL_COUNTER, OUTCOME, FAILURE).increment();
            throw new VtApiSubmitException("vtapi poll request failed", e);
        }

        int code = entity.getStatusCode().value();
        byte[] body = entity.getBody();

        switch (code) {
            // A 200 whose body cannot be parsed is counted as processing-error and rethrown as
            // VtApiProcessingException, whereas an empty 200 body is counted as failure and thrown
            // as VtApiSubmitException.
            case 200 -> {
                ScanResultPayload wire;
                try {
                    wire = parseBody(body, ScanResultPayload.class, apiScanId);
                } catch (VtApiProcessingException pe) {
                    meterRegistry.counter(POLL_COUNTER, OUTCOME, "processing-error").increment();
                    throw pe;
                }
                if (wire == null) {
                    meterRegistry.counter(POLL_COUNTER, OUTCOME, FAILURE).increment();
                    throw new VtApiSubmitException("vtapi poll returned 200 with empty body: apiScanId=" + apiScanId);
                }
                meterRegistry.counter(POLL_COUNTER, OUTCOME, "success").increment();
                return ScanResultMapper.toDomain(wire);
            }
            // 503 means the scan is still running; it gets its own exception type so callers can
            // tell it apart from real failures.
            case 503 -> {
                meterRegistry.counter(POLL_COUNTER, OUTCOME, "still-processing").increment();
                throw new VtApiStillProcessingException(apiScanId);
            }
            case 415 -> {
                meterRegistry.counter(POLL_COUNTER, OUTCOME, "unparseable").increment();
                throw new VtApiUnparseableInputException(apiScanId);
            }
            // The counter is incremented before parsing; if the error body is malformed, parseBody
            // itself throws VtApiProcessingException with the parse message, and an empty body
            // yields a null message.
            case 500 -> {
                meterRegistry.counter(POLL_COUNTER, OUTCOME, "processing-error").increment();
                ApiErrorPayload err = parseBody(body, ApiErrorPayload.class, apiScanId);
                String message = err != null ? err.errorMessage() : null;
                throw new VtApiProcessingException(apiScanId, message);
            }
            // Any other status, for example 404 or 401, is counted as unexpected-status and
            // surfaces as VtApiSubmitException with the code in its message.
            default -> {
                meterRegistry.counter(POLL_COUNTER, OUTCOME, "unexpected-status").increment();
                throw new VtApiSubmitException(
                        "vtapi poll returned unexpected status " + code + ": apiScanId=" + apiScanId);
            }
        }
    }

    /**
     * GET /info — fetch VT-API admin info.
     *
     * @return the info payload from VT-API
     * @throws VtApiException if the call fails
     */
    public ApiInfoPayload getApiInfo() throws VtApiException {
        // Info calls skip retry, circuit breaker and metrics; default status handling applies, so
        // a non-2xx reply throws RestClientException and is wrapped below.
        try {
            return restClient.get()
                    .uri(infoUrl())
                    .header(HEADER_API_KEY, config.getApiKey())
                    .header(HttpHeaders.ACCEPT, HEADER_ACCEPT_VALUE)
                    .retrieve()
                    .body(ApiInfoPayload.class);
        } catch (RestClientException e) {
            throw new VtApiException("vtapi info request failed", e);
        }
    }

    /**
     * An endpoint of base + "/v1/documents" becomes base + "/info"; an endpoint without that
     * segment is returned unchanged.
     */
    private String infoUrl() {
        return config.getDocsEndpoint().replace(DOCUMENTS_PATH, INFO_PATH);
    }

    /**
     * Returns null for a missing or zero-length body so each caller decides what empty means; a
     * Jackson IOException becomes VtApiProcessingException carrying the scan id.
     */
    private <T> T parseBody(byte[] body, Class<T> type, String apiScanId) throws VtApiProcessingException {
        if (body == null || body.length == 0) {
            return null;
        }
        try {
            return objectMapper.readValue(body, type);
        } catch (IOException e) {
            throw new VtApiProcessingException(apiScanId, "vtapi poll body could not be parsed: " + e.getMessage());
        }
    }

    private MultiValueMap<String, Object> buildSubmitForm(byte[] fileBytes, String filename, boolean isTextScan, ScanOptions options) throws VtApiSubmitException {
        // LinkedMultiValueMap keeps the parts in insertion order.
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // A plain ByteArrayResource reports no filename, so this anonymous subclass supplies one
        // and the file part is sent with a filename.
        form.add("file", new ByteArrayResource(fileBytes) {
            @Override
            public String getFilename() {
                return filename;
            }
        });
        form.add("whiteList", whitelistJson(options));
        // The word counts are sent as strings, and a null override falls back to the config value.
        form.add("longSentenceWordCount", String.valueOf(longSentenceWordCount(options)));
        form.add("veryLongSentenceWordCount", String.valueOf(veryLongSentenceWordCount(options)));
        form.add("watchwords", watchwordsJson(options));
        // The field is added only when true; false omits it instead of sending "false".
        if (isTextScan) {
            form.add("isTextScan", "true");
        }
        return form;
    }

    private String whitelistJson(ScanOptions options) throws VtApiSubmitException {
        List<String> wl = options.whitelist();
        // Jackson writes the list as a JSON array, for example ["foo","bar"].
        if (wl != null && !wl.isEmpty()) {
            try {
                return objectMapper.writeValueAsString(wl);
            } catch (JsonProcessingException e) {
                throw new VtApiSubmitException("failed to serialize whitelist", e);
            }
        }

        return EMPTY_JSON_ARRAY;
    }

    private String watchwordsJson(ScanOptions options) {
        // Watchwords arrive already in JSON form and are passed through as given; only null or
        // empty is replaced with [].
        String raw = options.watchwordsJson();
        return raw == null || raw.isEmpty() ? EMPTY_JSON_ARRAY : raw;
    }

    /**
     * Only a non-null override is unboxed; otherwise the configured default is used.
     */
    private int longSentenceWordCount(ScanOptions options) {
        Integer override = options.longSentenceWordCount();
        return override != null ? override : config.getLongSentenceWordCount();
    }

    /**
     * Applies the same fallback rule to the very-long threshold.
     */
    private int veryLongSentenceWordCount(ScanOptions options) {
        Integer override = options.veryLongSentenceWordCount();
        return override != null ? override : config.getVeryLongSentenceWordCount();
    }

}
