package com.calvitra.technicalalignment.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A term found in a paragraph, with its category and that category's score.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ParagraphTermDto {
    private String id;
    private String name;
    private String categoryId;
    private Double categoryScore;
    private String source;
}
