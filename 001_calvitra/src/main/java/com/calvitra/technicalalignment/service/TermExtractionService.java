package com.calvitra.technicalalignment.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.documentstore.db.enums.TaOwnerType;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocumentParagraph;
import com.calvitra.documentstore.db.tables.pojos.TaAnalyses;
import com.calvitra.documentstore.db.tables.pojos.TaExtractedTerms;
import com.calvitra.nextgen.repository.NextgenDocumentParagraphRepository;
import com.calvitra.systemaisettings.service.AiFeatureToggleService;
import com.calvitra.technicalalignment.dto.TaAnalysisEventType;
import com.calvitra.technicalalignment.dto.TaOpportunityDocumentDto;
import com.calvitra.technicalalignment.dto.TaOpportunityDto;
import com.calvitra.technicalalignment.dto.TechnicalTermDto;
import com.calvitra.technicalalignment.exception.AnalysisCancelledException;
import com.calvitra.technicalalignment.exception.LlmProcessingException;
import com.calvitra.technicalalignment.llm.CategoryReconciler;
import com.calvitra.technicalalignment.owner.TaDocumentSource;
import com.calvitra.technicalalignment.owner.TaDocumentSourceRegistry;
import com.calvitra.technicalalignment.repository.TechnicalAlignmentAnalysisRepository;
import com.calvitra.technicalalignment.repository.TechnicalAlignmentDocumentRepository;
import com.calvitra.technicalalignment.repository.TechnicalAlignmentTermRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jooq.JSONB;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Service responsible for extracting technical terms from opportunity documents using an LLM.
 * 
 * This service extracts technical terms from opportunity documents using language model processing.
 */
@Service
@Slf4j
@RequiredArgsConstructor
public class TermExtractionService {
    private final TechnicalAlignmentTermRepository termRepository;
    private final TechnicalAlignmentAnalysisRepository analysisRepository;
    private final TechnicalAlignmentDocumentRepository documentRepository;
    private final NextgenDocumentParagraphRepository paragraphRepository;
    private final LLMService llmService;
    private final ObjectMapper objectMapper;
    private final TaDocumentSourceRegistry documentSourceRegistry;

    @Lazy
    @Autowired
    private TaAnalysisRunRecorder runRecorder;

    @Lazy
    @Autowired
    private AiFeatureToggleService aiFeatureToggleService;

    /**
     * Upper bound of paragraphs per extraction call: a 450-paragraph document makes three calls,
     * of 200, 200 and 50.
     */
    private static final int PARAGRAPH_BATCH_SIZE = 200;

    private static final String NO_SELECTED_DOCUMENTS_RESOLVED = "None of the documents selected for this analysis could be resolved";

    private static final String NO_DOCUMENTS_AVAILABLE = "No documents are available to analyse for this analysis";

    /**
     * {@code contextHint} is the document's classification block and
     * {@code regionMap} is parsed from it. {@code BatchPosition}
     * is computed per batch, once the stream shows how far through the
     * document the batch sits. The canonicalisers are shared across the
     * whole analysis so paragraph batches feed the same vocabulary.
     */
    private record ExtractionContext(
            String contextHint,
            DocumentRegionMap regionMap,
            CategoryCanonicaliser categoryCanonicaliser,
            ConceptCanonicaliser conceptCanonicaliser) {}

    private record BatchPosition(double startPercent, double endPercent) {}

    /** A document plus the background block classified for it; the block carries the reconciled shared category names once reconciliation has run. */
    private record ClassifiedDocument(TaOpportunityDocumentDto document, String contextHint) {}

    /**
     * Extract technical terms from all documents associated with the opportunities for a given analysis.
     * 
     * @param analysis The TaAnalyses to extract terms from 
     * @param notificationCallback Optional callback for sending notifications about document processing
     * @return List of TaExtractedTerms created
     * @throws LlmProcessingException if no documents could be resolved or extraction failed for every document
     */
    public List<TaExtractedTerms> extractTermsFromOwnerDocuments(TaAnalyses analysis, 
                                                                  BiConsumer<TaAnalysisEventType, String> notificationCallback) {
        
        List<TaExtractedTerms> extractedTerms = new ArrayList<>();
        List<String> failedDocuments = new ArrayList<>();

        /**
         * The canonicalisers and the reconciled category list span the
         * whole analysis, so every document feeds the same vocabulary.
         */
        CategoryCanonicaliser categoryCanonicaliser = new CategoryCanonicaliser();
        ConceptCanonicaliser conceptCanonicaliser = new ConceptCanonicaliser();

        /**
         * Resolve the analysis's documents through the owner module's
         * source, then give every document its own background block:
         * pass 1 classifies per document, the reconciliation call picks
         * one shared category list for the whole analysis, and pass 3
         * runs per document with that list.
         */
        List<TaOpportunityDocumentDto> documents = resolveDocuments(analysis);
        runRecorder.recordDocumentCount(analysis.getId(), documents.size());
        // toList() runs pass 1 for every document before reconciliation starts. A switched-off
        // toggle throws AnalysisCancelledException out of this whole method, while a
        // classification failure only leaves that document with an empty hint.
        List<ClassifiedDocument> classified = documents.stream()
                .map(document -> {
                    requireAnalysisAiEnabled(analysis.getId());
                    return classifyDocument(document, analysis.getId());
                })
                .toList();
        // Reconciliation is not wrapped in a try, so an exception from it propagates out of this
        // method before any document is processed.
        List<ClassifiedDocument> reconciled =
                applySharedCategories(classified, categoryCanonicaliser, analysis.getId());

        for (ClassifiedDocument classifiedDocument : reconciled) {
            // Checked outside processDocument, so a cancellation is not caught there as a
            // per-document failure and ends the run.
            requireAnalysisAiEnabled(analysis.getId());
            processDocument(classifiedDocument, analysis, extractedTerms, failedDocuments, notificationCallback,
                    categoryCanonicaliser, conceptCanonicaliser);
        }

        // Counts only rows created in this run; renames replace entries in place and do not change
        // the size.
        runRecorder.recordTermsExtracted(analysis.getId(), extractedTerms.size());

        int totalDocuments = documents.size();
        // A document that succeeded with zero terms is not a failure. With 3 documents, 3 failures
        // throws, while 2 failures only warns and returns the third document's terms.
        if (!failedDocuments.isEmpty() && failedDocuments.size() == totalDocuments) {
            // Every document failed - no usable termset was produced.
            throw new LlmProcessingException("Term extraction failed for all "
                + totalDocuments + " documents: "
                + String.join(", ", failedDocuments));
        }
        if (!failedDocuments.isEmpty()) {
            // Partial failure: keep the extracted terms but surface the incompleteness.
            log.warn("Term extraction failed for {} of {} documents: {}",
                    failedDocuments.size(), totalDocuments, String.join(", ", failedDocuments));
        }

        return extractedTerms;
    }

    /**
     * Resolve the analysis's documents into flat {@link TaOpportunityDocumentDto}s:
     * analyses run against an explicit document selection use that selection,
     * analyses without a stored selection use every document the owner's
     * source finds, and that set is then linked to the analysis.
     */
    private List<TaOpportunityDocumentDto> resolveDocuments(TaAnalyses analysis) {
        TaOwnerType ownerType = analysis.getOwnerType();
        TaDocumentSource documentSource = documentSourceRegistry.get(ownerType);

        List<Integer> storedDocumentIds =
                documentRepository.getDocumentIdsFromAnalysis(analysis.getId());
        // Null or empty stored IDs fall through to owner-wide discovery. Only that path links
        // documents, and a stored selection is never re-linked.
        if (storedDocumentIds != null && !storedDocumentIds.isEmpty()) {
            log.info("Using {} stored documents for analysis {}",
                    storedDocumentIds.size(), analysis.getId());
            List<TaOpportunityDocumentDto> stored =
                    flatten(documentSource.resolveSelectedDocuments(analysis.getOwnerId(),
                            analysis.getWorkspaceId(), storedDocumentIds.toArray(new Integer[0])));
            // An empty resolution throws rather than falling back to discovery. A partial
            // resolution proceeds silently with the documents that were found.
            if (stored.isEmpty()) {
                // Documents were selected but none resolved.
                log.error("Analysis {}: none of the {} selected documents resolved for owner {}/{} in workspace {}. Requested document IDs: {}",
                        analysis.getId(), storedDocumentIds.size(), ownerType,
                        analysis.getOwnerId(), analysis.getWorkspaceId(), storedDocumentIds);
                throw new LlmProcessingException(NO_SELECTED_DOCUMENTS_RESOLVED);
            }
            return stored;
        }

        List<TaOpportunityDocumentDto> documents =
                flatten(documentSource.findDocuments(analysis.getOwnerId(),
                        analysis.getWorkspaceId()));

        List<Integer> resolvedDocIds = documents.stream()
                .map(TaOpportunityDocumentDto::getDocumentId)
                .toList();
        // Throws before linking, so nothing is written for an owner with no documents.
        if (resolvedDocIds.isEmpty()) {
            log.error("Analysis {}: no documents are available to analyse for owner {}/{} in workspace {}",
                    analysis.getId(), ownerType, analysis.getOwnerId(), analysis.getWorkspaceId());
            throw new LlmProcessingException(NO_DOCUMENTS_AVAILABLE);
        }
        analysisRepository.linkDocumentsToAnalysis(analysis.getId(), resolvedDocIds);
        log.info("Stored {} resolved document IDs for analysis {}", resolvedDocIds.size(), analysis.getId());
        return documents;
    }

    /** Flatten the source's documents-per-opportunity DTOs into one document per row. */
    private List<TaOpportunityDocumentDto> flatten(List<TaOpportunityDto> opportunities) {
        // A null list or null per-opportunity documents yields nothing, and the callers then throw
        // their no-documents errors.
        if (opportunities == null) {
            return List.of();
        }
        return opportunities.stream()
                .filter(opportunity -> opportunity.getDocuments() != null)
                .flatMap(opportunity -> opportunity.getDocuments().stream())
                .toList();
    }

    /**
     * Pass 1 for one document: gather the genre sample and let the LLM
     * classify it. Best-effort - a failed classification does not block
     * the extraction, so the document simply proceeds without context.
     */
    private ClassifiedDocument classifyDocument(TaOpportunityDocumentDto document, Integer analysisId) {
        // Any exception, including from building the sample, is swallowed here and the document
        // continues with an empty hint.
        try {
            return new ClassifiedDocument(document,
                    llmService.classifyDocumentGenre(buildGenreSample(document.getDocumentId()),
                            runRecorder.tokenSink(analysisId, TaAnalysisRunRecorder.TokenPhase.GENRE_CLASSIFY)));
        } catch (Exception e) {
            log.warn("Genre classification failed for document {}, proceeding without it: {}",
                    document.getDocumentId(), e.getMessage());
            return new ClassifiedDocument(document, "");
        }
    }

    /**
     * Stops the run with an {@link AnalysisCancelledException} once analysis
     * AI has been switched off; checked before each LLM phase.
     */
    void requireAnalysisAiEnabled(Integer analysisId) {
        // The toggle is read on every call, so switching it off takes effect at the next check.
        if (!aiFeatureToggleService.isAnalysisAiEnabled()) {
            throw new AnalysisCancelledException(analysisId);
        }
    }

    /**
     * Pass 2 for the whole analysis: hand every classified document to
     * the LLM as a batch and get back one shared category-name set. Each
     * document's background block then carries the SHARED names, so every
     * document's pass-3 extraction uses the same vocabulary. Returns the
     * documents unchanged when reconciliation produced nothing - pass 3
     * simply keeps each document's own list.
     */
    private List<ClassifiedDocument> applySharedCategories(List<ClassifiedDocument> classified,
            CategoryCanonicaliser categoryCanonicaliser,
            Integer analysisId) {
        // No LLM call is made for an empty list.
        if (classified.isEmpty()) {
            return classified;
        }
        List<CategoryReconciler.DocumentCandidate> candidates = classified.stream()
                .map(classifiedDocument -> new CategoryReconciler.DocumentCandidate(
                        documentNameOf(classifiedDocument.document()),
                        ClassificationAnswers.valueOf(classifiedDocument.contextHint(), "Document Subject Matter"),
                        ClassificationCategories.parse(classifiedDocument.contextHint())))
                .toList();

        List<String> sharedCategories = llmService.reconcileDocumentCategories(candidates,
                runRecorder.tokenSink(analysisId, TaAnalysisRunRecorder.TokenPhase.RECONCILE));
        // Nothing is reserved in the canonicaliser on this path, so categories build up only from
        // the terms as they are saved.
        if (sharedCategories.isEmpty()) {
            log.warn("No reconciled categories for analysis - each document keeps its own list");
            return classified;
        }
        log.info("Reconciled {} documents onto {} shared categories: {}", classified.size(),
                sharedCategories.size(), sharedCategories);
        /**
         * Seed the canonicaliser's running list with the reconciled
         * names first.
         */
        sharedCategories.forEach(categoryCanonicaliser::reserve);
        // Output order matches input order, and each hint's own category list is replaced by the
        // shared one.
        return classified.stream()
                .map(classifiedDocument -> new ClassifiedDocument(
                        classifiedDocument.document(),
                        ClassificationCategories.replaceIn(classifiedDocument.contextHint(), sharedCategories)))
                .toList();
    }

    private String documentNameOf(TaOpportunityDocumentDto document) {
        // This name is what appears in notifications and in failedDocuments. Two documents with
        // the same name are listed twice.
        return document.getDocumentName() != null ? document.getDocumentName() : "Document " + document.getDocumentId();
    }

    private void processDocument(ClassifiedDocument classifiedDocument,
                                TaAnalyses analysis,
                                List<TaExtractedTerms> extractedTerms,
                                List<String> failedDocuments,
                                BiConsumer<TaAnalysisEventType, String> notificationCallback,
                                CategoryCanonicaliser categoryCanonicaliser,
                                ConceptCanonicaliser conceptCanonicaliser) {

        TaOpportunityDocumentDto document = classifiedDocument.document();
        Integer documentId = document.getDocumentId();
        String documentName = documentNameOf(document);
        // The term count is taken as the growth of the shared list, so terms already created by
        // earlier documents are not counted again for this one.
        int initialTermCount = extractedTerms.size();

        if (notificationCallback != null) {
            notificationCallback.accept(
                TaAnalysisEventType.DOCUMENT_EXTRACTION_STARTED,
                "Starting term extraction for document: " + documentName
            );
        }

        log.info("Processing document {} for technical term extraction", documentId);

        // Both catches record the document as failed and return normally, so the loop continues.
        // Terms saved by batches that ran before the failure stay stored and in the list.
        try {
            /**
             * The background block classification built plus this
             * document's region map - batch passages later say where
             * they are.
             */
            String contextHint = classifiedDocument.contextHint();
            ExtractionContext context = new ExtractionContext(
                    contextHint, DocumentRegionMap.parse(contextHint),
                    categoryCanonicaliser, conceptCanonicaliser);
            streamParagraphBatches(documentId, analysis, extractedTerms, context);
            int termsExtracted = extractedTerms.size() - initialTermCount;

            if (notificationCallback != null) {
                notificationCallback.accept(
                    TaAnalysisEventType.DOCUMENT_EXTRACTION_COMPLETED,
                    "Completed term extraction for document: " + documentName + " - extracted " + termsExtracted + " terms"
                );
            }
        } catch (LlmProcessingException e) {
            log.error("LLM extraction failed for document {} ({}): {}", documentId, documentName, e.getMessage(), e);
            failedDocuments.add(documentName);
        } catch (Exception e) {
            log.error("Error processing document {}: {}", documentId, e.getMessage(), e);
            failedDocuments.add(documentName);
        }
    }

    private void processParagraphBatch(List<NextgenDocumentParagraph> paragraphs,
                                      TaAnalyses analysis,
                                      List<TaExtractedTerms> extractedTerms,
                                      ExtractionContext context,
                                      BatchPosition position) {

        // Paragraphs with null stats, unparsable JSON, no "text" field or blank text are dropped.
        // If all are dropped, no LLM call is made.
        List<String> paragraphTexts = paragraphs.stream()
            .map(paragraph -> extractTextFromStats(paragraph.getStats()))
            .filter(text -> text != null && !text.trim().isEmpty())
            .toList();
        
        if (paragraphTexts.isEmpty()) {
            return;
        }

        /**
         * The same paragraph text the LLM sees; every returned term must
         * appear in it before anything is stored.
         */
        String combinedText = String.join(" ", paragraphTexts);

        List<TechnicalTermDto> terms = llmService.extractTechnicalTerms(
                paragraphTexts, contextHintForBatch(context, position),
                runRecorder.tokenSink(analysis.getId(), TaAnalysisRunRecorder.TokenPhase.EXTRACT));

        // Terms that fail either check are only logged at debug. Shape is checked before presence.
        for (TechnicalTermDto termDto : terms) {
            if (!ExtractedTermValidator.hasValidShape(termDto.getTerm())) {
                log.debug("Rejecting term '{}' - fails term shape rules", termDto.getTerm());
                continue;
            }
            if (!ExtractedTermValidator.isPresentInText(termDto.getTerm(), combinedText)) {
                log.debug("Rejecting term '{}' - not found in the paragraph batch", termDto.getTerm());
                continue;
            }
            // saveTerm catches its own errors, so one bad term does not stop the rest of the
            // batch.
            saveTerm(termDto, analysis.getId(), extractedTerms,
                    context.categoryCanonicaliser(), context.conceptCanonicaliser());
        }
    }

    /**
     * The classification block, a blank line, and the batch's position line.
     */
    private String contextHintForBatch(ExtractionContext context, BatchPosition position) {
        // For a batch covering 0 to 44.4%, this gives the hint, an empty line, then "THIS PASSAGE
        // SITS AT: " followed by the region map's description of that range. The line separator
        // depends on the platform.
        return context.contextHint()
                + System.lineSeparator()
                + System.lineSeparator()
                + "THIS PASSAGE SITS AT: "
                + context.regionMap().describeOverlap(position.startPercent(), position.endPercent());
    }

    /**
     * Stream a document's paragraphs into bounded LLM batches. The total
     * count supplies the percentage denominator so each batch knows how
     * far through the document it sits.
     */
    private void streamParagraphBatches(Integer documentId,
                                        TaAnalyses analysis,
                                        List<TaExtractedTerms> extractedTerms,
                                        ExtractionContext context) {

        // The count comes from a separate query from the stream, so the two can disagree.
        // batchPosition clamps only the end percentage.
        int paragraphCount = paragraphRepository.countParagraphsByDocumentIds(List.of(documentId));

        try (Stream<NextgenDocumentParagraph> paragraphStream =
                 paragraphRepository.streamParagraphsByDocumentId(documentId)) {

            List<NextgenDocumentParagraph> paragraphBatch = new ArrayList<>();
            // Single-element arrays let the forEach lambda update these counters, since it can
            // only capture effectively final locals.
            int[] batchStartIndex = {0};
            int[] seen = {0};

            paragraphStream.forEach(paragraph -> {
                paragraphBatch.add(paragraph);
                seen[0]++;
                // The same list is cleared and reused after each flush. processParagraphBatch
                // keeps only texts derived from it, never the list itself.
                if (paragraphBatch.size() == PARAGRAPH_BATCH_SIZE) {
                    processParagraphBatch(paragraphBatch, analysis, extractedTerms, context,
                            batchPosition(batchStartIndex[0], seen[0], paragraphCount));
                    paragraphBatch.clear();
                    // The next batch starts at the first paragraph not yet sent. With 450
                    // paragraphs the batches cover 0-200, 200-400 and 400-450.
                    batchStartIndex[0] = seen[0];
                }
            });

            // Flushes the trailing partial batch. A document with no paragraphs makes no call at
            // all.
            if (!paragraphBatch.isEmpty()) {
                processParagraphBatch(paragraphBatch, analysis, extractedTerms, context,
                        batchPosition(batchStartIndex[0], seen[0], paragraphCount));
            }
        }
    }

    private BatchPosition batchPosition(int startIndex, int endIndexExclusive, int paragraphCount) {
        // A zero or negative count would make the percentages infinite or NaN, so the whole
        // document is reported as 0 to 100 instead.
        if (paragraphCount <= 0) {
            return new BatchPosition(0d, 100d);
        }
        double start = 100d * startIndex / paragraphCount;
        // With 450 paragraphs, indices 200-400 give 44.4 to 88.9. The end is capped at 100 when
        // the stream yields more rows than were counted, but the start is not capped.
        double end = Math.min(100d, 100d * endIndexExclusive / paragraphCount);
        return new BatchPosition(start, end);
    }

    /**
     * Build the representative document prompt input ("genre sample")
     * with {@link GenreSampleBuilder}. Streams paragraph stats one at a
     * time so the full body never materialises in memory.
     */
    private String buildGenreSample(Integer documentId) {
        // With no paragraphs, an empty sample is returned without opening a stream.
        int paragraphCount = paragraphRepository.countParagraphsByDocumentIds(List.of(documentId));
        if (paragraphCount <= 0) {
            return "";
        }
        try (Stream<String> statsStream = paragraphRepository.streamParagraphsStatsByDocumentId(documentId)) {
            String sample = GenreSampleBuilder.build(
                    statsStream.map(stats -> extractTextFromStats(JSONB.jsonb(stats))),
                    paragraphCount);
            log.info("Built genre sample for document {}: {} chars from {} paragraphs",
                    documentId, sample.length(), paragraphCount);
            return sample;
        }
    }

    /**
     * Returns null for null stats, unparsable JSON or a missing "text" field. A parse error is
     * logged but never thrown.
     */
    private String extractTextFromStats(JSONB stats) {
        if (stats == null) {
            return null;
        }
        
        try {
            JsonNode jsonNode = objectMapper.readTree(stats.data());
            if (jsonNode != null && jsonNode.has("text")) {
                return jsonNode.get("text").asText();
            }
        } catch (Exception e) {
            log.error("Error extracting text from stats JSONB: {}", e.getMessage());
        }
        
        return null;
    }

    private void saveTerm(TechnicalTermDto termDto, Integer analysisId,
                         List<TaExtractedTerms> extractedTerms,
                         CategoryCanonicaliser categoryCanonicaliser,
                         ConceptCanonicaliser conceptCanonicaliser) {
        try {
            /**
             * Concept collapsing happens here rather than in the prompt:
             * when the canonicaliser reports that the new spelling replaces
             * a stored one, the stored row is renamed onto it.
             */
            ConceptCanonicaliser.Canonicalisation concept =
                    conceptCanonicaliser.canonicalise(termDto.getTerm());
            // The rename runs before the lookup, so the stored row already carries the canonical
            // spelling and the lookup finds it instead of creating a duplicate.
            if (concept.replaces() != null) {
                renameStoredTerm(analysisId, concept.replaces(), concept.canonical(), extractedTerms);
            }

            Optional<TaExtractedTerms> existingTerm = termRepository.findByOpportunityTermForAnAnalysis(
                analysisId, concept.canonical()
            );

            // An existing term is left untouched: its frequency and category do not change here.
            // New rows start at 1 until updateTermsFrequencyCount runs.
            if (existingTerm.isEmpty()) {
                TaExtractedTerms newTerm = new TaExtractedTerms();
                newTerm.setTaAnalysesId(analysisId);
                newTerm.setTerm(concept.canonical());
                // Only new rows get a canonicalised category. A renamed row keeps the category it
                // was stored with.
                newTerm.setCategory(categoryCanonicaliser.canonicalise(termDto.getCategory()));
                newTerm.setFrequencyCount(1);

                TaExtractedTerms created = termRepository.create(newTerm);
                extractedTerms.add(created);
                // Logs the raw category, which may differ from the canonicalised one that was
                // stored.
                log.debug("Created new term '{}' in category '{}'", concept.canonical(), termDto.getCategory());
            }
            
        } catch (Exception e) {
            log.error("Error saving term '{}': {}", termDto.getTerm(), e.getMessage(), e);
        }
    }

    /**
     * Fold a stored term onto a shorter spelling: the row survives under
     * the new spelling, keeping its id.
     */
    private void renameStoredTerm(Integer analysisId, String storedTerm, String canonicalTerm,
                                  List<TaExtractedTerms> extractedTerms) {
        // If no row holds the old spelling, nothing changes. replaceAll swaps the entry by id, so
        // the returned list holds the renamed object, and entries without an id are never matched.
        termRepository.findByOpportunityTermForAnAnalysis(analysisId, storedTerm)
                .ifPresent(stored -> {
                    stored.setTerm(canonicalTerm);
                    termRepository.update(stored);
                    extractedTerms.replaceAll(term ->
                            term.getId() != null && term.getId().equals(stored.getId()) ? stored : term);
                    log.debug("Folded stored term '{}' onto shorter spelling '{}'", storedTerm, canonicalTerm);
                });
    }

    /**
     * Updates the given objects in place and writes each one back. A null or zero count leaves the
     * stored frequency as it was.
     */
    public void updateTermsFrequencyCount(List<TaExtractedTerms> opportunities, TaAnalyses analysis) {
        if (opportunities == null || opportunities.isEmpty()) {
            log.info("No opportunities to update term counts for");
            return;
        }
        
        opportunities.forEach(opportunity -> {
            Integer termCount = termRepository.getTermCountIntoFromOpportunitiesDocumentsInTheAnalysis(
                opportunity.getTerm(),
                analysis.getId(),
                analysis.getWorkspaceId()
            );
            
            if (termCount != null && termCount > 0) {
                opportunity.setFrequencyCount(termCount);
                termRepository.update(opportunity);
            }
        });
    }
}
