package com.calvitra.technicalalignment.llm;

import com.calvitra.technicalalignment.llm.advisor.TokenUsageSink;
import com.calvitra.technicalalignment.llm.advisor.TokenUsageSinkAdvisor;
import com.calvitra.technicalalignment.service.PromptProvider;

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
import org.springframework.stereotype.Service;

/**
 * Determines the genre of a source document with one LLM call over a
 * representative chunk of the document. Returning an empty string always
 * means "no genre determined".
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class DocumentGenreClassifier {

    @Qualifier("genreClassificationChatClient")
    private final ChatClient chatClient;
    private final PromptProvider promptProvider;

    /**
     * Classify the genre of the document the given sample text is drawn from.
     * The LLM call is skipped entirely, returning an empty string, when the
     * sample is blank.
     *
     * @param sampleText A representative chunk of the document.
     * @param usageSink the run-level sink that accumulates this call's token usage
     * @return A short genre label, or an empty string if the sample is blank or
     *         the LLM call fails.
     */
    public String classify(String sampleText, TokenUsageSink usageSink) {
        // A blank or null sample skips the LLM call, so no tokens are charged and "" means "no
        // genre".
        if (sampleText == null || sampleText.isBlank()) {
            return "";
        }

        // Prompt lookup and rendering sit outside the try below, so a failure there propagates to
        // the caller instead of becoming "".
        String promptTemplate = promptProvider.getPrompt("classify_document_genre");
        // With '<' and '>' as delimiters, the template references the sample as <documentText>.
        Prompt aiPrompt = PromptTemplate.builder()
                .renderer(StTemplateRenderer
                        .builder()
                        .startDelimiterToken('<')
                        .endDelimiterToken('>')
                        .build())
                .template(promptTemplate)
                .build()
                .create(Map.of("documentText", sampleText));
        log.debug("Document genre classification prompt:\n{}", promptText(aiPrompt));

        // Any failure of the call itself collapses to "", the same value as "no genre determined".
        try {
            String response = chatClient.prompt(aiPrompt)
                    .advisors(new TokenUsageSinkAdvisor(usageSink))
                    .call()
                    .content();
            log.debug("Document genre classification response: {}", response);
            // Trimming stops surrounding whitespace or newlines in the reply from reaching the
            // genre label.
            return response == null ? "" : response.trim();
        } catch (Exception e) {
            log.warn("Document genre classification failed, proceeding without it: {}", e.getMessage());
            return "";
        }
    }

    private String promptText(Prompt prompt) {
        return prompt.getInstructions().stream()
                .map(Content::getText)
                .collect(Collectors.joining("\n"));
    }
}
