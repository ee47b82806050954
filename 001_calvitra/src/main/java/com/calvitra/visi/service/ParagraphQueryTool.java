/*
 * Runs a structured paragraph query against ParagraphQueryRepository within a document scope and
 * returns the results as RagDocumentChunk objects, the same type that similarity search returns.
 * The query is normalized and validated first. Its output mode then selects one of three shapes:
 * one chunk per matching paragraph, a single count chunk, or a single aggregate chunk. Every chunk
 * carries source STRUCTURED in its metadata, and any failure yields an empty list rather than an
 * exception.
 */
package com.calvitra.visi.service;

import com.calvitra.rag.entity.RagDocumentChunk;
import com.calvitra.visi.dto.ParagraphQuery;
import com.calvitra.visi.dto.RetrievalScope;
import com.calvitra.visi.repository.ParagraphQueryRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@AllArgsConstructor
public class ParagraphQueryTool {

    private final ParagraphQueryRepository repository;

    /**
     * A null query, or a scope without document ids, returns an immutable empty list before the
     * repository is called.
     */
    public List<RagDocumentChunk> execute(ParagraphQuery query, RetrievalScope scope) {
        if (query == null) {
            log.warn("ParagraphQueryTool skipped: null query");
            return List.of();
        }
        if (scope == null || scope.documentIds() == null || scope.documentIds().isEmpty()) {
            log.warn("ParagraphQueryTool skipped: empty scope");
            return List.of();
        }
        try {
            ParagraphQuery normalized = query.normalized();
            normalized.validate();

            // The switch expression names every output mode and has no default, so adding a mode
            // makes compilation fail here until the new mode is handled.
            return switch (normalized.output().mode()) {
                case PARAGRAPHS -> mapRows(repository.findParagraphs(normalized, scope));
                case COUNT      -> List.of(countChunk(normalized, scope));
                case AGGREGATE  -> List.of(aggregateChunk(normalized, scope));
            };
        } catch (IllegalArgumentException validation) {
            log.warn("ParagraphQueryTool validation failed: {}", validation.getMessage());
            return List.of();
        } catch (Exception e) {
            log.warn("ParagraphQueryTool failed: {}", e.getMessage());
            return List.of();
        }
    }

    private List<RagDocumentChunk> mapRows(List<ParagraphQueryRepository.ParagraphRow> rows) {
        List<RagDocumentChunk> chunks = new ArrayList<>(rows.size());
        for (ParagraphQueryRepository.ParagraphRow r : rows) {
            RagDocumentChunk chunk = new RagDocumentChunk();
            // The id prefix keeps paragraph chunks distinct from count and aggregate chunks; a
            // null paragraph text becomes an empty string.
            chunk.setId("paragraph:" + r.paragraphId());
            chunk.setText(StringUtils.defaultString(r.text()));

            Map<String, Object> meta = new HashMap<>();
            // documentId is stored in its string form, while the other row fields are stored as
            // they come.
            meta.put("documentId", String.valueOf(r.documentId()));
            meta.put("paragraphId", r.paragraphId());
            meta.put("index", r.index());
            meta.put("pageNumber", r.pageNumber());
            meta.put("headingLevel", r.headingLevel());
            meta.put("heading", r.heading());
            meta.put("sectionNumber", r.sectionNumber());
            meta.put("wordCount", r.wordCount());
            meta.put("source", "STRUCTURED");
            chunk.setMetadata(meta);
            chunks.add(chunk);
        }
        return chunks;
    }

    private RagDocumentChunk countChunk(ParagraphQuery q, RetrievalScope scope) {
        long count = repository.count(q, scope);
        // The pattern appears in the text only when a text-match filter is present. For example, 3
        // matches for pattern foo give: 3 paragraphs match "foo".
        String pattern = q.filters() != null && q.filters().textMatch() != null
                ? q.filters().textMatch().pattern() : null;
        String text = pattern != null
                ? "%d paragraphs match \"%s\".".formatted(count, pattern)
                : "%d paragraphs match the query.".formatted(count);

        RagDocumentChunk chunk = new RagDocumentChunk();
        // The summary chunk has no row id of its own, so System.nanoTime gives it an id for this
        // call.
        chunk.setId("paragraph-count:" + System.nanoTime());
        chunk.setText(text);

        Map<String, Object> meta = new HashMap<>();
        meta.put("count", count);
        meta.put("source", "STRUCTURED");
        chunk.setMetadata(meta);
        return chunk;
    }

    private RagDocumentChunk aggregateChunk(ParagraphQuery q, RetrievalScope scope) {
        // Only TOTAL_WORDS is computed, using two repository calls with the same query and scope.
        // For example, 12 paragraphs with 840 words in total read: Total words across 12 matching
        // paragraphs: 840.
        if (q.output().aggregate() == ParagraphQuery.Aggregate.TOTAL_WORDS) {
            long count = repository.count(q, scope);
            long totalWords = repository.sumWordCounts(q, scope);
            RagDocumentChunk chunk = new RagDocumentChunk();
            chunk.setId("paragraph-agg:" + System.nanoTime());
            chunk.setText("Total words across %d matching paragraphs: %d.".formatted(count, totalWords));
            Map<String, Object> meta = new HashMap<>();
            meta.put("aggregate", "TOTAL_WORDS");
            meta.put("totalWords", totalWords);
            meta.put("paragraphCount", count);
            meta.put("source", "STRUCTURED");
            chunk.setMetadata(meta);
            return chunk;
        }
        // Any other aggregate still returns one placeholder chunk, so this path never yields an
        // empty list.
        log.warn("ParagraphQueryTool: aggregate {} not implemented in v1; returning empty summary",
                q.output().aggregate());
        RagDocumentChunk chunk = new RagDocumentChunk();
        chunk.setId("paragraph-agg-unsupported:" + System.nanoTime());
        chunk.setText("Aggregate not available.");
        Map<String, Object> meta = new HashMap<>();
        meta.put("aggregate", String.valueOf(q.output().aggregate()));
        meta.put("source", "STRUCTURED");
        chunk.setMetadata(meta);
        return chunk;
    }
}
