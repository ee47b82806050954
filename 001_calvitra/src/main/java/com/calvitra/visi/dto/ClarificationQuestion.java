package com.calvitra.visi.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * One structured clarification question.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public record ClarificationQuestion(
        String id,
        String text,
        QuestionType questionType,
        String dimension,
        boolean allowOther,
        List<ClarificationOption> options) {
}
