/*
 * Turns term-instance paragraphs found by the term instance service into response rows for
 * dictionary search and shredding reports. The shredding entry points first load two things once
 * per call: the report's stored paragraphs, keyed by id, and the document's symbols map. They then
 * walk the paragraphs in order, deriving a display paragraph number, a location, and a criticality
 * with notes for each kept row before addResponse builds it. The paragraph-number counter and the
 * previous page are carried across iterations, so paragraphs must arrive in document order.
 * getTermInstances does the same numbering per document for folder-level searches, after
 * validating the requested document names against the current workspace.
 */
package com.calvitra.dictionarysearch.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.dictionarysearch.dto.DictionarySearchTermInstancesResponse;
import com.calvitra.dictionarysearch.dto.SectionItem;
import com.calvitra.dictionarysearch.enums.DictionaryLevel;
import com.calvitra.discovery.utils.DocumentsValidation;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReport;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReportParagraph;
import com.calvitra.nextgen.domain.enums.AmendmentReportCriticality;
import com.calvitra.nextgen.domain.enums.TermInstanceType;
import com.calvitra.nextgen.dto.NextgenDocument;
import com.calvitra.nextgen.dto.ShreddingTermInstancesResponse;
import com.calvitra.nextgen.repository.shredding.ShreddingReportParagraphRepository;
import com.calvitra.nextgen.service.shredding.ParagraphAnalysisService;
import com.calvitra.nextgen.util.NextgenShreddingTermUtils;
import com.calvitra.request.TermInstanceDocumentRequest;
import com.calvitra.service.TermInstanceService;
import com.calvitra.terms.ParagraphInfo;
import com.calvitra.utils.FileTypeUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Abstract, with all six collaborators injected through the Lombok-generated constructor in field
 * order. Subclasses can override createTermInstanceResponseItem to change how folder-search rows
 * are built.
 */
@AllArgsConstructor
@Slf4j
public abstract class DictionarySearchService {

    private final DocumentRepository documentRepository;

    private final ContextManagerService contextManagerService;

    private final TermInstanceService termInstanceService;

    private final DocumentsValidation documentsValidation;

    /**
     * Source of the report's stored paragraphs, read through getParagraphsMap so criticality can
     * be looked up per paragraph.
     */
    private final ShreddingReportParagraphRepository shreddingReportParagraphRepository;

    private final ParagraphAnalysisService paragraphAnalysisService;


    /**
     * Returns one row per paragraph that opens a section, always fetching paragraph-level
     * instances. Section terms are built from the full paragraph list first, so each section row
     * can carry every term and linked paragraph id gathered for its paragraph id, not just those
     * in its own text.
     */
    public List<ShreddingTermInstancesResponse> getNextgenShreddingTermInstancesAsSections(String username,
                                                                List<String> allMatchingTerms,
                                                                ShreddingReport shreddingReport,
                                                                NextgenDocument nextgenDocument) {
        List<ShreddingTermInstancesResponse> response = new ArrayList<>();
        // One list shared by every isSection call in the loop below, so the decision for a
        // paragraph can take earlier locations into account.
        List<String> locations = new ArrayList<>();
        FileTypeUtils.DocType docType = nextgenDocument.getFileType();
        List<ParagraphInfo> paragraphs = termInstanceService.getShreddingDocTermInstances(username,
                DictionaryLevel.DOCUMENT_LEVEL_DICTIONARY.getLevel(),
                shreddingReport, nextgenDocument,
                true, allMatchingTerms);
        List<SectionItem> sectionTerms = NextgenShreddingTermUtils.buildSectionTerms(paragraphs, nextgenDocument, docType);
        Map<Integer, ShreddingReportParagraph> paragraphMap = getParagraphsMap(shreddingReport.getId());
        Map<String, String> symbolsMap = paragraphAnalysisService.extractSymbolsMap(nextgenDocument);
        int paraNo = 0;
        int previousPageNo = 0;
        for (ParagraphInfo paragraphInfo : paragraphs) {
            // The number is computed before the section filter, so skipped paragraphs still
            // advance the PDF counter. The page is recorded only afterwards because getPdfParaNo
            // must compare against the previous paragraph's page.
            paraNo = getParaNo(paraNo, previousPageNo, paragraphInfo, docType);
            // A missing or non-numeric page keeps the last known page, e.g. pages "3", null, "4"
            // leave previousPageNo at 3, 3, 4.
            previousPageNo = NumberUtils.toInt(paragraphInfo.getPageNo(), previousPageNo);
            String location = NextgenShreddingTermUtils.getTermInstanceLocation(paragraphInfo, nextgenDocument.getName());

            if (NextgenShreddingTermUtils.isSection(docType, sectionTerms, paragraphInfo, location, locations)) {
                List<String> allTerms = NextgenShreddingTermUtils.gatherAllTermsForASection(paragraphInfo.getParagraphId(), sectionTerms);
                Set<Integer> linkedParagraphs = NextgenShreddingTermUtils.gatherLinkedParagraphs(paragraphInfo.getParagraphId(), sectionTerms);
                Map.Entry<AmendmentReportCriticality, String> criticalityAndNotes = paragraphAnalysisService
                        .extractCriticalityAndNotes(ParagraphAnalysisService.extractStatsIgnoreEmpty(paragraphMap, paragraphInfo),
                                true, paragraphInfo, symbolsMap);
                addResponse(response, nextgenDocument, paragraphInfo, paraNo, location, docType, allTerms, linkedParagraphs, criticalityAndNotes.getKey(), criticalityAndNotes.getValue());
            }
        }
        return response;
    }

    /**
     * Returns one row per visible, non-empty paragraph or sentence, depending on byParagraph, with
     * empty section terms and linked paragraphs. Hidden paragraphs and whitespace-only table
     * paragraphs are dropped after numbering, so the paraNo of later rows still counts them.
     */
    public List<ShreddingTermInstancesResponse> getNextgenShreddingTermInstances(String username,
                                                                                 List<String> allMatchingTerms,
                                                                                 ShreddingReport shreddingReport,
                                                                                 NextgenDocument nextgenDocument,
                                                                                 Boolean byParagraph,
                                                                                 List<Integer> hiddenParagraphs) {
        List<ShreddingTermInstancesResponse> response = new ArrayList<>();
        int paraNo = 0;
        int previousPageNo = 0;
        FileTypeUtils.DocType docType = nextgenDocument.getFileType();
        Map<Integer, ShreddingReportParagraph> paragraphMap = getParagraphsMap(shreddingReport.getId());
        Map<String, String> symbolsMap = paragraphAnalysisService.extractSymbolsMap(nextgenDocument);
        for (ParagraphInfo paragraphInfo : termInstanceService.getShreddingDocTermInstances(
                username,
                DictionaryLevel.DOCUMENT_LEVEL_DICTIONARY.getLevel(),
                shreddingReport,
                nextgenDocument,
                byParagraph,
                allMatchingTerms)) {
            paraNo = getParaNo(paraNo, previousPageNo, paragraphInfo, docType);
            previousPageNo = NumberUtils.toInt(paragraphInfo.getPageNo(), previousPageNo);
            if (NextgenShreddingTermUtils.isVisible(paragraphInfo, hiddenParagraphs)
                    && !isEmptyTableParagraph(paragraphInfo)) {
                Map.Entry<AmendmentReportCriticality, String> criticalityAndNotes =
                        paragraphAnalysisService.extractCriticalityAndNotes(ParagraphAnalysisService.extractStatsIgnoreEmpty(paragraphMap, paragraphInfo),
                                byParagraph, paragraphInfo, symbolsMap);
                addResponse(response, nextgenDocument, paragraphInfo, paraNo,
                        NextgenShreddingTermUtils.getTermInstanceLocation(paragraphInfo, nextgenDocument.getName()),
                        docType, List.of(), Set.of(), criticalityAndNotes.getKey(), criticalityAndNotes.getValue());
            }
        }
        return response;
    }

    /**
     * Runs the search twice, once by paragraph and once by sentence, so the term service, report
     * paragraphs and symbols are each loaded twice. The EnumMap keys the two lists by type.
     */
    public Map<TermInstanceType, List<ShreddingTermInstancesResponse>> getParagraphAndSentenceTermInstances(String username,
                                                                                                              List<String> allMatchingTerms,
                                                                                                              ShreddingReport shreddingReport,
                                                                                                              NextgenDocument nextgenDocument,
                                                                                                              List<Integer> hiddenParagraphs) {
        List<ShreddingTermInstancesResponse> paragraphInstances =
                getNextgenShreddingTermInstances(username, allMatchingTerms, shreddingReport,
                        nextgenDocument, true, hiddenParagraphs);
        List<ShreddingTermInstancesResponse> sentenceInstances =
                getNextgenShreddingTermInstances(username, allMatchingTerms, shreddingReport,
                        nextgenDocument, false, hiddenParagraphs);
        Map<TermInstanceType, List<ShreddingTermInstancesResponse>> result = new EnumMap<>(TermInstanceType.class);
        result.put(TermInstanceType.PARAGRAPH, paragraphInstances);
        result.put(TermInstanceType.SENTENCE, sentenceInstances);
        return result;
    }

    /**
     * Appends one row: docId is narrowed from the document id with intValue, and paragraphIndex is
     * sent as a string. The section label is derived from the doc type, the paragraph and the
     * location already computed by the caller.
     */
    private void addResponse(List<ShreddingTermInstancesResponse> response,
                             NextgenDocument nextgenDocument,
                             ParagraphInfo paragraphInfo,
                             int paraNo,
                             String location,
                             FileTypeUtils.DocType docType,
                             List<String> sectionTerms,
                             Set<Integer> linkedParagraphs,
                             AmendmentReportCriticality status,
                             String notes) {

        response.add(ShreddingTermInstancesResponse.builder()
                .docId(nextgenDocument.getId().intValue())
                .docName(nextgenDocument.getName())
                .paragraphIndex(String.valueOf(paragraphInfo.getParagraphIndex()))
                .sentenceIndex(paragraphInfo.getSentenceIndex())
                .sentenceId(paragraphInfo.getSentenceId())
                .legend(paragraphInfo.getTermsNames())
                .location(location)
                .ref(paragraphInfo.getSectionNumber())
                .section(NextgenShreddingTermUtils.determineSection(docType, paragraphInfo, location))
                .text(paragraphInfo.getParagraph())
                .categories(paragraphInfo.getCategories())
                .description(paragraphInfo.getDescriptions())
                .paraNo(paraNo)
                .plainText(paragraphInfo.getPlainTextParagraph())
                .terms(paragraphInfo.getLegend())
                .sectionTerms(sectionTerms)
                .paragraphId(paragraphInfo.getParagraphId())
                .linkedParagraphs(linkedParagraphs)
                .docType(docType)
                .criticality(status)
                .notes(notes)
                .build());
    }

    /**
     * Builds folder-level search rows for the requested documents at the given dictionary level,
     * in the order the term service's map yields them. Document names are validated against the
     * current workspace and folder before any lookup. Documents the repository cannot find, or
     * that have no instances, are skipped.
     */
    public List<DictionarySearchTermInstancesResponse> getTermInstances(
            int folderId,
            List<TermInstanceDocumentRequest> docList,
            DictionaryLevel dictionaryLevel) throws SQLException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        documentsValidation.validateDocumentNamesRequest(workspaceId, folderId, docList.stream()
                .map(TermInstanceDocumentRequest::getDocName).toList());

        List<DictionarySearchTermInstancesResponse> response = new ArrayList<>();

        Map<String, List<ParagraphInfo>> docSentenceMap = termInstanceService.getDocListTermInstances(
                dictionaryLevel.getLevel(), folderId, docList, 0, Collections.emptyList());

        for (Map.Entry<String, List<ParagraphInfo>> docParagraphInfo : docSentenceMap.entrySet()) {
            String docName = docParagraphInfo.getKey();
            VTDocument vtDocument = documentRepository.getDocument(workspaceId, folderId, docName);
            if (vtDocument == null) {
                continue;
            }

            List<ParagraphInfo> sentences = docParagraphInfo.getValue();
            if (CollectionUtils.isEmpty(sentences)) {
                continue;
            }

            FileTypeUtils.DocType docType = FileTypeUtils.getDocType(docName);

            // Numbering restarts for each document.
            int paraNo = 0;
            int previousPageNo = 0;

            for (ParagraphInfo paragraphInfo : sentences) {
                paraNo = getParaNo(paraNo, previousPageNo, paragraphInfo, docType);
                previousPageNo = NumberUtils.toInt(paragraphInfo.getPageNo(), previousPageNo);
                // Paragraphs without matched terms are skipped only after numbering, so paraNo
                // reflects the paragraph's position in the document rather than its position among
                // hits.
                if (CollectionUtils.isEmpty(paragraphInfo.getLegend())) {
                    continue;
                }

                DictionarySearchTermInstancesResponse item =
                        createTermInstanceResponseItem(paragraphInfo, vtDocument.getId(), docName, folderId, paraNo);

                response.add(item);
            }
        }
        return response;
    }

    /**
     * Copies the paragraph's fields into a folder-search row. The location string is built from
     * the paragraph and the document name, and folderId is stored as docSetId.
     */
    protected DictionarySearchTermInstancesResponse createTermInstanceResponseItem(
        ParagraphInfo paragraphInfo, int docId, String docName, int folderId, int paraNo) {
    DictionarySearchTermInstancesResponse item = new DictionarySearchTermInstancesResponse();
        item.setDocId(docId);
        item.setDocName(docName);
        item.setParagraphIndex(String.valueOf(paragraphInfo.getParagraphIndex()));
        item.setDocSetId(folderId);
        item.setLegend(paragraphInfo.getTermsNames());
        item.setLocation(NextgenShreddingTermUtils.getTermInstanceLocation(paragraphInfo, docName));
        item.setRef(paragraphInfo.getSectionNumber());
        item.setText(paragraphInfo.getParagraph());
        item.setCategories(paragraphInfo.getCategories());
        item.setDescription(paragraphInfo.getDescriptions());
        item.setParaNo(paraNo);
        item.setPlainText(paragraphInfo.getPlainTextParagraph());
        return item;
    }

    /**
     * PDF rows get a page-relative counter. Word, Excel and HTML rows use the paragraph's own
     * index, so paraNo and previousPageNo are ignored for them. Any other type throws
     * IllegalArgumentException, which aborts the whole listing.
     */
    private int getParaNo(int paraNo, int previousPageNo, ParagraphInfo paragraphInfo, FileTypeUtils.DocType docType) {
        return switch (docType) {
            case PDF -> getPdfParaNo(paraNo, previousPageNo, paragraphInfo);
            case Word -> getParagraphIndex(paragraphInfo);
            case Excel -> getParagraphIndex(paragraphInfo);
            case HTML -> getParagraphIndex(paragraphInfo);
            default -> throw new IllegalArgumentException("Unsupported file type: " + docType);
        };
    }

    // PDF paragraph numbers restart at 1 on each new page
    private int getPdfParaNo(int paraNo, int previousPageNo, ParagraphInfo paragraphInfo) {
        // A previousPageNo below 1 means no page has been seen yet, e.g. the first paragraph or a
        // run of paragraphs whose page numbers could not be read.
        if (previousPageNo < 1) {
            paraNo = 1;
        } else {
            // A missing or non-numeric page number counts as the previous page.
            if (NumberUtils.toInt(paragraphInfo.getPageNo(), previousPageNo) > previousPageNo) {
                paraNo = 1;
            } else {
                // Trace for pages 1, 1, 2: the first gets 1 because no page was seen, the second
                // gets 2 because 1 is not greater than 1, and the third gets 1 again because 2 >
                // 1. A page number lower than the previous one counts as the same page and keeps
                // incrementing.
                paraNo++;
            }
        }
        return paraNo;
    }

    private int getParagraphIndex(ParagraphInfo paragraphInfo) {
        return paragraphInfo.getParagraphIndex();
    }

    /**
     * Loads every stored paragraph of the report keyed by paragraph id; a repeated id keeps the
     * last one streamed. Any exception is logged and whatever was collected so far is returned, so
     * callers may get a partial or empty map rather than a failure.
     */
    private Map<Integer, ShreddingReportParagraph> getParagraphsMap(int reportId) {
        Map<Integer, ShreddingReportParagraph> paragraphMap = new HashMap<>();
        try {
            shreddingReportParagraphRepository.streamParagraphsByReportId(reportId)
                    .forEach(paragraph -> paragraphMap.put(paragraph.getId(), paragraph));
        } catch (Exception e) {
            log.error("Error fetching paragraphs for report ID {}", reportId, e);
        }
        return paragraphMap;
    }

    /**
     * Only paragraphs with a table context can count as empty, and a table paragraph with null
     * text counts as empty.
     */
    private boolean isEmptyTableParagraph(ParagraphInfo paragraphInfo) {
        if (paragraphInfo.getTableContext() == null) {
            return false;
        }

        String paragraph = paragraphInfo.getParagraph();
        if (paragraph == null) {
            return true;
        }
        // Non-breaking spaces are turned into plain spaces first because String.isBlank does not
        // treat U+00A0 as whitespace.
        return paragraph.replace('\u00A0', ' ').isBlank();
    }
}
