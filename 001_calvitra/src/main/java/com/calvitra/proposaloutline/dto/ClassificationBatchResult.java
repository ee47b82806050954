package com.calvitra.proposaloutline.dto;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Result of a single classification batch.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
class ClassificationBatchResult {
    /**
     * Mapping from section key to section content.
     */
    private Map<String, String> sectionContent;

    /**
     * Document ID this result is associated with.
     */
    private Integer documentId;

    /**
     * Batch number of this result.
     */
    private Integer batchNumber;
}
