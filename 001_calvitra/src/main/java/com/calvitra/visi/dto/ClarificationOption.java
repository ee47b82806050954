package com.calvitra.visi.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Structured option for a multiple-choice clarification question.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public record ClarificationOption(
        String id,
        String label) {
}
