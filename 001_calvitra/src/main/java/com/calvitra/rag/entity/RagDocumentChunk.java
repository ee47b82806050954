package com.calvitra.rag.entity;

import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A passage the RAG service returns from a similarity search, or one built locally from
 * structured data: its id, its text and free-form metadata.
 */
@Data
@NoArgsConstructor
public class RagDocumentChunk {
    private String id;
    private String text;
    private Map<String, Object> metadata;
}
