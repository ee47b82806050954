/*
 * Sends documents and queries to an external RAG HTTP API and turns its replies into results.
 * RagApiProviderService supplies the request bodies, the endpoint, the HTTP client and the raw
 * POST, and this class decides how to read each outcome. The three indexing methods post a
 * multipart request through the provider's doPost and read a Boolean body or the status code. The
 * status, similarity and indexed-document queries each run on a fresh Apache HttpClient. Each of
 * their responses goes through the same chain: read the status and body, validate them, then parse
 * the JSON into the requested type with the shared ObjectMapper.
 */
package com.calvitra.rag.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.rag.domain.RagIndexStatus;
import com.calvitra.rag.domain.RagSubmitOutcome;
import com.calvitra.rag.entity.RagDocumentChunk;
import com.calvitra.rag.exception.RagApiGetEndpointException;
import com.calvitra.rag.exception.RagApiGetKeyException;
import com.calvitra.rag.exception.RagApiResponseException;
import com.calvitra.workers.AsyncJob;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.springframework.http.HttpEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpStatusCodeException;

/**
 * All calls to the RAG API start from this class, whose responsibility is
 * handling the (multipart) POST request, error messages and response messages
 * received from the RAG API
 */

@Slf4j
@Service
@AllArgsConstructor
public class RagApiService {

    /**
     * Appended to the configured endpoint as is, so all three indexing methods post to the same
     * URL.
     */
    private static final String RAG_INDEX_PATH = "/index";
    /**
     * Operation labels passed to RagApiResponseException so that an error names the call that
     * failed; they are not sent to the API.
     */
    private static final String OP_SIMILARITY_SEARCH = "similarity-search";
    private static final String OP_INDEXED_DOCUMENTS = "indexed-documents";
    private static final String OP_INDEX_STATUS = "index-status";

    /**
     * Shared Jackson mapper that serializes the id list in indexedDocuments and parses every JSON
     * reply.
     */
    private final ObjectMapper objectMapper;
    private final RagApiProviderService ragApiProviderService;

    /**
     * Asynchronous RAG indexing – does not return the result to the caller;
     * updates the given AsyncJob instead.
     */

    public void indexFileFromDisk(AsyncJob asyncJob,
                                  String documentId,
                                  String uploadedBy,
                                  String filename,
                                  File documentFile) throws JsonProcessingException, RagApiGetKeyException, RagApiGetEndpointException {
        // The job is set to RUNNING before any work starts. No handler here changes the status
        // again, so an exception from the steps below leaves it at RUNNING.
        asyncJob.setStatus(AsyncJob.JobStatus.RUNNING);
        String metadataJson = ragApiProviderService.createMetadataJson(documentId, uploadedBy);
        HttpEntity<MultiValueMap<String, Object>> requestEntity =
                ragApiProviderService.createMultipartRequest(filename, documentFile, metadataJson);

        ResponseEntity<Boolean> response =
                ragApiProviderService.doPost(ragApiProviderService.getApiEndpoint() + RAG_INDEX_PATH, requestEntity);

        // A null body counts as failure just like an explicit false, so only a body of true marks
        // the job COMPLETE.
        boolean success = Boolean.TRUE.equals(response.getBody());
        asyncJob.setStatus(success ? AsyncJob.JobStatus.COMPLETE : AsyncJob.JobStatus.ERROR);
    }

    /**
     * Synchronous variant that builds the same metadata and multipart request and makes the same
     * POST. It returns true only when the body is exactly true, and anything doPost throws reaches
     * the caller.
     */
    public boolean indexFileFromDisk(String documentId,
                                     String uploadedBy,
                                     String filename,
                                     File documentFile)
            throws JsonProcessingException, RagApiGetKeyException, RagApiGetEndpointException {

        String metadataJson = ragApiProviderService.createMetadataJson(documentId, uploadedBy);
        HttpEntity<MultiValueMap<String, Object>> requestEntity =
                ragApiProviderService.createMultipartRequest(filename, documentFile, metadataJson);

        ResponseEntity<Boolean> response =
                ragApiProviderService.doPost(ragApiProviderService.getApiEndpoint() + RAG_INDEX_PATH, requestEntity);

        return Boolean.TRUE.equals(response.getBody());
    }

    /**
     * Maps the indexing call to one of four outcomes, so callers can tell a queued (202) or
     * throttled (429) submission from a finished or failed one.
     */
    public RagSubmitOutcome submitForIndexing(String documentId,
                                              String uploadedBy,
                                              String filename,
                                              File documentFile) throws JsonProcessingException, RagApiGetKeyException, RagApiGetEndpointException {

        String metadataJson = ragApiProviderService.createMetadataJson(documentId, uploadedBy);
        HttpEntity<MultiValueMap<String, Object>> requestEntity =
                ragApiProviderService.createMultipartRequest(filename, documentFile, metadataJson);

        ResponseEntity<Boolean> response;
        // Error statuses that doPost raises as HttpStatusCodeException become an outcome instead
        // of propagating; any other exception still reaches the caller.
        try {
            response = ragApiProviderService.doPost(ragApiProviderService.getApiEndpoint() + RAG_INDEX_PATH, requestEntity);
        } catch (HttpStatusCodeException e) {
            int errorCode = e.getStatusCode().value();
            log.warn("RAG index submission for document {} returned status {}", documentId, errorCode);
            // A 429 status becomes REJECTED, and any other error status, such as 500, becomes
            // FAILED.
            return errorCode == 429 ? RagSubmitOutcome.REJECTED : RagSubmitOutcome.FAILED;
        }

        int code = response.getStatusCode().value();
        boolean body = Boolean.TRUE.equals(response.getBody());

        // Order matters here: 202 is checked before the general 2xx rule, so an accepted
        // submission is PROCESSING whatever its body says. For example, 200 with body true gives
        // INDEXED, while 200 with body false, or 204 with no body, gives FAILED.
        if (code == 202) return RagSubmitOutcome.PROCESSING;
        // Covers a 429 that doPost returns as a normal response rather than throwing.
        if (code == 429) return RagSubmitOutcome.REJECTED;
        if (code >= 200 && code < 300 && body) return RagSubmitOutcome.INDEXED;
        return RagSubmitOutcome.FAILED;
    }

    /**
     * Asks the API for the indexing status of the given ids, using a request the provider builds,
     * and parses the JSON array reply into RagIndexStatus records.
     */
    public List<RagIndexStatus> getIndexStatuses(List<String> docIds)
            throws RagApiGetEndpointException, RagApiGetKeyException, IOException {
        HttpPost httpPost = ragApiProviderService.createRagStatusListPost(docIds);
        // A new client is created for each call and closed by try-with-resources after the handler
        // has read the response.
        try (CloseableHttpClient client = ragApiProviderService.createHttpClient()) {
            // The anonymous TypeReference subclass keeps the generic element type, so Jackson
            // builds RagIndexStatus objects instead of maps.
            return client.execute(httpPost, response ->
                    parseJsonResponse(response, OP_INDEX_STATUS, new TypeReference<List<RagIndexStatus>>() {})
            );
        }
    }

    /**
     * Sends the prompt and document ids and returns the matching chunks. It uses its own handler
     * because the body needs cleaning before it is parsed.
     */
    public List<RagDocumentChunk> getSimilaritySearch(String prompt, List<String> documentIds)
            throws RagApiGetEndpointException, RagApiGetKeyException, IOException {
        HttpPost httpPost = ragApiProviderService.createSimilaritySearchPost(prompt, documentIds);
        try (CloseableHttpClient client = ragApiProviderService.createHttpClient()) {
            return client.execute(httpPost, this::parseSimilaritySearchResponse);
        }
    }

    /**
     * Sends the ids as a JSON array, for example ["a","b"], and returns the list of id strings
     * that the API replies with.
     */
    public List<String> indexedDocuments(List<String> documentIds)
            throws RagApiGetEndpointException, RagApiGetKeyException, IOException {
        HttpPost httpPost = ragApiProviderService.createIndexedListPost();
        // The id list is serialized here and set as the request body, replacing any entity the
        // provider may have set.
        String jsonBody = objectMapper.writeValueAsString(documentIds);
        StringEntity entity = new StringEntity(jsonBody, ContentType.APPLICATION_JSON);
        httpPost.setEntity(entity);

        try (CloseableHttpClient client = ragApiProviderService.createHttpClient()) {
            return client.execute(httpPost, response ->
                    parseJsonResponse(response, OP_INDEXED_DOCUMENTS, new TypeReference<List<String>>() {})
            );
        }
    }

    /**
     * Runs the same status and body checks as parseJsonResponse, then cleans the text before
     * Jackson parses it.
     */
    private List<RagDocumentChunk> parseSimilaritySearchResponse(HttpResponse response) throws IOException {
        int statusCode = readStatusCode(response);
        String body = readBody(response);
        validateResponse(OP_SIMILARITY_SEARCH, statusCode, body);

        // Raw tabs inside JSON strings are not valid JSON and Jackson rejects them by default, so
        // each tab becomes a space; for example, chunk text "a<TAB>b" parses as "a b". U+FFFD
        // replacement characters are also removed; decoding leaves these where the bytes were not
        // valid UTF-8.
        String cleaned = body.replace("\t", " ").replace("\uFFFD", "");
        try {
            return objectMapper.readValue(cleaned, new TypeReference<List<RagDocumentChunk>>() {});
        } catch (JsonProcessingException e) {
            // The exception carries the uncleaned body, so it shows exactly what the API sent.
            throw new RagApiResponseException(
                    OP_SIMILARITY_SEARCH,
                    statusCode,
                    body,
                    "RAG API returned non-JSON response: " + e.getOriginalMessage());
        }
    }

    /**
     * Generic handler for the JSON endpoints. The TypeReference fixes the result type, and the
     * operation label appears only in error messages.
     */
    private <T> T parseJsonResponse(HttpResponse response, String operation, TypeReference<T> typeRef) throws IOException {
        int statusCode = readStatusCode(response);
        String body = readBody(response);
        // Validation runs before parsing, so an error page or an empty reply is reported as that,
        // not as a JSON parse failure.
        validateResponse(operation, statusCode, body);

        try {
            return objectMapper.readValue(body, typeRef);
        } catch (JsonProcessingException e) {
            // Parse failures are rewrapped with the operation, status and raw body, so callers see
            // one exception type for any bad reply.
            throw new RagApiResponseException(
                    operation,
                    statusCode,
                    body,
                    "RAG API returned non-JSON response: " + e.getOriginalMessage());
        }
    }

    private void validateResponse(String operation, int statusCode, String body) throws RagApiResponseException {
        // Any status outside 200–299 fails, including the 0 that readStatusCode returns when the
        // status line is missing. A 204 passes this check but then fails the blank-body check.
        if (statusCode < 200 || statusCode >= 300) {
            throw new RagApiResponseException(
                    operation,
                    statusCode,
                    body,
                    "RAG API returned non-success status");
        }

        // A body of only whitespace also counts as empty; for example, "\n" with status 200 is
        // rejected.
        if (body.isBlank()) {
            throw new RagApiResponseException(
                    operation,
                    statusCode,
                    body,
                    "RAG API returned empty response body");
        }
    }

    private int readStatusCode(HttpResponse response) {
        // A missing status line yields 0, which validateResponse then treats as a failure.
        if (response.getStatusLine() == null) {
            return 0;
        }
        return response.getStatusLine().getStatusCode();
    }

    private String readBody(HttpResponse response) throws IOException {
        // A missing entity is read as an empty string, so validation reports an empty body instead
        // of failing on a null.
        if (response.getEntity() == null) {
            return "";
        }
        // UTF-8 is only the fallback charset, used when the response's Content-Type names none.
        return EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
    }
}
