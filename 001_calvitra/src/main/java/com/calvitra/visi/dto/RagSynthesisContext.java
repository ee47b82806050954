package com.calvitra.visi.dto;

import com.calvitra.rag.entity.RagDocumentChunk;

import java.util.List;
import java.util.Map;

/**
 * Evidence chunks and their citation sources, keyed by hash, used for synthesis.
 * {@code hasMixedSources} signals that chunks come from more than one kind of source.
 */
public record RagSynthesisContext(
        List<RagDocumentChunk> chunks,
        boolean hasMixedSources,
        Map<String, CitationSource> sourcesByHash) {
}
