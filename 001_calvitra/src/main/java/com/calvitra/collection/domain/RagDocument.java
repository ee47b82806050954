package com.calvitra.collection.domain;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A document of a collection: a rag_document row, with the collection it was read through and,
 * for a local file, the upload that carries its bytes.
 */
@Data
@NoArgsConstructor
public class RagDocument {
    private Integer id;
    private String title;
    private RagDocumentSource source;
    private String hash;
    private RagDocumentStatusEnum status;
    private LocalDateTime creationDate;
    private String sharepointSitePath;
    private String sharepointHost;
    private String sharepointFilePathFromSite;
    private String flowId;
    private Integer collectionId;
    private Long fileUploadId;
}
