package com.calvitra.documenttemplate.dto;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A template's metadata without its content, as listed for a workspace.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DocumentTemplateDto {
    private Integer id;
    private String name;
    private Long fileSize;
    /** The STYLE_METADATA JSON text, or null. */
    private String styleMetadata;
    private String source;
    private String createdBy;
    private LocalDateTime createdAt;
    private String updatedBy;
    private LocalDateTime updatedAt;
}
