package com.calvitra.technicalalignment.llm;

import com.calvitra.technicalalignment.llm.advisor.TokenUsageSink;
import com.calvitra.technicalalignment.llm.advisor.TokenUsageSinkAdvisor;
import com.calvitra.technicalalignment.service.ClassificationCategories;
import com.calvitra.technicalalignment.service.PromptProvider;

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
import org.springframework.stereotype.Service;

/**
 * Merges the per-document proposed categories for an analysis into a single
 * shared set: when several documents are being analysed each proposed its OWN
 * set, and the same theme may be named differently across them. Given each
 * document's subject matter and proposed categories, this reconciliation call
 * asks the LLM for one shared set of categories. Capped at
 * {@value #MAX_CATEGORIES}. If the call fails, each document simply keeps its
 * own proposed categories.
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class CategoryReconciler {

    /**
     * One cap covers both the single-document shortcut and the reconciled result from the LLM.
     */
    private static final int MAX_CATEGORIES = 10;

    @Qualifier("genreClassificationChatClient")
    private final ChatClient chatClient;
    private final PromptProvider promptProvider;

    /**
     * One document that has already been categorised, offered to the
     * reconciliation call so similarly-themed proposals can align.
     */
    public record DocumentCandidate(String documentName, String subjectMatter, List<String> categories) {}

    /**
     * Reconcile the per-document proposed category sets into one shared set,
     * capped at {@value #MAX_CATEGORIES}. The LLM call is skipped when there is
     * nothing (or only one document) to reconcile, and when the call fails the
     * method returns an empty list so each document falls back to its own
     * proposed categories.
     *
     * @param candidates each document's subject matter and proposed categories
     * @param usageSink the run-level sink that accumulates this call's token usage
     * @return the shared set every document maps onto, or empty when there is
     *         nothing to reconcile or on any failure
     */
    public List<String> reconcile(List<DocumentCandidate> candidates, TokenUsageSink usageSink) {
        // A null candidate list counts as empty. Documents with null or empty category lists are
        // dropped before counting, so they never reach the prompt.
        List<DocumentCandidate> usable = candidates == null ? List.of()
                : candidates.stream()
                .filter(c -> c.categories() != null && !c.categories().isEmpty())
                .toList();
        if (usable.isEmpty()) {
            return List.of();
        }
        // A single usable document makes no LLM call and records no token usage. Its list is
        // returned capped, not merged.
        if (usable.size() == 1) {
            // Nothing to reconcile across documents; the single set is its own consensus,
            // capped at the shared budget.
            return capped(usable.get(0).categories());
        }

        // Any failure returns an empty list. This covers prompt lookup, rendering, the call and
        // parsing. Callers read empty as "each document keeps its own categories".
        try {
            String raw = callLlm(usable, usageSink);
            return capped(ClassificationCategories.parseList(raw));
        } catch (Exception e) {
            log.warn("Category reconciliation failed, each document keeps its own categories: {}", e.getMessage());
            return List.of();
        }
    }

    private String callLlm(List<DocumentCandidate> candidates, TokenUsageSink usageSink) {
        String template = promptProvider.getPrompt("reconcile_document_categories");
        // With '<' and '>' as delimiters, placeholders are written as <maxCategories>. Braces
        // elsewhere in the prompt text are not treated as placeholders.
        Prompt aiPrompt = PromptTemplate.builder()
                .renderer(StTemplateRenderer
                        .builder()
                        .startDelimiterToken('<')
                        .endDelimiterToken('>')
                        .build())
                .template(template)
                .build()
                .create(Map.of(
                        "maxCategories", MAX_CATEGORIES,
                        "documentSummaries", summarise(candidates)));
        log.debug("Category reconciliation prompt:\n{}", promptText(aiPrompt));

        String raw = chatClient.prompt(aiPrompt)
                .advisors(new TokenUsageSinkAdvisor(usageSink))
                .call()
                .content();
        log.debug("Category reconciliation response: {}", raw);
        // A null model reply becomes "" so the parser always receives a string.
        return raw == null ? "" : raw;
    }

    private String summarise(List<DocumentCandidate> candidates) {
        // A blank or missing subject matter is rendered as "not stated". Each block already ends
        // in "\n", and blocks are then joined with the platform line separator. Two documents
        // therefore produce "Document: A\n...\n" + separator + "Document: B\n...\n".
        return candidates.stream()
                .map(c -> "Document: %s\nSubject matter: %s\nProposed categories: %s\n".formatted(
                        c.documentName(),
                        c.subjectMatter() == null || c.subjectMatter().isBlank() ? "not stated" : c.subjectMatter(),
                        String.join(", ", c.categories())))
                .collect(Collectors.joining(System.lineSeparator()));
    }

    /**
     * This returns a subList view of the given list that keeps the first entries in order. For
     * example, 14 categories become the first 10.
     */
    private List<String> capped(List<String> categories) {
        return categories.size() <= MAX_CATEGORIES ? categories : categories.subList(0, MAX_CATEGORIES);
    }

    /**
     * The message texts are joined for debug logging only.
     */
    private String promptText(Prompt prompt) {
        return prompt.getInstructions().stream()
                .map(Content::getText)
                .collect(Collectors.joining("\n"));
    }
}
