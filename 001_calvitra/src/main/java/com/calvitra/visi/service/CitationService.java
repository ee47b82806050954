/*
 * Turns the source numbers a model cited into citation payloads sent over server-sent events to
 * one emitter key under one event name. sendCitations maps each cited number to its chunk in the
 * retrieval list and numbers the kept citations from 1. It then either sends one payload marked
 * done or, for more than ten citations, sends batches of five with a 50 ms pause between them, and
 * only the last batch is marked done. Each chunk entry carries its text, its metadata and, when
 * the chunk's metadata id matches a key in the sources map, the source's kind, document and
 * collection identity. The batch pauses block the calling thread.
 */
package com.calvitra.visi.service;

import com.calvitra.notification.ServerSentEventsService;
import com.calvitra.rag.entity.RagDocumentChunk;
import com.calvitra.visi.dto.CitationSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.stereotype.Service;

/**
 * Resolves and dispatches citations for streamed VISI responses. Cited source indices are
 * mapped back to source chunks, then to their citation source identities; small payloads
 * are sent directly and large payloads are emitted in batches over the citation SSE event.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class CitationService {

    /**
     * Public, so other classes can refer to the same SSE event name.
     */
    public static final String CHAT_CITATIONS_EVENT = "visi-chat-citations-event";
    /**
     * Compared with >, so exactly 10 citations go in one payload and 11 switch to batches.
     */
    private static final int LARGE_CITATION_THRESHOLD = 10;
    private static final int BATCH_DELAY_MS = 50;
    private static final int BATCH_SIZE = 5;
    private static final String METADATA_ID = "id";
    private static final String FIELD_SOURCE_KIND = "sourceKind";
    private static final String FIELD_DOCUMENT_ID = "documentId";
    private static final String FIELD_DOCUMENT_NAME = "documentName";
    private static final String FIELD_COLLECTION_ID = "collectionId";
    private static final String FIELD_COLLECTION_NAME = "collectionName";

    private final ServerSentEventsService serverSentEventsService;

    /**
     * Sends citations for the cited source indices back to the streaming client. Indices map
     * 1-based into {@code documentChunks}; anything outside the corpus is dropped. Citations
     * are sent directly when small, or in batches past {@link #LARGE_CITATION_THRESHOLD}; each
     * chunk carries its source identity from {@code sourcesByHash}. No-ops without any.
     */
    public void sendCitations(String emitterKey,
                              List<Integer> citedSourceIds,
                              List<RagDocumentChunk> documentChunks,
                              Map<String, CitationSource> sourcesByHash) {
        if (citedSourceIds == null || citedSourceIds.isEmpty()) {
            return;
        }
        // This can come back empty even when ids were given, if every id falls outside the chunk
        // list; nothing is sent then.
        List<CitedChunk> citedChunks = resolveCitedChunks(citedSourceIds, documentChunks);
        if (citedChunks.isEmpty()) {
            return;
        }

        // A null map is replaced with an empty one so addSource can call get without a null check.
        Map<String, CitationSource> sources = sourcesByHash == null ? Map.of() : sourcesByHash;
        if (shouldSendInBatches(citedChunks)) {
            sendCitationsInBatches(emitterKey, citedChunks, sources);
        } else {
            JSONObject payload = createCitationPayload(citedChunks, sources);
            sendPayload(emitterKey, payload);
        }
    }

    /**
     * For example, with 5 chunks and cited ids [3, 0, 3, 9], id 3 becomes citation 1, 0 and 9 are
     * dropped, and the repeated 3 becomes citation 2, so duplicates are not merged.
     */
    private List<CitedChunk> resolveCitedChunks(List<Integer> citedSourceIds, List<RagDocumentChunk> documentChunks) {
        if (documentChunks == null || documentChunks.isEmpty()) {
            return List.of();
        }

        List<CitedChunk> result = new ArrayList<>();
        int sequentialNumber = 1;
        for (Integer sourceId : citedSourceIds) {
            // AI citations are 1-based, documentChunks is 0-indexed
            if (sourceId >= 1 && sourceId <= documentChunks.size()) {
                result.add(new CitedChunk(sequentialNumber++, documentChunks.get(sourceId - 1)));
            }
        }
        return result;
    }

    private boolean shouldSendInBatches(List<CitedChunk> citedChunks) {
        return citedChunks.size() > LARGE_CITATION_THRESHOLD;
    }

    /**
     * The citations array and the citationChunks entries list the same citation numbers in the
     * same order.
     */
    private JSONObject createCitationPayload(List<CitedChunk> citedChunks, Map<String, CitationSource> sourcesByHash) {
        JSONObject payload = new JSONObject();
        payload.put("citations", buildCitationNumbers(citedChunks));
        payload.put("citationChunks", buildCitationChunks(citedChunks, sourcesByHash));
        payload.put("done", true);
        return payload;
    }

    /**
     * done is added only on the last batch, which together with isLastBatch tells the client the
     * series has ended.
     */
    private JSONObject createBatchPayload(CitationBatch batch, Map<String, CitationSource> sourcesByHash) {
        JSONObject payload = new JSONObject();
        payload.put("citationsBatch", buildCitationNumbers(batch.chunks()));
        payload.put("citationChunksBatch", buildCitationChunks(batch.chunks(), sourcesByHash));
        payload.put("batchIndex", batch.index());
        payload.put("isLastBatch", batch.isLast());
        if (batch.isLast()) {
            payload.put("done", true);
        }
        return payload;
    }

    /**
     * The JSON is converted to a plain Map with toMap before it reaches the SSE service.
     */
    private void sendPayload(String emitterKey, JSONObject payload) {
        serverSentEventsService.notify(emitterKey, CHAT_CITATIONS_EVENT, payload.toMap());
    }

    private JSONArray buildCitationNumbers(List<CitedChunk> citedChunks) {
        JSONArray citationNumbers = new JSONArray();
        for (CitedChunk cited : citedChunks) {
            citationNumbers.put(cited.citationNumber());
        }
        return citationNumbers;
    }

    private void sendCitationsInBatches(String emitterKey, List<CitedChunk> citedChunks,
                                        Map<String, CitationSource> sourcesByHash) {
        // For example, 12 chunks give batches [0,5), [5,10) and [10,12) with indices 0, 1 and 2,
        // and only index 2 has isLastBatch true.
        int total = citedChunks.size();
        int batchIndex = 0;

        for (int startIndex = 0; startIndex < total; startIndex += BATCH_SIZE) {
            int endIndex = Math.min(startIndex + BATCH_SIZE, total);
            // subList is a view of citedChunks; the payload is built from it before the next
            // iteration.
            List<CitedChunk> batchChunks = citedChunks.subList(startIndex, endIndex);
            boolean isLastBatch = endIndex >= total;

            CitationBatch batch = new CitationBatch(batchChunks, batchIndex, isLastBatch);
            JSONObject payload = createBatchPayload(batch, sourcesByHash);
            sendPayload(emitterKey, payload);
            batchIndex++;

            // No pause follows the final batch; if the thread is interrupted during a pause, the
            // remaining batches, including the one carrying done, are not sent.
            if (!isLastBatch && !waitBetweenBatches()) {
                return;
            }
        }
    }

    /**
     * Re-setting the interrupt flag lets callers still see that the thread was interrupted.
     */
    private boolean waitBetweenBatches() {
        try {
            Thread.sleep(BATCH_DELAY_MS);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * A null list yields an empty array rather than an error.
     */
    private JSONArray buildCitationChunks(List<CitedChunk> citedChunks, Map<String, CitationSource> sourcesByHash) {
        JSONArray result = new JSONArray();
        if (citedChunks == null) {
            return result;
        }
        for (CitedChunk cited : citedChunks) {
            JSONObject entry = buildChunkEntry(cited.citationNumber(), cited.chunk(), sourcesByHash);
            result.put(entry);
        }
        return result;
    }

    /**
     * Text and metadata are added only when non-null, so the chunk object can be empty; metadata
     * is copied into a JSONObject.
     */
    private JSONObject buildChunkEntry(
            int citationNumber,
            RagDocumentChunk chunk,
            Map<String, CitationSource> sourcesByHash
    ) {
        JSONObject chunkObj = new JSONObject();
        if (chunk.getText() != null) {
            chunkObj.put("text", chunk.getText());
        }
        if (chunk.getMetadata() != null) {
            chunkObj.put("metadata", new JSONObject(chunk.getMetadata()));
        }

        JSONObject entry = new JSONObject();
        entry.put("citationNumber", citationNumber);
        entry.put("chunk", chunkObj);
        addSource(entry, chunk, sourcesByHash);
        return entry;
    }

    /**
     * The lookup key is the chunk's trimmed metadata id; with no match the entry carries no source
     * fields, and only the metadata key names, not their values, are logged at debug level.
     */
    private void addSource(JSONObject entry, RagDocumentChunk chunk, Map<String, CitationSource> sourcesByHash) {
        String hash = resolveHash(chunk);
        CitationSource source = hash == null ? null : sourcesByHash.get(hash);
        if (source == null) {
            log.debug("No source identity for cited chunk, metadata keys: {}",
                    chunk.getMetadata() == null ? "none" : chunk.getMetadata().keySet());
            return;
        }
        // Kind and document id are always written; name and collection fields only when non-null.
        entry.put(FIELD_SOURCE_KIND, source.kind().name());
        entry.put(FIELD_DOCUMENT_ID, source.documentId());
        if (source.documentName() != null) {
            entry.put(FIELD_DOCUMENT_NAME, source.documentName());
        }
        if (source.collectionId() != null) {
            entry.put(FIELD_COLLECTION_ID, source.collectionId());
        }
        if (source.collectionName() != null) {
            entry.put(FIELD_COLLECTION_NAME, source.collectionName());
        }
    }

    /**
     * The id value is converted with toString before trimming, so a numeric id matches a map key
     * written as its string form.
     */
    private String resolveHash(RagDocumentChunk chunk) {
        if (chunk.getMetadata() == null) {
            return null;
        }
        Object hash = chunk.getMetadata().get(METADATA_ID);
        return hash == null ? null : hash.toString().trim();
    }

    /**
     * citationNumber is the sequential number assigned in resolveCitedChunks, not the model's
     * original source index.
     */
    private record CitedChunk(int citationNumber, RagDocumentChunk chunk) {
    }

    private record CitationBatch(List<CitedChunk> chunks, int index, boolean isLast) {
    }
}
