package com.calvitra.visi.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * One clarification answer. The user may select a predefined option or provide a free-text reply.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public record ClarificationAnswer(
        String blockId,
        String questionId,
        String question,
        String answerType,
        String optionId,
        String answer) {
}
