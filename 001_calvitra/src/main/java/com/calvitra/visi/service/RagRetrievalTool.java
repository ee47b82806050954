/*
 * Runs a similarity search through RagApiService over the given document ids and returns the
 * matching chunks, logging the query cut to at most 120 characters.
 */
package com.calvitra.visi.service;

import com.calvitra.rag.entity.RagDocumentChunk;
import com.calvitra.rag.service.RagApiService;
import com.calvitra.visi.exception.RagRetrievalException;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@AllArgsConstructor
public class RagRetrievalTool {

    private final RagApiService ragApiService;

    /**
     * A blank query or a null or empty id list returns an empty list without calling the service.
     */
    public List<RagDocumentChunk> retrieve(String query, List<String> documentIds) {
        if (StringUtils.isBlank(query)) {
            log.warn("RAG retrieve skipped: blank query");
            return List.of();
        }
        if (documentIds == null || documentIds.isEmpty()) {
            log.warn("RAG retrieve skipped: no documentIds for query='{}'", StringUtils.abbreviate(query, 120));
            return List.of();
        }
        try {
            log.info("RAG retrieve: query='{}', docs={}", StringUtils.abbreviate(query, 120), documentIds.size());
            List<RagDocumentChunk> chunks = ragApiService.getSimilaritySearch(query, documentIds);
            log.info("RAG retrieve: returned {} chunks for query='{}'",
                    chunks.size(), StringUtils.abbreviate(query, 80));
            return chunks;
        } catch (Exception e) {
            log.warn("RAG retrieve failed for query='{}': {}", StringUtils.abbreviate(query, 120), e.getMessage());
            throw new RagRetrievalException(e);
        }
    }
}
