package com.calvitra.visi.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * Chat plan. A clarifying question is asked only when {@code needsClarification=true}
 * and {@code clarifyingQuestion} is not blank.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public record VisiChatPlan(
        String intent,
        Boolean needsClarification,
        String clarifyingQuestion,
        String strategy,
        List<String> steps) {

    public boolean shouldAskClarifyingQuestion() {
        // A blank question suppresses asking even when needsClarification is true. A null flag
        // counts as false.
        return Boolean.TRUE.equals(needsClarification) && clarifyingQuestion != null && !clarifyingQuestion.isBlank();
    }
}
