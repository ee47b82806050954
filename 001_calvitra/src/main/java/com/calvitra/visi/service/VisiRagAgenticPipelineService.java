package com.calvitra.visi.service;

import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;
import com.calvitra.rag.entity.RagDocumentChunk;
import com.calvitra.rag.exception.RagApiResponseException;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.visi.dto.PlannedSubQuestion;
import com.calvitra.visi.dto.RagRetrievalResult;
import com.calvitra.visi.dto.RetrievalScope;
import com.calvitra.visi.dto.VisiRagPlan;
import com.calvitra.visi.dto.VisiRagRelevanceEvaluation;
import com.calvitra.visi.exception.RagRetrievalException;
import com.calvitra.visi.repository.ParagraphQueryRepository;
import com.calvitra.visi.repository.VisiDocumentRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Orchestrates the planner → per-sub-question fetch (SEMANTIC + STRUCTURED) →
 * relevance-evaluator → rephrase loop → merged context.
 *
 * <p>Each {@link PlannedSubQuestion} dispatches by its kind:
 * SEMANTIC runs the retrieve → evaluate → rephrase loop, and
 * STRUCTURED calls {@link ParagraphQueryTool} directly (no relevance evaluator —
 * structured results are filter-aligned by construction; an empty result falls
 * back to SEMANTIC).
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class VisiRagAgenticPipelineService {

    /** Hard cap on rephrased retrieval attempts per planned sub-question. */
    static final int MAX_REPHRASE_ATTEMPTS = 3;

    /** Maximum number of paragraphs fetched per document when the user has
     *  referenced the document directly — bounds memory use for outlier docs. */
    static final int MAX_REFERENCED_DOC_PARAGRAPHS = 500;

    /** Overall word budget across all referenced documents in one turn. */
    static final int REFERENCED_DOCS_WORD_BUDGET = 8000;

    /** Appended to a referenced document's content when a budget truncates it,
     *  so the LLM knows the text is partial. */
    static final String TRUNCATION_NOTICE =
        "\n[Content truncated — the document continues beyond this excerpt.]";

    /** Default no-op progress reporter (used when callers don't subscribe). */
    private static final Consumer<String> NOOP_PROGRESS = msg -> { /* no-op */ };

    private final VisiRagPlannerService visiRagPlannerService;
    private final VisiRagRelevanceEvaluatorService visiRagRelevanceEvaluatorService;
    private final RagRetrievalTool ragRetrievalTool;
    private final ParagraphQueryTool paragraphQueryTool;
    private final FeatureFlagService featureFlagService;
    private final VisiDocumentRepository visiDocumentRepository;
    private final ParagraphQueryRepository paragraphQueryRepository;

    /**
     * Run the full agentic pipeline; return the deduped merged chunk context
     * plus per-sub-question stats.
     *
     * <p>Short-circuits if no documents are attached to the session.
     *
     * @param progressReporter optional callback for human-readable status
     *        messages ("Planning your request...", etc.). May be null.
     */
    public RagRetrievalResult retrieveContext(String userPrompt,
                                              String conversationHistory,
                                              List<String> documentIds,
                                              List<String> referencedDocumentHashes,
                                              Integer workspaceId,
                                              SystemAiSettingsResolvedDto aiSettings,
                                              Consumer<String> progressReporter) {
        // Substituting a no-op lets every later step call accept() without a null check.
        Consumer<String> progress = progressReporter != null ? progressReporter : NOOP_PROGRESS;

        // Checked before anything else, so with no document ids neither the referenced-document
        // fetch nor the planner runs.
        if (documentIds == null || documentIds.isEmpty()) {
            log.info("RAG agentic pipeline skipped: no document ids");
            return RagRetrievalResult.empty();
        }

        RetrievalScope scope = new RetrievalScope(workspaceId, documentIds);

        // Direct-document-reference path: for every doc the user explicitly
        // referenced, fetch its full content and put it into the context, so
        // the answer does not depend on semantic search returning that
        // specific document.
        List<RagDocumentChunk> referencedDocChunks = fetchReferencedDocuments(
            referencedDocumentHashes, workspaceId);

        progress.accept("Planning your request...");

        // A null plan or one without sub-questions falls back to one sub-question built from the
        // raw prompt, so retrieval still runs.
        VisiRagPlan plan = visiRagPlannerService.plan(userPrompt, conversationHistory, aiSettings);
        if (plan == null || !plan.hasSubQuestions()) {
            plan = visiRagPlannerService.singleSubQuestionFallback(userPrompt);
            log.info("RAG agentic pipeline: planner unavailable, falling back to single sub-question");
        }

        // Insertion order is kept and putIfAbsent in mergeChunks keeps the first chunk seen per
        // key, so earlier sources win on duplicates.
        Map<String, RagDocumentChunk> chunksById = new LinkedHashMap<>();
        // Referenced-document chunks go in first so they come ahead of the
        // semantic hits in the merged order.
        mergeChunks(chunksById, referencedDocChunks);
        // If the plan is empty, total is 0 and the loop below never runs.
        int total = plan.subQuestions().size();
        int failed = 0;
        // Keep the most recent failure to rethrow if every sub-question fails.
        // Partial success (some succeeded) does NOT throw.
        RagRetrievalException lastFailure = null;

        for (PlannedSubQuestion sq : plan.subQuestions()) {
            try {
                List<RagDocumentChunk> chunks = dispatch(sq, userPrompt, scope, aiSettings, progress);
                mergeChunks(chunksById, chunks);
            } catch (RagRetrievalException e) {
                // Auth failures (401/403) are not specific to one sub-question;
                // propagate immediately instead of counting them as a failure.
                if (isAuthFailure(e)) {
                    throw e;
                }
                failed++;
                lastFailure = e;
                log.warn("RAG agentic pipeline: sub-question retrieval failed ({} of {}): {}",
                    failed, total, e.getMessage());
                progress.accept("A search step failed; continuing with the rest...");
            }
        }

        // The total > 0 guard stops an empty plan from being treated as a full failure. Any
        // success, even one returning zero chunks, prevents the rethrow.
        if (total > 0 && failed == total && lastFailure != null) {
            // Every sub-question failed for a non-auth reason. Don't silently
            // continue with an empty chunk set — re-throw the last failure.
            throw lastFailure;
        }

        List<RagDocumentChunk> merged = new ArrayList<>(chunksById.values());
        log.info("RAG agentic pipeline: merged {} unique chunks across {} sub-questions ({} failed)",
            merged.size(), total, failed);
        progress.accept("Composing answer...");
        return new RagRetrievalResult(merged, total, failed);
    }

    // ------------------------------------------------------------------
    // Directly-referenced document retrieval.
    // ------------------------------------------------------------------

    /**
     * Fetch the full content of every referenced document and convert each
     * to a single {@link RagDocumentChunk}, within
     * {@link #REFERENCED_DOCS_WORD_BUDGET} words overall. Skipped silently when
     * {@code referencedDocumentHashes} is null or empty or {@code workspaceId}
     * is null.
     *
     * <p>A failing fetch is logged and never breaks the rest of the pipeline.
     */
    private List<RagDocumentChunk> fetchReferencedDocuments(List<String> referencedDocumentHashes,
                                                             Integer workspaceId) {
        if (referencedDocumentHashes == null || referencedDocumentHashes.isEmpty() || workspaceId == null) {
            return List.of();
        }
        List<RagDocumentChunk> chunks = new ArrayList<>();
        int remainingWordBudget = REFERENCED_DOCS_WORD_BUDGET;
        try {
            List<VisiDocumentRepository.ReferencedDocument> resolved =
                visiDocumentRepository.resolveReferencedDocuments(referencedDocumentHashes, workspaceId);
            for (VisiDocumentRepository.ReferencedDocument doc : resolved) {
                RagDocumentChunk chunk = buildReferencedDocumentChunk(doc, workspaceId, remainingWordBudget);
                if (chunk != null) {
                    // This deducts the word count of the whole chunk text, which includes the
                    // heading line and any truncation notice. The budget can therefore fall by
                    // more than the paragraph words kept and can go below zero.
                    remainingWordBudget -= countWords(chunk.getText());
                    chunks.add(chunk);
                }
                // When only a few words of budget remain, the next document may still yield a
                // chunk with just the heading and truncation notice, because its first paragraph
                // does not fit.
                if (remainingWordBudget <= 0) {
                    log.warn("RAG referenced-document fetch: word budget exhausted after {} of {} documents",
                        chunks.size(), resolved.size());
                    break;
                }
            }
            // The resolved list can be shorter than the hashes passed in, so the two counts may
            // differ even with no budget cut.
            log.info("RAG referenced-document fetch: {} of {} referenced document(s) resolved to full content",
                chunks.size(), referencedDocumentHashes.size());
        } catch (Exception e) {
            log.warn("RAG referenced-document fetch failed; continuing with semantic retrieval only: {}",
                e.getMessage());
        }
        return chunks;
    }

    private RagDocumentChunk buildReferencedDocumentChunk(VisiDocumentRepository.ReferencedDocument doc,
                                                          Integer workspaceId,
                                                          int wordBudget) {
        List<ParagraphQueryRepository.ParagraphRow> paragraphs =
            paragraphQueryRepository.findDocumentParagraphs(doc.nextgenDocumentId(), workspaceId, MAX_REFERENCED_DOC_PARAGRAPHS);
        // A null result is skipped by the caller and leaves the remaining budget untouched.
        if (paragraphs.isEmpty()) {
            log.warn("RAG referenced-document fetch: no paragraphs for document '{}' (id {})",
                doc.name(), doc.nextgenDocumentId());
            return null;
        }
        StringBuilder content = new StringBuilder();
        content.append("Full content of the referenced document \"").append(doc.name()).append("\":\n");
        int usedWords = 0;
        // The fetch is capped at MAX_REFERENCED_DOC_PARAGRAPHS, so hitting that
        // cap means the document itself may have more content than was fetched —
        // flagged the same way as a word-budget cut.
        boolean cutShort = paragraphs.size() >= MAX_REFERENCED_DOC_PARAGRAPHS;
        for (ParagraphQueryRepository.ParagraphRow p : paragraphs) {
            // Blank paragraphs are skipped and use no budget.
            String text = StringUtils.trimToNull(p.text());
            if (text == null) continue;
            // A stored word count is used when present and may differ from what countWords would
            // give for the same text.
            int words = p.wordCount() != null ? p.wordCount() : countWords(text);
            // The first paragraph that would overflow ends the document, and later shorter
            // paragraphs are not tried, so the kept text stays a contiguous prefix. Example:
            // budget 8000, 7900 used, next paragraph 150 words, so it stops at 7900.
            if (usedWords + words > wordBudget) {
                cutShort = true;
                break;
            }
            content.append('\n').append(text);
            usedWords += words;
        }
        if (cutShort) {
            // The notice is added after the budget check, so its words are outside wordBudget but
            // are still deducted by the caller.
            content.append(TRUNCATION_NOTICE);
            log.warn("RAG referenced-document fetch: content of '{}' truncated ({} words kept)",
                doc.name(), usedWords);
        }

        RagDocumentChunk chunk = new RagDocumentChunk();
        // Prefix the id so it doesn't collide with anything the semantic loop returns.
        chunk.setId("referenced-doc:" + doc.hash());
        chunk.setText(content.toString());
        Map<String, Object> metadata = new HashMap<>();
        // The metadata id is the bare hash, while the chunk id above carries the prefix.
        metadata.put("id", doc.hash());
        metadata.put("documentName", doc.name());
        metadata.put("source", "REFERENCED_DOCUMENT");
        // This counts every fetched row, including blank ones and rows dropped by the budget, not
        // only the paragraphs kept.
        metadata.put("paragraphCount", paragraphs.size());
        chunk.setMetadata(metadata);
        return chunk;
    }

    private static int countWords(String text) {
        // Needed because splitting an empty string yields one element, which would count as 1
        // word.
        if (StringUtils.isBlank(text)) return 0;
        // Runs of whitespace count as one separator. Example: "a  b\nc" gives 3.
        return text.trim().split("\\s+").length;
    }

    /**
     * Returns {@code true} if the wrapped failure represents an HTTP 401/403
     * from the RAG retrieve path, so the loop aborts immediately rather than
     * counting the failure against the fail-fast threshold.
     */
    private static boolean isAuthFailure(RagRetrievalException e) {
        // Only the direct cause is inspected; a 401/403 wrapped more deeply counts as an ordinary
        // failure. A null cause simply fails the instanceof test.
        if (e.getCause() instanceof RagApiResponseException rag) {
            int status = rag.getStatusCode();
            return status == 401 || status == 403;
        }
        return false;
    }

    /** Route a planned sub-question to the matching tool. */
    private List<RagDocumentChunk> dispatch(PlannedSubQuestion sq,
                                            String userPrompt,
                                            RetrievalScope scope,
                                            SystemAiSettingsResolvedDto aiSettings,
                                            Consumer<String> progress) {
        // A switch expression over the enum must cover every constant, so adding a kind will not
        // compile until it is routed here. A null kind throws NullPointerException, which the
        // caller's catch does not handle.
        return switch (sq.kind()) {
            case SEMANTIC -> dispatchSemantic(sq, scope, aiSettings, progress);
            case STRUCTURED -> dispatchStructured(sq, userPrompt, scope, aiSettings, progress);
        };
    }

    private List<RagDocumentChunk> dispatchSemantic(PlannedSubQuestion sq,
                                                    RetrievalScope scope,
                                                    SystemAiSettingsResolvedDto aiSettings,
                                                    Consumer<String> progress) {
        // A blank query returns nothing but does not count as a failed sub-question.
        if (StringUtils.isBlank(sq.query())) {
            return List.of();
        }
        progress.accept("Searching your documents...");
        return runSemanticLoop(sq.query(), scope.documentIds(), aiSettings, progress);
    }

    private List<RagDocumentChunk> dispatchStructured(PlannedSubQuestion sq,
                                                       String userPrompt,
                                                       RetrievalScope scope,
                                                       SystemAiSettingsResolvedDto aiSettings,
                                                       Consumer<String> progress) {
        // This skip does not fall back to SEMANTIC and counts as a success with zero chunks.
        if (sq.structuredQuery() == null) {
            log.warn("RAG agentic pipeline: STRUCTURED sub-question with null structuredQuery; skipping");
            return List.of();
        }
        // Structured retrieval disabled by feature flag: fall back to SEMANTIC
        // rather than dispatch to a disabled path.
        if (!featureFlagService.isEnabled(FeatureFlag.STRUCTURED_PARAGRAPH_QUERY)) {
            log.info("RAG agentic pipeline: structured retrieval disabled by feature flag; "
                + "falling back to SEMANTIC for rationale='{}'",
                StringUtils.abbreviate(StringUtils.defaultString(sq.rationale()), 120));
            // A blank rationale falls back to the user's whole prompt, not to any part of the
            // structured query.
            String fallbackQuery = StringUtils.defaultIfBlank(sq.rationale(), userPrompt);
            progress.accept("Searching your documents...");
            return runSemanticLoop(fallbackQuery, scope.documentIds(), aiSettings, progress);
        }
        // Without a workspace scope, structured paragraph retrieval can't run.
        // Fall back to SEMANTIC.
        if (scope.workspaceId() == null) {
            log.info("RAG agentic pipeline: structured retrieval unavailable (no workspace scope); "
                + "falling back to SEMANTIC for rationale='{}'",
                StringUtils.abbreviate(StringUtils.defaultString(sq.rationale()), 120));
            String fallbackQuery = StringUtils.defaultIfBlank(sq.rationale(), userPrompt);
            progress.accept("Searching your documents...");
            return runSemanticLoop(fallbackQuery, scope.documentIds(), aiSettings, progress);
        }

        progress.accept("Looking up specific details...");
        List<RagDocumentChunk> chunks = paragraphQueryTool.execute(sq.structuredQuery(), scope);

        // Empty result → fall back to SEMANTIC using the rationale (or original
        // prompt when rationale is blank) so the sub-question isn't silently
        // dropped. The relevance evaluator is intentionally not run on
        // STRUCTURED results because they're filter-aligned by construction.
        if (chunks.isEmpty()) {
            String fallbackQuery = StringUtils.defaultIfBlank(sq.rationale(), userPrompt);
            log.info("RAG agentic pipeline: structured-empty fallback to SEMANTIC for '{}'",
                StringUtils.abbreviate(fallbackQuery, 120));
            progress.accept("Searching your documents...");
            return runSemanticLoop(fallbackQuery, scope.documentIds(), aiSettings, progress);
        }
        return chunks;
    }

    private List<RagDocumentChunk> runSemanticLoop(String subQuestion,
                                                   List<String> documentIds,
                                                   SystemAiSettingsResolvedDto aiSettings,
                                                   Consumer<String> progress) {
        String currentQuery = subQuestion;
        // This holds the largest result by chunk count; it is returned only when no attempt is
        // judged sufficient.
        List<RagDocumentChunk> bestChunks = List.of();
        for (int attempt = 1; attempt <= MAX_REPHRASE_ATTEMPTS; attempt++) {
            List<RagDocumentChunk> chunks = ragRetrievalTool.retrieve(currentQuery, documentIds);
            log.info("RAG sub-question attempt {}/{}: query='{}', chunks={}",
                attempt, MAX_REPHRASE_ATTEMPTS, StringUtils.abbreviate(currentQuery, 120), chunks.size());

            // Strictly greater, so on a tie the earlier attempt's chunks are kept.
            if (chunks.size() > bestChunks.size()) {
                bestChunks = chunks;
            }

            // Evaluate against the ORIGINAL sub-question so a rephrasing drift
            // doesn't make the evaluator lenient.
            VisiRagRelevanceEvaluation verdict = visiRagRelevanceEvaluatorService.evaluate(
                subQuestion, chunks, aiSettings);

            // The sufficient attempt's own chunks are returned, even if an earlier attempt found
            // more.
            if (verdict.isSufficient()) {
                return chunks;
            }
            // Example: three insufficient attempts returning 5, 2 and 4 chunks return the 5-chunk
            // result.
            if (attempt == MAX_REPHRASE_ATTEMPTS || !verdict.hasRephrasedQuery()) {
                log.info("RAG sub-question giving up after {} attempts: subQuestion='{}'",
                    attempt, StringUtils.abbreviate(subQuestion, 120));
                return bestChunks;
            }
            progress.accept("Refining the search...");
            currentQuery = verdict.rephrasedQuery();
        }
        return bestChunks;
    }

    /** Merge sub-question chunk results, deduping by chunk id (text fallback). */
    private void mergeChunks(Map<String, RagDocumentChunk> chunksById, List<RagDocumentChunk> incoming) {
        for (RagDocumentChunk chunk : incoming) {
            // Chunks with neither an id nor text are dropped. Referenced-document ids are
            // prefixed, so semantic hits never replace them.
            String key = chunk.getId() != null ? chunk.getId() : chunk.getText();
            if (key == null) continue;
            chunksById.putIfAbsent(key, chunk);
        }
    }

}
