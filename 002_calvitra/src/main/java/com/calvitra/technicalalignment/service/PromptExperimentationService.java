/*
 * Runs a caller-supplied extraction prompt against an opportunity's requirement documents and
 * returns the extracted terms with timing, token and per-document metrics, without persisting
 * anything. Both entry points first resolve the opportunity and its documents, then call
 * extractTerms, then build a PromptTestResultDto; they differ only in the ExtractionProgress they
 * pass in. The synchronous path logs its progress and returns the result, while the asynchronous
 * path pushes each stage over an SSE connection and sends the finished result as its last event.
 * For each document, one genre classification runs before the paragraphs are streamed in
 * fixed-size batches to the LLM. Every batch folds its terms into a single ExtractionRun that is
 * shared across all documents of the test.
 */
package com.calvitra.technicalalignment.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocumentParagraph;
import com.calvitra.documentstore.db.tables.pojos.Opportunity;
import com.calvitra.documentstore.db.tables.pojos.TaExtractedTerms;
import com.calvitra.nextgen.repository.NextgenDocumentParagraphRepository;
import com.calvitra.sse.service.EnhancedSseService;
import com.calvitra.technicalalignment.dto.ExtractedTermResultDto;
import com.calvitra.technicalalignment.dto.PromptTestRequestDto;
import com.calvitra.technicalalignment.dto.PromptTestResultDto;
import com.calvitra.technicalalignment.dto.TaOpportunityDocumentDto;
import com.calvitra.technicalalignment.dto.TaOpportunityDto;
import com.calvitra.technicalalignment.dto.TechnicalTermDto;
import com.calvitra.technicalalignment.llm.advisor.PhasedTokenUsage;
import com.calvitra.technicalalignment.repository.TechnicalAlignmentTermRepository;
import com.calvitra.utils.CSVUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jooq.JSONB;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * Service for testing different prompts on technical term extraction and synonym generation.
 * This allows experimenting with prompts without saving them to the database.
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class PromptExperimentationService {

    /**
     * SSE event names and payload keys shared by the synchronous and streaming paths, so clients
     * see the same key names in every event.
     */
    private static final String PROGRESS_EVENT = "progress";
    private static final String ERROR_EVENT = "error";
    private static final String STATUS_KEY = "status";
    private static final String STAGE_KEY = "stage";
    private static final String INITIALIZATION_STAGE = "initialization";
    private static final String EXTRACTION_STAGE = "extraction";
    private static final String UNNAMED_DOCUMENT_PREFIX = "Document ";
    /**
     * Every extracted term is reported with this batch number, whichever batch actually produced
     * it.
     */
    private static final int FIRST_BATCH_NUMBER = 1;
    /**
     * The result metrics report this value as the batch count, because ExtractionRun keeps no
     * batch tally.
     */
    private static final int BATCHES_PROCESSED_UNTRACKED = 0;

    private final TechnicalAlignmentTermRepository termRepository;
    private final NextgenDocumentParagraphRepository paragraphRepository;
    private final LLMService llmService;
    private final PromptProvider promptProvider;
    private final ObjectMapper objectMapper;
    private final EnhancedSseService enhancedSseService;

    /** The opportunity (or its absence) and its requirement documents, resolved once per test. */
    private record OpportunitySource(Opportunity opportunity, List<TaOpportunityDocumentDto> documents) {
        /**
         * Only the opportunity decides "found"; when the lookup fails, both components are null.
         */
        private boolean found() {
            return opportunity != null;
        }

        private boolean hasDocuments() {
            return documents != null && !documents.isEmpty();
        }

        /**
         * Dereferences the opportunity without a check, so callers reach it only after found() has
         * succeeded.
         */
        private String opportunityName() {
            return opportunity.getTitle();
        }
    }

    /** Reports extraction progress for one document at a time, letting the streaming path push SSE events
     *  while the non-streaming path just logs. */
    private interface ExtractionProgress {

        /**
         * Both hooks default to no-ops, so an implementation overrides only the events it cares
         * about.
         */
        default void documentStarted(int documentNumber, int totalDocuments, String documentName) {}

        default void batchCompleted(String documentName, int paragraphsProcessed, int uniqueTerms) {}
    }

    /** {@link ExtractionProgress} backed by server logs only. */
    private static final class LoggingProgress implements ExtractionProgress {
        /**
         * Only document starts are logged; batch completions fall through to the no-op default.
         */
        @Override
        public void documentStarted(int documentNumber, int totalDocuments, String documentName) {
            log.info("Processing document: {}", documentName);
        }
    }

    /** {@link ExtractionProgress} that pushes progress events to the streaming test's SSE connection. */
    private final class SseProgress implements ExtractionProgress {

        /**
         * Identifies the SSE connection that receives every event this instance sends.
         */
        private final String connectionId;

        private SseProgress(String connectionId) {
            this.connectionId = connectionId;
        }

        @Override
        public void documentStarted(int documentNumber, int totalDocuments, String documentName) {
            // Map.of rejects null values, which is why documentName must be non-null; displayName
            // guarantees that.
            sendProgressEvent(connectionId, PROGRESS_EVENT, Map.of(
                    STATUS_KEY,
                    String.format("Extracting terms from document %d of %d: %s",
                            documentNumber, totalDocuments, documentName),
                    STAGE_KEY, EXTRACTION_STAGE,
                    "currentDocument", documentNumber,
                    "totalDocuments", totalDocuments,
                    "documentName", documentName));
        }

        @Override
        public void batchCompleted(String documentName, int paragraphsProcessed, int uniqueTerms) {
            // Fires only after a full batch, so the trailing partial batch of a document produces
            // no event; termsExtracted is the run-wide unique count, not the count for this
            // document.
            sendProgressEvent(connectionId, PROGRESS_EVENT, Map.of(
                    STATUS_KEY,
                    String.format("Processing %s... (%d paragraphs)", documentName, paragraphsProcessed),
                    STAGE_KEY, EXTRACTION_STAGE,
                    "paragraphsProcessed", paragraphsProcessed,
                    "termsExtracted", uniqueTerms));
        }
    }

    /** Accumulates everything produced while extracting terms across all documents. */
    private static final class ExtractionRun {
        /**
         * One entry per accepted term per batch, duplicates included, so it can be longer than
         * uniqueTerms.
         */
        private final List<ExtractedTermResultDto> extractedTerms = new ArrayList<>();
        /**
         * Insertion order follows document order; documents with the same display name share one
         * entry, and the later count overwrites the earlier.
         */
        private final Map<String, Integer> termsPerDocument = new LinkedHashMap<>();
        /**
         * Keyed by the lower-cased term, so its size is the number of distinct terms across all
         * documents.
         */
        private final Map<String, TaExtractedTerms> uniqueTerms = new HashMap<>();
        // Token usage is kept per phase (extraction vs genre classification).
        private final PhasedTokenUsage<TaAnalysisRunRecorder.TokenPhase> usage = new PhasedTokenUsage<>();
        /**
         * Grows only when a document's paragraph stream finishes without throwing.
         */
        private int totalParagraphs;
        private long extractionDurationMs;
    }

    /**
     * Test prompts without saving them to the database.
     *
     * @param request the test request containing prompts and opportunity details
     * @return test results including extracted terms and metrics
     */
    public PromptTestResultDto testPrompts(PromptTestRequestDto request) {
        // Runs the whole test on the calling thread; an exception from resolveSource, such as the
        // orElseThrow there, propagates to the caller.
        log.info("Starting prompt testing for opportunity {} with batch size {}",
                request.getOpportunityId(), request.getParagraphBatchSize());

        // Taken before resolveSource, so totalDurationMs also includes the repository lookups, not
        // just extraction.
        long overallStartTime = System.currentTimeMillis();

        OpportunitySource source = resolveSource(request);
        // A missing opportunity and an opportunity without documents both return empty results,
        // but only the second can report the real title.
        if (!source.found()) {
            log.warn("No opportunity found with ID {} in workspace {}",
                    request.getOpportunityId(), request.getWorkspaceId());
            return buildEmptyResult(request.getOpportunityId());
        }
        if (!source.hasDocuments()) {
            log.warn("No requirement documents found for opportunity {}", request.getOpportunityId());
            return buildEmptyResult(request.getOpportunityId(), source.opportunityName());
        }

        log.info("Starting term extraction for {} documents", source.documents().size());
        ExtractionRun extraction = extractTerms(request, source.documents(), new LoggingProgress());
        log.info("Term extraction completed in {} ms. Total terms: {}",
                extraction.extractionDurationMs, extraction.extractedTerms.size());

        // The total is computed after extraction and before the result is built, so the time spent
        // assembling the result is not counted.
        long totalDurationMs = System.currentTimeMillis() - overallStartTime;
        return buildResult(request.getOpportunityId(), source, extraction, totalDurationMs);
    }

    /**
     * Test prompts with real-time streaming updates via SSE.
     *
     * @param request the test request with connection ID for SSE streaming
     */
    @Async
    public void testPromptsWithStreaming(PromptTestRequestDto request) {
        // Without a connection id there is no channel to report errors on, so the method only logs
        // and returns.
        String connectionId = request.getConnectionId();
        if (connectionId == null || connectionId.isEmpty()) {
            log.error("No connectionId provided for streaming prompt test");
            return;
        }

        // Any exception, including a NullPointerException from Map.of on a null opportunity id, is
        // turned into an error event instead of escaping the async thread.
        try {
            log.info("Starting streaming prompt test for opportunity {} with connectionId {}",
                    request.getOpportunityId(), connectionId);

            sendProgressEvent(connectionId, "test_started", Map.of(
                    "opportunityId", request.getOpportunityId(),
                    STATUS_KEY, "Initializing..."));

            long overallStartTime = System.currentTimeMillis();

            sendProgressEvent(connectionId, PROGRESS_EVENT, Map.of(
                    STATUS_KEY, "Fetching opportunity documents...",
                    STAGE_KEY, INITIALIZATION_STAGE));

            // Failures here go through failStream, which also completes the SSE connection; the
            // catch block below only sends an error event.
            OpportunitySource source = resolveSource(request);
            if (!source.found()) {
                failStream(connectionId, "No opportunity found");
                return;
            }
            if (!source.hasDocuments()) {
                failStream(connectionId, "No requirement documents found");
                return;
            }

            sendProgressEvent(connectionId, PROGRESS_EVENT, Map.of(
                    STATUS_KEY, String.format("Found %d document(s)", source.documents().size()),
                    STAGE_KEY, INITIALIZATION_STAGE,
                    "documentsFound", source.documents().size()));

            // SseProgress turns each document start and each full batch into a progress event on
            // this connection.
            ExtractionRun extraction = extractTerms(request, source.documents(), new SseProgress(connectionId));

            // Reports the unique term count, which can be smaller than the number of rows in the
            // final results.
            sendProgressEvent(connectionId, PROGRESS_EVENT, Map.of(
                    STATUS_KEY, String.format("Extracted %d unique terms in %s",
                            extraction.uniqueTerms.size(),
                            formatDuration(extraction.extractionDurationMs)),
                    STAGE_KEY, "extraction_complete",
                    "totalTerms", extraction.uniqueTerms.size(),
                    "duration", extraction.extractionDurationMs));

            long totalDurationMs = System.currentTimeMillis() - overallStartTime;
            PromptTestResultDto results = buildResult(request.getOpportunityId(), source, extraction, totalDurationMs);

            // The full result object travels inside the final event, so the client needs no
            // separate fetch.
            sendProgressEvent(connectionId, "test_complete", Map.of(
                    "results", results,
                    "totalDuration", totalDurationMs));

            log.info("Streaming prompt test completed for opportunity {}. Terms: {}",
                    request.getOpportunityId(), extraction.uniqueTerms.size());
        } catch (Exception e) {
            log.error("Error in streaming prompt test for opportunity {}: {}",
                    request.getOpportunityId(), e.getMessage(), e);
            // The message is concatenated, so an exception without a message yields a non-null
            // string ending in "null", which Map.of accepts.
            sendProgressEvent(connectionId, ERROR_EVENT, Map.of(
                    "message", "Failed to complete test: " + e.getMessage()));
        }
    }

    /**
     * Gets the current prompt templates for reference.
     *
     * @return map containing the current prompt templates
     */
    public Map<String, String> getCurrentPrompts() {
        // Keys are fixed names the client reads; the values are the prompts the provider currently
        // returns for the two template ids.
        Map<String, String> prompts = new HashMap<>();
        prompts.put("extractionPrompt", promptProvider.getPrompt("extract_technical_terms"));
        prompts.put("synonymPrompt", promptProvider.getPrompt("generate_synonyms"));
        return prompts;
    }

    /**
     * Performs two lookups: a workspace-scoped one that supplies the document list, then an
     * id-only one that supplies the Opportunity entity.
     */
    private OpportunitySource resolveSource(PromptTestRequestDto request) {
        List<TaOpportunityDto> opportunities = termRepository.findOpportunityById(
                request.getOpportunityId(),
                request.getWorkspaceId());

        // An empty or null scoped lookup is the only "not found" case; only the first element of a
        // non-empty list is used.
        if (opportunities == null || opportunities.isEmpty()) {
            return new OpportunitySource(null, null);
        }

        List<TaOpportunityDocumentDto> documents = opportunities.get(0).getDocuments();
        // If the id-only lookup comes back empty after the scoped one succeeded, orElseThrow
        // throws NoSuchElementException instead of returning a not-found source.
        Opportunity opportunity = termRepository.findOpportunityById(request.getOpportunityId()).orElseThrow();
        return new OpportunitySource(opportunity, documents);
    }

    /**
     * Extracts terms from every document. A failure in one document is logged and extraction
     * continues with the remaining documents.
     */
    private ExtractionRun extractTerms(PromptTestRequestDto request,
                                       List<TaOpportunityDocumentDto> documents,
                                       ExtractionProgress progress) {
        // A single run collects the output of all documents, so its unique-term map de-duplicates
        // across documents as well as within one.
        ExtractionRun extraction = new ExtractionRun();
        long extractionStartTime = System.currentTimeMillis();

        for (int documentIndex = 0; documentIndex < documents.size(); documentIndex++) {
            TaOpportunityDocumentDto document = documents.get(documentIndex);
            String name = displayName(document);
            // Document numbers shown to progress listeners are 1-based, for example "document 2 of
            // 3".
            progress.documentStarted(documentIndex + 1, documents.size(), name);
            extractFromDocument(request, document, name, extraction, progress);
        }

        extraction.extractionDurationMs = System.currentTimeMillis() - extractionStartTime;
        return extraction;
    }

    /**
     * Streams one document's paragraphs, running the extraction prompt per batch. The genre
     * classification token usage is recorded on the extraction's usage tracker so the run's totals
     * can be split by phase.
     */
    private void extractFromDocument(PromptTestRequestDto request,
                                     TaOpportunityDocumentDto document,
                                     String documentName,
                                     ExtractionRun extraction,
                                     ExtractionProgress progress) {
        // Single-element arrays let the forEach lambda below update the counters, because captured
        // locals must be effectively final.
        int[] paragraphCounter = {0};
        int[] documentTermCounter = {0};

        // Classify the document's genre once; the resulting hint is passed to every batch's extraction.
        String contextHint;
        // A classification failure skips the whole document: it is recorded with zero terms and
        // its paragraphs are neither read nor counted.
        try {
            contextHint = classifyGenre(document, extraction.usage);
        } catch (Exception e) {
            log.error("Error classifying document {}: {}", documentName, e.getMessage(), e);
            extraction.termsPerDocument.put(documentName, documentTermCounter[0]);
            return;
        }

        // Try-with-resources closes the paragraph stream even when a batch throws partway through.
        try (var paragraphStream = paragraphRepository.streamParagraphsByDocumentId(document.getDocumentId())) {
            List<NextgenDocumentParagraph> paragraphBatch = new ArrayList<>();

            paragraphStream.forEach(paragraph -> {
                paragraphBatch.add(paragraph);
                paragraphCounter[0]++;

                // Equality against the batch size flushes a batch as soon as it fills; with size
                // 10 and 25 paragraphs, two batches of 10 run here and 5 run after the loop. A
                // size of zero or less never matches, so all paragraphs go into one final batch.
                if (paragraphBatch.size() == request.getParagraphBatchSize()) {
                    documentTermCounter[0] += processParagraphBatch(
                            paragraphBatch, request.getExtractionPrompt(), documentName, contextHint, extraction);
                    // Clearing rather than reallocating reuses the list; processParagraphBatch has
                    // already copied the texts it needs.
                    paragraphBatch.clear();
                    progress.batchCompleted(documentName, paragraphCounter[0], extraction.uniqueTerms.size());
                }
            });

            // Flushes the leftover paragraphs, which are fewer than one full batch.
            if (!paragraphBatch.isEmpty()) {
                documentTermCounter[0] += processParagraphBatch(
                        paragraphBatch, request.getExtractionPrompt(), documentName, contextHint, extraction);
            }

            // Skipped when the stream throws, so totalParagraphs leaves out a failed document even
            // though terms from its earlier batches remain in the run.
            extraction.totalParagraphs += paragraphCounter[0];
        } catch (Exception e) {
            // Errors are contained per document; terms already added stay in the run, and the
            // partial count is still recorded below.
            log.error("Error processing document {}: {}", documentName, e.getMessage(), e);
        }

        extraction.termsPerDocument.put(documentName, documentTermCounter[0]);
    }

    /**
     * Classifies one document's genre from its genre sample. Token usage is tallied into the run's usage
     * under {@link TaAnalysisRunRecorder.TokenPhase#GENRE_CLASSIFY}.
     */
    private String classifyGenre(TaOpportunityDocumentDto document,
                                 PhasedTokenUsage<TaAnalysisRunRecorder.TokenPhase> usage) {
        // The callback records this call's tokens under the classification phase, so the reported
        // totals include classification as well as extraction.
        return llmService.classifyDocumentGenre(buildGenreSample(document.getDocumentId()),
                (promptTokens, completionTokens) -> usage.record(
                        TaAnalysisRunRecorder.TokenPhase.GENRE_CLASSIFY, promptTokens, completionTokens));
    }

    /**
     * Builds the genre sample for one document from its paragraph texts. Returns an empty string when
     * the document has no paragraphs.
     */
    private String buildGenreSample(Integer documentId) {
        // Counting first avoids opening a stats stream for an empty document and gives the sample
        // builder the total paragraph count.
        int paragraphCount = paragraphRepository.countParagraphsByDocumentIds(List.of(documentId));
        if (paragraphCount <= 0) {
            return "";
        }
        try (var statsStream = paragraphRepository.streamParagraphsStatsByDocumentId(documentId)) {
            // Each raw stats value is wrapped as JSONB so the same text extraction is used as for
            // batch paragraphs; entries without text map to null.
            String genreSample = GenreSampleBuilder
                    .build(statsStream.map(stats -> extractTextFromStats(JSONB.jsonb(stats))), paragraphCount);
            log.info("Built genre sample for document {}: {} chars from {} paragraphs",
                    documentId, genreSample.length(), paragraphCount);
            return genreSample;
        }
    }

    /**
     * Extracts terms from one paragraph batch and folds them into the run, returning how many were added.
     */
    private int processParagraphBatch(List<NextgenDocumentParagraph> paragraphs,
                                      String customPrompt,
                                      String documentName,
                                      String contextHint,
                                      ExtractionRun extraction) {
        // Paragraphs whose stats are missing, unparsable, lack a "text" field or hold only
        // whitespace are dropped before the LLM sees them.
        List<String> paragraphTexts = paragraphs.stream()
                .map(p -> extractTextFromStats(p.getStats()))
                .filter(text -> text != null && !text.trim().isEmpty())
                .toList();

        // A batch with no usable text makes no LLM call and adds nothing, so its tokens are not
        // counted.
        if (paragraphTexts.isEmpty()) {
            return 0;
        }

        // Joined batch text; each candidate term must appear in it to be kept.
        String combinedText = String.join(" ", paragraphTexts);

        // Each call's token counts are recorded under the extraction phase through the callback,
        // separately from classification.
        List<TechnicalTermDto> extractedTerms = llmService.extractTechnicalTermsWithCustomPrompt(
                paragraphTexts, customPrompt, contextHint,
                (promptTokens, completionTokens) -> extraction.usage.record(
                        TaAnalysisRunRecorder.TokenPhase.EXTRACT, promptTokens, completionTokens));

        int termsAdded = 0;
        for (TechnicalTermDto termDto : extractedTerms) {
            // The shape check runs first, so a malformed term is rejected before the text search.
            if (!ExtractedTermValidator.hasValidShape(termDto.getTerm())) {
                log.debug("Rejecting term '{}' - fails term shape rules", termDto.getTerm());
                continue;
            }
            if (!ExtractedTermValidator.isPresentInText(termDto.getTerm(), combinedText)) {
                log.debug("Rejecting term '{}' - not found in the paragraph batch", termDto.getTerm());
                continue;
            }
            // Lower-casing makes "API" and "api" one unique term; the spelling and category from
            // the first occurrence are the ones kept.
            String termKey = termDto.getTerm().toLowerCase();
            if (!extraction.uniqueTerms.containsKey(termKey)) {
                TaExtractedTerms tempTerm = new TaExtractedTerms();
                tempTerm.setTerm(termDto.getTerm());
                tempTerm.setCategory(termDto.getCategory());
                extraction.uniqueTerms.put(termKey, tempTerm);
            }

            // Synonym generation isn't part of the prompt-testing flow; they're left empty.
            extraction.extractedTerms.add(ExtractedTermResultDto.builder()
                    .term(termDto.getTerm())
                    .category(termDto.getCategory())
                    .sourceDocumentName(documentName)
                    .batchNumber(FIRST_BATCH_NUMBER)
                    .synonyms(new ArrayList<>())
                    .build());
            // Counts every accepted row, duplicates included, and feeds the per-document total in
            // termsPerDocument.
            termsAdded++;
        }
        return termsAdded;
    }

    /**
     * Extract text content from the stats JSONB field.
     */
    private String extractTextFromStats(JSONB stats) {
        // Every failure path returns null rather than throwing, so one bad paragraph is filtered
        // out without aborting its batch.
        if (stats == null) {
            return null;
        }

        try {
            JsonNode statsNode = objectMapper.readTree(stats.data());
            if (statsNode == null || !statsNode.has("text")) {
                return null;
            }
            // A non-textual "text" value comes back as Jackson's asText rendering of that node.
            return statsNode.get("text").asText();
        } catch (Exception e) {
            log.error("Error extracting text from stats JSONB: {}", e.getMessage());
            return null;
        }
    }

    /**
     * Only called after found() and hasDocuments(), so opportunityName and the document list are
     * safe to dereference here.
     */
    private PromptTestResultDto buildResult(Integer opportunityId,
                                            OpportunitySource source,
                                            ExtractionRun extraction,
                                            long totalDurationMs) {
        return PromptTestResultDto.builder()
                .opportunityId(opportunityId)
                .opportunityName(source.opportunityName())
                .extractedTerms(extraction.extractedTerms)
                .metrics(PromptTestResultDto.ExecutionMetrics.builder()
                        .extractionDurationMs(extraction.extractionDurationMs)
                        .totalDurationMs(totalDurationMs)
                        .totalTermsExtracted(extraction.uniqueTerms.size())
                        .totalBatchesProcessed(BATCHES_PROCESSED_UNTRACKED)
                        .promptTokens(extraction.usage.promptTotal())
                        .completionTokens(extraction.usage.completionTotal())
                        .totalTokens(totalOrNull(extraction.usage.promptTotal(), extraction.usage.completionTotal()))
                        .llmCalls(extraction.usage.llmCalls())
                        .extractionDurationFormatted(formatDuration(extraction.extractionDurationMs))
                        .totalDurationFormatted(formatDuration(totalDurationMs))
                        .build())
                .documentsSummary(PromptTestResultDto.DocumentsSummary.builder()
                        .totalDocuments(source.documents().size())
                        .totalParagraphs(extraction.totalParagraphs)
                        .documentNames(source.documents().stream()
                                .map(PromptExperimentationService::displayName)
                                .toList())
                        .termsPerDocument(extraction.termsPerDocument)
                        .build())
                .build();
    }

    /**
     * Used when no opportunity exists, so no title is available.
     */
    private PromptTestResultDto buildEmptyResult(Integer opportunityId) {
        return buildEmptyResult(opportunityId, "Unknown");
    }

    /**
     * Token fields are null rather than zero, matching buildResult's convention that null means no
     * usage was reported.
     */
    private PromptTestResultDto buildEmptyResult(Integer opportunityId, String opportunityName) {
        return PromptTestResultDto.builder()
                .opportunityId(opportunityId)
                .opportunityName(opportunityName)
                .extractedTerms(new ArrayList<>())
                .metrics(PromptTestResultDto.ExecutionMetrics.builder()
                        .extractionDurationMs(0L)
                        .totalDurationMs(0L)
                        .totalTermsExtracted(0)
                        .totalBatchesProcessed(0)
                        .promptTokens(null)
                        .completionTokens(null)
                        .totalTokens(null)
                        .llmCalls(0)
                        .extractionDurationFormatted("0s")
                        .totalDurationFormatted("0s")
                        .build())
                .documentsSummary(PromptTestResultDto.DocumentsSummary.builder()
                        .totalDocuments(0)
                        .totalParagraphs(0)
                        .documentNames(new ArrayList<>())
                        .termsPerDocument(new HashMap<>())
                        .build())
                .build();
    }

    /**
     * Falls back to the prefix plus the id, for example "Document 42", so a name is never null.
     */
    private static String displayName(TaOpportunityDocumentDto document) {
        return document.getDocumentName() != null
                ? document.getDocumentName()
                : UNNAMED_DOCUMENT_PREFIX + document.getDocumentId();
    }

    /** Complete a streaming run that produced no results, telling the client why. */
    private void failStream(String connectionId, String message) {
        // The error event is sent before the connection is completed, so the client receives the
        // reason first.
        sendProgressEvent(connectionId, ERROR_EVENT, Map.of("message", message));
        enhancedSseService.complete(connectionId, Map.of(STATUS_KEY, "error"));
    }

    /** Sums the token counts, or returns null when neither count is known. */
    private Integer totalOrNull(Integer promptTokens, Integer completionTokens) {
        // Example: null prompt tokens and 50 completion tokens give 50; two nulls stay null.
        if (promptTokens == null && completionTokens == null) {
            return null;
        }
        return (promptTokens == null ? 0 : promptTokens) + (completionTokens == null ? 0 : completionTokens);
    }

    /**
     * Formats duration in milliseconds to human-readable format.
     * - If less than 1 minute: seconds with 1 decimal (e.g., "5.5s")
     * - If 1 minute or more: minutes and seconds (e.g., "1m 30s", "7m 34s")
     * - If 1 hour or more: hours, minutes, and seconds (e.g., "1h 2m 30s")
     */
    private String formatDuration(long durationMs) {
        // Integer division truncates, so 59999 ms counts as 59 seconds and takes the short form,
        // printing "60.0s" after rounding.
        long durationSeconds = durationMs / 1000;

        if (durationSeconds < 60) {
            // String.format uses the default locale, so the decimal separator can differ between
            // servers.
            double seconds = durationMs / 1000.0;
            return String.format("%.1fs", seconds);
        }

        // Example: 3750000 ms is 3750 s, which is 62 min 30 s and becomes "1h 2m 30s" below;
        // 454000 ms gives "7m 34s".
        long minutes = durationSeconds / 60;
        long seconds = durationSeconds % 60;

        if (minutes < 60) {
            return String.format("%dm %ds", minutes, seconds);
        }

        long hours = minutes / 60;
        minutes = minutes % 60;
        return String.format("%dh %dm %ds", hours, minutes, seconds);
    }

    /**
     * Converts test results to CSV format with headers across four columns: term, category, synonyms
     * and source document. Rows are sorted by category, then by term.
     *
     * @param results the test results
     * @return CSV formatted string
     */
    public String convertResultsToCsv(PromptTestResultDto results) throws IOException {
        // Sorts a copy so the result object's list keeps its original order; a null term list
        // makes this constructor throw.
        List<ExtractedTermResultDto> sortedTerms = new ArrayList<>(results.getExtractedTerms());
        // Null categories and terms sort as empty strings, so they come first; comparison ignores
        // case.
        sortedTerms.sort((a, b) -> {
            // First sort by category
            String catA = a.getCategory() != null ? a.getCategory() : "";
            String catB = b.getCategory() != null ? b.getCategory() : "";
            int categoryCompare = catA.compareToIgnoreCase(catB);
            if (categoryCompare != 0) {
                return categoryCompare;
            }

            // Then sort by term within category
            String termA = a.getTerm() != null ? a.getTerm() : "";
            String termB = b.getTerm() != null ? b.getTerm() : "";
            return termA.compareToIgnoreCase(termB);
        });

        List<String[]> rows = new ArrayList<>();
        // The header row goes in first so it stays above the sorted data rows.
        rows.add(new String[]{"Term", "Category", "Synonyms", "Source Document"}); // Headers

        for (ExtractedTermResultDto term : sortedTerms) {
            // Null fields become empty cells, and synonyms are joined with "; " into one cell.
            rows.add(new String[]{
                    Objects.toString(term.getTerm(), ""),
                    Objects.toString(term.getCategory(), ""),
                    term.getSynonyms() != null ? String.join("; ", term.getSynonyms()) : "",
                    Objects.toString(term.getSourceDocumentName(), "")
            });
        }

        return CSVUtils.formatToCSV(rows);
    }

    /**
     * Helper method to send progress events via SSE.
     */
    private void sendProgressEvent(String connectionId, String eventType, Map<String, Object> data) {
        // Send failures are logged and swallowed, so a dropped SSE client never interrupts the
        // extraction that is reporting progress.
        try {
            enhancedSseService.sendMessage(connectionId, eventType, data, null);
        } catch (Exception e) {
            log.error("Failed to send progress event {} to connectionId {}: {}",
                    eventType, connectionId, e.getMessage());
        }
    }
}
