package com.calvitra.visi.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * RAG plan with an overall intent, a strategy and the sub-questions to retrieve for.
 *
 * <p>{@code subQuestions} uses {@link SubQuestionsDeserializer} so the LLM may emit either bare
 * strings (semantic queries) or full {@link PlannedSubQuestion} objects.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public record VisiRagPlan(
        String overallIntent,
        String strategy,
        @JsonDeserialize(using = SubQuestionsDeserializer.class)
        List<PlannedSubQuestion> subQuestions) {

    /**
     * A null list and an empty list both mean the plan has nothing to retrieve for.
     */
    public boolean hasSubQuestions() {
        return subQuestions != null && !subQuestions.isEmpty();
    }

    /**
     * Deserialises the {@code subQuestions} array, accepting both bare strings (wrapped as
     * {@link PlannedSubQuestion#semantic(String)}) and full objects. Anything other than an
     * array yields an empty list.
     */
    static class SubQuestionsDeserializer extends JsonDeserializer<List<PlannedSubQuestion>> {
        @Override
        public List<PlannedSubQuestion> deserialize(JsonParser p, DeserializationContext ctx)
                throws IOException {
            // A scalar or object in place of the array yields an empty list instead of failing the
            // whole plan.
            if (p.currentToken() != JsonToken.START_ARRAY) {
                p.skipChildren();
                return List.of();
            }
            List<PlannedSubQuestion> result = new ArrayList<>();
            // Reading the whole array as a tree lets each element be checked by shape before
            // binding.
            JsonNode array = p.readValueAsTree();
            // Elements that are neither strings nor objects, such as numbers or nulls, are
            // skipped.
            for (JsonNode node : array) {
                if (node.isTextual()) {
                    result.add(PlannedSubQuestion.semantic(node.asText()));
                } else if (node.isObject()) {
                    // Objects bind through the context, so PlannedSubQuestion uses its normal
                    // record mapping.
                    result.add(ctx.readTreeAsValue(node, PlannedSubQuestion.class));
                }
            }
            return result;
        }
    }
}
