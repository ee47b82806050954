package com.calvitra.nextgen.service.shredding;

import com.calvitra.comment.anchor.ShredAnchors;
import com.calvitra.comment.domain.CommentContainer;
import com.calvitra.comment.enums.CommentSurface;
import com.calvitra.comment.exception.ContainerNotFoundException;
import com.calvitra.comment.export.CommentExportService;
import com.calvitra.comment.resolver.CommentTargetResolverRegistry;
import com.calvitra.common.ContextManagerService;
import com.calvitra.discovery.dto.ShredOptionsRequest;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocument;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReport;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReportParagraph;
import com.calvitra.nextgen.domain.enums.AmendmentReportCriticality;
import com.calvitra.nextgen.repository.shredding.ShreddingReportParagraphRepository;
import com.calvitra.report.TermListManager;
import com.calvitra.terms.NextgenTermInstanceParams;
import com.calvitra.terms.ParagraphInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.jooq.JSONB;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Loads paragraph information for shredding and enriches it with review data.
 */
@Slf4j
@Component
public class ShreddingParagraphInfoLoader {

    private static final String NOTES_FILTER_TOKEN = "NOTES";

    private final ContextManagerService contextManagerService;
    private final ShreddingReportParagraphRepository shreddingReportParagraphRepository;
    private final ParagraphAnalysisService paragraphAnalysisService;
    private final Function<String, TermListManager> termListManagerFactory;
    private final CommentExportService commentExportService;
    private final CommentTargetResolverRegistry commentTargetResolverRegistry;

    @Autowired
    public ShreddingParagraphInfoLoader(ContextManagerService contextManagerService,
                                        ShreddingReportParagraphRepository shreddingReportParagraphRepository,
                                        ParagraphAnalysisService paragraphAnalysisService,
                                        CommentExportService commentExportService,
                                        CommentTargetResolverRegistry commentTargetResolverRegistry) {
        this(contextManagerService, shreddingReportParagraphRepository, paragraphAnalysisService,
                TermListManager::new, commentExportService, commentTargetResolverRegistry);
    }

    /**
     * The term list manager factory is injectable through this constructor. Every dependency is
     * stored as given.
     */
    public ShreddingParagraphInfoLoader(ContextManagerService contextManagerService,
                                        ShreddingReportParagraphRepository shreddingReportParagraphRepository,
                                        ParagraphAnalysisService paragraphAnalysisService,
                                        Function<String, TermListManager> termListManagerFactory,
                                        CommentExportService commentExportService,
                                        CommentTargetResolverRegistry commentTargetResolverRegistry) {
        this.contextManagerService = contextManagerService;
        this.shreddingReportParagraphRepository = shreddingReportParagraphRepository;
        this.paragraphAnalysisService = paragraphAnalysisService;
        this.termListManagerFactory = termListManagerFactory;
        this.commentExportService = commentExportService;
        this.commentTargetResolverRegistry = commentTargetResolverRegistry;
    }

    /**
     * Single-shot convenience: load → filter hidden → enrich with criticality +
     * notes, then filter by criticality.
     */
    public List<ParagraphInfo> load(ShreddingReport shreddingReport, NextgenDocument nextgenDocument,
                                    List<String> allTermNames, ShredOptionsRequest shredOptions) {
        List<ParagraphInfo> infos = loadParagraphInfos(shreddingReport, nextgenDocument.getName(),
                allTermNames, shredOptions);
        // Hidden paragraphs are removed before enrichment, so they never cost analysis work.
        infos = filterHiddenParagraphs(infos, shredOptions.getHiddenParagraphs());
        enrichWithReviewData(infos, shreddingReport,
                !shredOptions.isSplitBySentence(), nextgenDocument);
        // Filtering must come after enrichment, because it reads the criticality and review notes
        // set there.
        return filterByCriticality(infos, shredOptions.getCriticalityFilters());
    }

    /**
     * Loads paragraph information using TermListManager based on shredding options.
     *
     * @param shreddingReport the current shredding report
     * @param documentName    the original XML document name
     * @param allTermNames    list of all term names to highlight
     * @param shredOptions    shredding options from the request
     * @return List of paragraph information with term instances
     */
    public List<ParagraphInfo> loadParagraphInfos(ShreddingReport shreddingReport, String documentName,
                                                  List<String> allTermNames, ShredOptionsRequest shredOptions) {
        NextgenTermInstanceParams params = NextgenTermInstanceParams.builder()
                .xmlElementName("DocumentDictionaryTerm")
                .shreddingReport(shreddingReport)
                .documentName(documentName)
                .allMatchingTerms(allTermNames)
                .includeAllParagraphs(true)
                .parseByParagraph(!shredOptions.isSplitBySentence())
                .splitBySearchTerm(shredOptions.isNewRowOnHit())
                .useMultipleColours(true)
                .highlightAllTerms(shredOptions.isHighlightAllTerms())
                .displayRefsInContent(shredOptions.isDisplayRefsInContent())
                .limit(0)
                .ignoreList(Collections.emptyList())
                .build();

        // A new TermListManager is built for each call, keyed by the current context's username.
        // The default constructor supplies TermListManager::new as the factory.
        TermListManager termListManager = termListManagerFactory.apply(
                contextManagerService.getContext().getUsername());
        return termListManager.getShreddingNextgenDocListTermInstances(params);
    }

    /**
     * Filters out hidden paragraphs from the paragraph info list.
     *
     * @param paragraphInfos   list of paragraph information
     * @param hiddenParagraphs list of paragraph IDs to hide
     * @return filtered list without hidden paragraphs
     */
    public List<ParagraphInfo> filterHiddenParagraphs(List<ParagraphInfo> paragraphInfos,
                                                      List<Integer> hiddenParagraphs) {
        // A null or empty list returns the input list itself, not a copy.
        if (hiddenParagraphs == null || hiddenParagraphs.isEmpty()) {
            return paragraphInfos;
        }
        
        return paragraphInfos.stream()
                .filter(paragraph -> !hiddenParagraphs.contains(paragraph.getParagraphId()))
                .collect(Collectors.toList());
    }

    /**
     * Enriches paragraph information with review data (criticality and notes).
     *
     * @param paragraphInfos  list of paragraph information to enrich
     * @param shreddingReport the shredding report entity
     * @param isByParagraph   whether processing by paragraph (true) or sentence (false)
     * @param nextgenDocument the original document for symbol extraction
     */
    public void enrichWithReviewData(List<ParagraphInfo> paragraphInfos, ShreddingReport shreddingReport,
                                     boolean isByParagraph, NextgenDocument nextgenDocument) {
        // Load shredding report paragraphs/sentences for this report
        Map<Integer, ShreddingReportParagraph> paragraphMap = new HashMap<>();
        // Rows are keyed by their own id. If a row id repeats, the last row read wins.
        shreddingReportParagraphRepository.streamParagraphsByReportId(shreddingReport.getId())
                .forEach(paragraph -> paragraphMap.put(paragraph.getId(), paragraph));

        // Extract symbols mapping from document analysis
        Map<String, String> symbolsMap = paragraphAnalysisService.extractSymbolsMap(
                convertToAnalysisDocument(nextgenDocument));

        Map<String, String> threadsByAnchor = loadCommentThreads(shreddingReport, isByParagraph);

        // Enrich each paragraph info with criticality and notes
        for (ParagraphInfo p : paragraphInfos) {
            JSONB stats = ParagraphAnalysisService.extractStatsIgnoreEmpty(paragraphMap, p);
            Map.Entry<AmendmentReportCriticality, String> critAndNotes = paragraphAnalysisService.extractCriticalityAndNotes(
                    stats, isByParagraph, p, symbolsMap);

            // A missing criticality becomes "UNMARKED", so callers must pass "UNMARKED" as a
            // filter to select these paragraphs.
            String level = critAndNotes.getKey() != null ?
                    critAndNotes.getKey().name() : "UNMARKED";
            p.setCriticality(level);
            // The comment thread, when present, replaces the legacy notes.
            p.setReviewNotes(reviewNotesFor(p, critAndNotes.getValue(), threadsByAnchor, isByParagraph));
        }
    }

    /**
     * The review thread is the source of truth: when a paragraph/sentence has
     * one, its formatted text replaces the legacy notes (which remain only for
     * paragraphs that have no thread).
     */
    private static String reviewNotesFor(ParagraphInfo paragraph, String legacyNotes,
                                         Map<String, String> threadsByAnchor, boolean isByParagraph) {
        String thread = threadsByAnchor.get(anchorFor(paragraph, isByParagraph));
        // A blank thread counts as no thread, so the legacy notes are used instead.
        return thread != null && !thread.isBlank() ? thread : legacyNotes;
    }

    private static String anchorFor(ParagraphInfo paragraph, boolean isByParagraph) {
        // The anchor granularity must match the surface chosen in loadCommentThreads. Sentence
        // anchors combine the paragraph id with the sentence index.
        return isByParagraph
                ? ShredAnchors.paragraph(paragraph.getParagraphId())
                : ShredAnchors.sentence(paragraph.getParagraphId(), paragraph.getSentenceIndex());
    }

    /**
     * Reads the shred's review threads grouped by anchor. A missing container
     * simply yields no threads — the legacy notes path still applies.
     */
    private Map<String, String> loadCommentThreads(ShreddingReport shreddingReport, boolean isByParagraph) {
        // Paragraph and sentence shreds read separate comment surfaces. Threads from one never
        // apply to the other.
        CommentSurface surface = isByParagraph
                ? CommentSurface.SHRED_PARAGRAPH
                : CommentSurface.SHRED_SENTENCE;
        try {
            CommentContainer container = commentTargetResolverRegistry.resolveContainer(surface,
                    shreddingReport.getId(), contextManagerService.getContext().getWorkspaceId());
            return commentExportService.formattedThreadsByAnchor(container);
        } catch (ContainerNotFoundException e) {
            log.warn("No comment container for shredding report {}; exporting legacy notes only",
                    shreddingReport.getId());
            return Map.of();
        }
    }

    /**
     * Filters paragraph information by criticality levels.
     *
     * @param paragraphInfos   list of enriched paragraph information
     * @param criticalityFilters list of criticality levels to filter by, optionally with the NOTES token
     *                           (empty list returns all)
     * @return filtered list containing only paragraphs with matching criticality levels or,
     *         when NOTES is requested, with review notes
     */
    public List<ParagraphInfo> filterByCriticality(List<ParagraphInfo> paragraphInfos,
                                                   List<String> criticalityFilters) {
        // A null or empty filter list returns the input list itself, with nothing removed.
        if (criticalityFilters == null || criticalityFilters.isEmpty()) {
            return paragraphInfos;
        }

        // The filters are copied into a new set so that removing the token never changes the
        // caller's list. Duplicate entries collapse here.
        Set<String> activeFilters = new HashSet<>(criticalityFilters);
        // The NOTES token is not a criticality level, so it is taken out of the set before
        // matching. The returned flag is true only when the caller listed it.
        boolean includeNotes = activeFilters.remove(NOTES_FILTER_TOKEN);

        return paragraphInfos.stream()
                .filter(p -> {
                    boolean matchesCriticality = activeFilters.contains(p.getCriticality());
                    String notes = p.getReviewNotes();
                    // Notes made only of whitespace count as no notes.
                    boolean hasNotes = notes != null && !notes.trim().isEmpty();
                    boolean matchesNotes = includeNotes && hasNotes;
                    // A paragraph is kept if its criticality is listed, or if NOTES was requested
                    // and it has notes. For example, filters ["HIGH", "NOTES"] keep every HIGH
                    // paragraph plus any other paragraph with non-blank notes.
                    return matchesCriticality || matchesNotes;
                })
                .collect(Collectors.toList());
    }

    /**
     * Converts NextgenDocument entity to document for paragraph analysis.
     * Helper method for symbol extraction.
     */
    private com.calvitra.nextgen.dto.NextgenDocument convertToAnalysisDocument(NextgenDocument nextgenDocument) {
        // Only the name and analysis are carried over, which are the fields symbol extraction
        // reads here.
        com.calvitra.nextgen.dto.NextgenDocument doc = new com.calvitra.nextgen.dto.NextgenDocument();
        doc.setName(nextgenDocument.getName());
        doc.setAnalysis(nextgenDocument.getAnalysis());
        return doc;
    }
}
