package com.calvitra.technicalalignment.service;

import com.calvitra.technicalalignment.dto.TechnicalTermDto;
import com.calvitra.technicalalignment.llm.CategoryReconciler;
import com.calvitra.technicalalignment.llm.DocumentGenreClassifier;
import com.calvitra.technicalalignment.llm.ParagraphClassifier;
import com.calvitra.technicalalignment.llm.ProposalOutlineGenerator;
import com.calvitra.technicalalignment.llm.TechnicalTermExtractor;
import com.calvitra.technicalalignment.llm.advisor.TokenUsageSink;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

/**
 * Facade for the {@code com.calvitra.technicalalignment.llm} package: each method
 * delegates to the class that owns the task (term extraction in {@link TechnicalTermExtractor},
 * classification in {@link ParagraphClassifier}, proposal outline in
 * {@link ProposalOutlineGenerator}, genre classification in {@link DocumentGenreClassifier},
 * category reconciliation in {@link CategoryReconciler}).
 */
@Service
@RequiredArgsConstructor
public class LLMService {

    private final TechnicalTermExtractor technicalTermExtractor;
    private final ParagraphClassifier paragraphClassifier;
    private final ProposalOutlineGenerator proposalOutlineGenerator;
    private final DocumentGenreClassifier documentGenreClassifier;
    private final CategoryReconciler categoryReconciler;

    /**
     * contextHint is passed through unchanged. This facade neither parses nor checks it.
     */
    public List<TechnicalTermDto> extractTechnicalTerms(List<String> paragraphTexts, String contextHint, TokenUsageSink usageSink) {
        return technicalTermExtractor.extract(paragraphTexts, contextHint, usageSink);
    }

    /** Classifies the document's genre from a sample of its text. */
    public String classifyDocumentGenre(String sampleText, TokenUsageSink usageSink) {
        // sampleText is expected to be the spread sample from GenreSampleBuilder.
        return documentGenreClassifier.classify(sampleText, usageSink);
    }

    /**
     * Cross-document category consolidation: candidates in, canonical names out (see
     * {@link CategoryReconciler}).
     */
    public List<String> reconcileDocumentCategories(
            List<CategoryReconciler.DocumentCandidate> candidates, TokenUsageSink usageSink) {
        return categoryReconciler.reconcile(candidates, usageSink);
    }

    /** Term extraction with a caller-supplied system prompt. */
    public List<TechnicalTermDto> extractTechnicalTermsWithCustomPrompt(
        List<String> paragraphTexts, String customPrompt, String contextHint, TokenUsageSink usageSink) {
        return technicalTermExtractor.extractWithCustomPrompt(paragraphTexts, customPrompt, contextHint, usageSink);
    }

    /**
     * Unlike the sink-taking methods, this one takes no TokenUsageSink. The result arrives through
     * the returned future.
     */
    public CompletableFuture<Map<String, String>> classifyParagraphBatch(List<String> paragraphs, String prompt) {
        return paragraphClassifier.classifyBatch(paragraphs, prompt);
    }

    /**
     * This overload has no usage sink. The overload below passes the job's sink through.
     */
    public String classifyDocumentText(String documentText, String prompt) {
        return paragraphClassifier.classifyDocumentText(documentText, prompt);
    }

    /** Document classification bound to the job's usage sink, so the call's tokens are counted. */
    public String classifyDocumentText(String documentText, String prompt, TokenUsageSink usageSink) {
        return paragraphClassifier.classifyDocumentText(documentText, prompt, usageSink);
    }

    /**
     * This overload takes no usage sink. The outline text comes back through the future.
     */
    public CompletableFuture<String> generateProposalOutline(String prompt) {
        return proposalOutlineGenerator.generate(prompt);
    }

    /** Proposal-outline generation bound to the job's usage sink. */
    public CompletableFuture<String> generateProposalOutline(String prompt, TokenUsageSink usageSink) {
        return proposalOutlineGenerator.generate(prompt, usageSink);
    }
}
