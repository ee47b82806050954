/*
 * Whether to ask for clarification, with block and reason.
 */
package com.calvitra.proposaloutline.dto;

public record ClarificationDecision(
        boolean shouldAsk,
        OutlineClarificationBlock block,
        String reason) {

    /**
     * Builds a no-ask decision whose block is null.
     */
    public static ClarificationDecision proceed(String reason) {
        return new ClarificationDecision(false, null, reason);
    }
}
