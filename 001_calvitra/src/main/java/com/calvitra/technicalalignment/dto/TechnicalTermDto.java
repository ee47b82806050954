package com.calvitra.technicalalignment.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A term the LLM extracted from a document, with the category it assigned.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TechnicalTermDto {
    private String term;
    private String category;
}
