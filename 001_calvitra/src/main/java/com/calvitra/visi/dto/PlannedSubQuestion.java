package com.calvitra.visi.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * A sub-question produced by the Visi planner.
 *
 * <p>{@code kind = SEMANTIC} carries a natural-language {@code query}; {@code kind = STRUCTURED}
 * carries a {@code structuredQuery}.
 *
 * <p>Bare strings in the plan's list are accepted too: the custom deserializer on
 * {@link VisiRagPlan#subQuestions()} wraps them as semantic sub-questions.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public record PlannedSubQuestion(
        Kind kind,
        String query,
        ParagraphQuery structuredQuery,
        String rationale
) {
    public enum Kind { SEMANTIC, STRUCTURED }

    /**
     * Used by the plan deserializer to wrap bare strings. Only kind and query are set.
     */
    public static PlannedSubQuestion semantic(String query) {
        return new PlannedSubQuestion(Kind.SEMANTIC, query, null, null);
    }

    /**
     * Structured sub-questions carry no natural-language query, only the ParagraphQuery and its
     * rationale.
     */
    public static PlannedSubQuestion structured(ParagraphQuery q, String rationale) {
        return new PlannedSubQuestion(Kind.STRUCTURED, null, q, rationale);
    }
}
