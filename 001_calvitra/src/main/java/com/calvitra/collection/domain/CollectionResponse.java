package com.calvitra.collection.domain;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A created or reinitialized collection, the files the client still has to upload, the files the
 * server processes, and the flow that reports progress.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CollectionResponse {
    private Collection collection;
    private List<String> filesToBeUploadedFromLocal;
    private List<String> filesToBeProcessed;
    private String flowId;
}
