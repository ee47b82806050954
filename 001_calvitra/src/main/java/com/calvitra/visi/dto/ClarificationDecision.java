package com.calvitra.visi.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Decides whether the user should be asked a structured set of clarification questions,
 * and if so carries the {@link ClarificationBlock} payload to emit.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public record ClarificationDecision(
        Boolean shouldAsk,

        ClarificationBlock block,

        String reason) {

    /**
     * Asks only when shouldAsk is explicitly true and the block holds at least one question. A
     * null shouldAsk counts as false.
     */
    public boolean shouldAskTheUser() {
        return Boolean.TRUE.equals(shouldAsk)
                && block != null
                && block.questions() != null
                && !block.questions().isEmpty();
    }

    /**
     * A no-ask decision that carries only the reason.
     */
    public static ClarificationDecision proceed(String reason) {
        return new ClarificationDecision(Boolean.FALSE, null, reason);
    }
}
