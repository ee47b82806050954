/*
 * Holds a paragraph's text and terms, its paragraph and page numbers, and its document's name and
 * id.
 */
package com.calvitra.technicalalignment.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ParagraphHitDto {
    private String documentName;
    /**
     * Boxed integers stay null when the builder leaves them unset.
     */
    private Integer documentId;
    private Integer paragraph;
    private Integer page;
    private List<ParagraphTermDto> terms;
    private String text;
}
