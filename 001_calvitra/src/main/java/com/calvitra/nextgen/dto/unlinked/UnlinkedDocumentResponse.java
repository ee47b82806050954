/*
 * Read-only data for one unlinked document, built with the Lombok builder, with getters, setters
 * and value equality from @Data.
 */
package com.calvitra.nextgen.dto.unlinked;

import java.time.OffsetDateTime;

import lombok.Builder;
import lombok.Data;

/**
 * Response DTO for unlinked document.
 */
@Data
@Builder
public class UnlinkedDocumentResponse {
    private Integer id;
    private Integer workspaceId;
    private String createdBy;
    /**
     * OffsetDateTime keeps the UTC offset along with the creation instant.
     */
    private OffsetDateTime createdAt;
    private Integer nextgenDocumentId;
    private String documentName;
}
