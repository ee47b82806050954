package com.calvitra.technicalalignment.llm;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.technicalalignment.exception.LlmProcessingException;
import com.calvitra.technicalalignment.llm.advisor.TokenUsageSink;
import com.calvitra.technicalalignment.llm.advisor.TokenUsageSinkAdvisor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.ai.chat.client.ChatClient;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.stereotype.Service;

/**
 * Classifier service for paragraph classification using LLM.
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class ParagraphClassifier {

    /**
     * The anonymous subclass captures Map<String, String> so entity() can bind the generic type.
     */
    private static final ParameterizedTypeReference<Map<String, String>> CLASSIFICATION_MAP_TYPE =
            new ParameterizedTypeReference<>() {
            };

    private static final String OTHER_SECTION = "Other";

    /**
     * Labels must match one of these exactly, including case. Any other non-blank label is
     * rewritten to "Other".
     */
    private static final Set<String> VALID_SECTION_TYPES = Set.of(
            "Section L", "Section M", "Section C", "Section H", "Section B", OTHER_SECTION);

    @Qualifier("classificationChatClient")
    private final ChatClient classificationChatClient;
    @Qualifier("documentClassificationChatClient")
    private final ChatClient documentClassificationChatClient;
    private final ObjectMapper objectMapper;

    /**
     * Classify a batch of paragraphs asynchronously.
     *
     * @param paragraphs List of paragraph texts to classify.
     * @param prompt The prompt template to use.
     * @return CompletableFuture containing the classification result map.
     */
    public CompletableFuture<Map<String, String>> classifyBatch(List<String> paragraphs, String prompt) {
        // Without an executor argument, this runs on the common ForkJoinPool. Every failure path
        // returns an empty map, so the future always completes normally. Callers cannot tell a
        // failure apart from an empty batch.
        return CompletableFuture.supplyAsync(() -> {
            if (paragraphs == null || paragraphs.isEmpty()) {
                log.warn("Empty paragraph batch provided for classification");
                return new HashMap<String, String>();
            }

            log.info("Classifying batch of {} paragraphs", paragraphs.size());

            try {
                String paragraphsJson = objectMapper.writeValueAsString(paragraphs);
                // The prompt must hold one %s for the JSON array, and any literal percent sign
                // must be written as %%. Otherwise String.format throws, and the batch ends up as
                // an empty map.
                String formattedPrompt = String.format(prompt, paragraphsJson);

                Map<String, String> classification = classificationChatClient.prompt()
                        .user(formattedPrompt)
                        .call()
                        .entity(CLASSIFICATION_MAP_TYPE);

                // The result is copied into a HashMap because validation below mutates it with put
                // and remove.
                Map<String, String> result = classification == null ? new HashMap<>() : new HashMap<>(classification);
                validateClassificationResponse(result);

                log.info("Classified paragraphs into {} section types", result.size());
                return result;

            } catch (JsonProcessingException e) {
                log.error("Failed to serialize paragraphs: {}", e.getMessage());
                return new HashMap<String, String>();
            } catch (LlmProcessingException e) {
                log.error("Failed to classify paragraph batch: {}", e.getMessage(), e);
                return new HashMap<String, String>();
            } catch (Exception e) {
                log.error("Failed to classify paragraph batch: {}", e.getMessage(), e);
                return new HashMap<String, String>();
            }
        });
    }

    /**
     * Token usage from this overload is discarded through the no-op sink.
     */
    public String classifyDocumentText(String documentText, String prompt) {
        return classifyDocumentText(documentText, prompt, TokenUsageSink.NOOP);
    }

    /**
     * Classify a document from a representative text sample.
     *
     * <p>Unlike {@link #classifyBatch}, this call uses the document classification
     * chat client and returns the model's raw text response rather than a structured
     * entity.</p>
     *
     * @param documentText A representative chunk of the document to classify, used
     *        as the request payload.
     * @param prompt The classification prompt template (one "%s" placeholder for the
     *        document text).
     * @param usageSink the run-level sink that accumulates this call's token usage
     * @return The model's raw response, trimmed, or an empty string when no
     *         text is supplied or the call fails.
     */
    public String classifyDocumentText(String documentText, String prompt, TokenUsageSink usageSink) {
        if (documentText == null || documentText.isBlank()) {
            log.warn("Empty document text provided for classification");
            return "";
        }

        log.info("Classifying document text: {} chars", documentText.length());
        try {
            // The same single-%s rule applies here. A formatting error is caught below and returns
            // "".
            String formattedPrompt = String.format(prompt, documentText);
            String rawResponse = documentClassificationChatClient.prompt()
                    .user(formattedPrompt)
                    .advisors(new TokenUsageSinkAdvisor(usageSink))
                    .call()
                    .content();
            // An empty reply returns "", exactly like a failed call; only the log tells them
            // apart.
            String cleaned = rawResponse == null ? "" : rawResponse.trim();
            if (cleaned.isEmpty()) {
                log.warn("Document classification returned empty response");
            }
            return cleaned;
        } catch (Exception e) {
            log.error("Failed document classification: {}", e.getMessage(), e);
            return "";
        }
    }

    /**
     * Validate and sanitize the classification response.
     * Ensures all section types are valid; down-converts invalid values to "Other"
     * and drops entries with missing section types.
     */
    private void validateClassificationResponse(Map<String, String> response) {
        if (response == null || response.isEmpty()) {
            return;
        }

        // Blank entries are collected and removed after the loop, because removing during entrySet
        // iteration would throw ConcurrentModificationException.
        List<String> invalidEntries = new ArrayList<>();

        for (Map.Entry<String, String> entry : response.entrySet()) {
            String index = entry.getKey();
            String sectionType = entry.getValue();

            if (sectionType == null || sectionType.isBlank()) {
                invalidEntries.add(index);
                continue;
            }

            if (!VALID_SECTION_TYPES.contains(sectionType)) {
                log.warn("Index {} has invalid label '{}', replacing with '{}'", index, sectionType, OTHER_SECTION);
                // Replacing the value of an existing key is not a structural change, so it is
                // allowed mid-iteration.
                response.put(index, OTHER_SECTION);
            }
        }

        invalidEntries.forEach(response::remove);
    }

}
