package com.calvitra.technicalalignment.llm;

import com.calvitra.technicalalignment.dto.TechnicalTermDto;
import com.calvitra.technicalalignment.exception.LlmProcessingException;
import com.calvitra.technicalalignment.llm.advisor.TokenUsageSink;
import com.calvitra.technicalalignment.llm.advisor.TokenUsageSinkAdvisor;
import com.calvitra.technicalalignment.service.PromptProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.ai.chat.client.ChatClient;
import org.springframework.ai.chat.prompt.Prompt;
import org.springframework.ai.chat.prompt.PromptTemplate;
import org.springframework.ai.content.Content;
import org.springframework.ai.template.st.StTemplateRenderer;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.stereotype.Service;

/**
 * Extracts glossary-worthy technical terms from document text using an LLM.
 *
 * <p>Renders the {@code extract_technical_terms} prompt (or an override) and asks the chat
 * client in entity mode for a list of {@link TechnicalTermDto}.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class TechnicalTermExtractor {

    private static final String OPERATION_NAME = "Term extraction";

    /**
     * Captures the generic element type so entity() deserializes each item as a TechnicalTermDto
     * rather than a raw map; the reference is immutable, so one instance is shared.
     */
    private static final ParameterizedTypeReference<List<TechnicalTermDto>> TECHNICAL_TERM_LIST_TYPE =
            new ParameterizedTypeReference<>() {};

    private final @Qualifier("termExtractionChatClient") ChatClient chatClient;
    private final PromptProvider promptProvider;

    /**
     * Extract technical terms from the given paragraphs.
     *
     * @param contextHint free-text domain description to steer extraction toward, or {@code null}
     * @return extracted terms, empty when there is no text (never {@code null})
     * @throws LlmProcessingException if the LLM call fails
     */
    public List<TechnicalTermDto> extract(List<String> paragraphTexts, String contextHint,
                                          TokenUsageSink usageSink) {
        if (paragraphTexts == null || paragraphTexts.isEmpty()) {
            // No LLM call is made here, so the sink receives no usage. A fresh mutable list is
            // returned, matching the other return paths.
            return new ArrayList<>();
        }
        // On this default-prompt path, LLM failures propagate as LlmProcessingException; the
        // custom-prompt path swallows them.
        return doExtract(paragraphTexts, promptProvider.getPrompt("extract_technical_terms"),
                contextHint, usageSink);
    }

    /**
     * Re-extract technical terms using an admin-edited prompt override.
     *
     * <p>An LLM failure is logged and yields an empty list.
     *
     * @param customPrompt override prompt (same placeholders as the default)
     * @param contextHint  free-text domain description, or {@code null}
     */
    public List<TechnicalTermDto> extractWithCustomPrompt(List<String> paragraphTexts, String customPrompt,
                                                          String contextHint, TokenUsageSink usageSink) {
        if (paragraphTexts == null || paragraphTexts.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            return doExtract(paragraphTexts, customPrompt, contextHint, usageSink);
        } catch (LlmProcessingException e) {
            log.error("Custom-prompt term extraction failed: {}", e.getMessage(), e);
            // Failure collapses to an empty list, so callers cannot tell a failed call from one
            // that found no terms.
            return new ArrayList<>();
        }
    }

    /** Shared extraction core; throws on LLM failure for the caller to handle. */
    private List<TechnicalTermDto> doExtract(List<String> paragraphTexts, String promptTemplate,
                                             String contextHint, TokenUsageSink usageSink) {
        // Paragraphs are newline-joined, e.g. ["ab", "c"] becomes "ab\nc", 4 characters.
        String combinedText = String.join("\n", paragraphTexts);
        log.info("Extracting technical terms from {} paragraphs ({} characters)",
                paragraphTexts.size(), combinedText.length());

        // With angle-bracket delimiters, placeholders are written <contextHint> and
        // <documentText>, and literal braces in the prompt (such as JSON examples) are left as
        // plain text.
        Prompt aiPrompt = PromptTemplate.builder()
                .renderer(StTemplateRenderer.builder().startDelimiterToken('<').endDelimiterToken('>').build())
                .template(promptTemplate)
                .build()
                .create(Map.of(
                        "contextHint", contextHint == null ? "" : contextHint,
                        "documentText", combinedText));

        log.debug("Term extraction prompt:\n{}", promptText(aiPrompt));

        try {
            // The usage advisor is added per call so this run's tokens reach the caller's own
            // sink.
            List<TechnicalTermDto> terms = chatClient.prompt(aiPrompt)
                    .advisors(new TokenUsageSinkAdvisor(usageSink))
                    .call()
                    .entity(TECHNICAL_TERM_LIST_TYPE);

            log.info("Extracted {} technical terms", terms == null ? 0 : terms.size());
            log.debug("Term extraction response: {}", terms);
            // A null entity becomes an empty list, so extract never returns null.
            return terms == null ? new ArrayList<>() : terms;
        } catch (LlmProcessingException e) {
            throw e;
        } catch (Exception e) {
            throw new LlmProcessingException(
                    "Failed to complete " + OPERATION_NAME + ": " + e.getMessage(), e);
        }
    }

    private String promptText(Prompt prompt) {
        return prompt.getInstructions().stream()
                .map(Content::getText)
                .collect(Collectors.joining("\n"));
    }
}
