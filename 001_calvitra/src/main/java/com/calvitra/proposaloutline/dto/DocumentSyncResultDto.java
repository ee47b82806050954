package com.calvitra.proposaloutline.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/** Outcome of syncing outline changes into the linked documents, one result a document. */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DocumentSyncResultDto {
    private List<DocumentResult> results;

    /** Outcome for one document. */
    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class DocumentResult {
        private Integer documentId;
        private SyncStatus status;
        private String detail;
    }

    public enum SyncStatus {
        UPDATED,
        SKIPPED_NOT_FOUND,
        SKIPPED_LOCKED,
        SKIPPED_NO_CONTENT
    }
}
