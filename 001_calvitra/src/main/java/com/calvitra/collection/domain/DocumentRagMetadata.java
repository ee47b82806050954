package com.calvitra.collection.domain;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Metadata sent to the RAG service with a document upload.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DocumentRagMetadata {
    private String id;
    private String uploadedBy;
    private RagSourceType sourceType;
}
