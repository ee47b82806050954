/*
 * Describes one source document of an outline: its ID, its display name and the section names
 * detected in it.
 */
package com.calvitra.proposaloutline.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SourceDocumentDto {

    private Integer documentId;
    private String documentName;

    /** Section names detected for this document. */
    private List<String> detectedSections;
}
