/*
 * Serves the acronym report for one document. It resolves the document in the caller's workspace,
 * asks AcronymService for an extractor over that folder and document, and turns the extractor's
 * acronym list and counters into table rows and summary figures. The request context supplies the
 * workspace id and the username, which feed the document lookup, the term list and the activity
 * record. The activity entry is written only after every figure is computed, so a failing
 * extraction throws before anything is logged. Checked exceptions propagate to the controller
 * advisors, which map them to error responses.
 */
package com.calvitra.controller;

import com.calvitra.acronym.AcronymExtractor;
import com.calvitra.acronym.AcronymTableRow;
import com.calvitra.acronym.dto.AcronymReport;
import com.calvitra.acronym.entity.Acronym;
import com.calvitra.acronym.service.AcronymService;
import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.report.TermListManager;
import com.calvitra.utils.FileTypeUtils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.xml.sax.SAXException;

@Controller
@RequestMapping(value = "/acronyms")
public class AcronymController {

    private final AcronymService acronymService;

    private final DocumentRepository documentRepository;

    private final ContextManagerService contextManagerService;

    private final ActivityLogService activityLogService;

    @Autowired
    public AcronymController(
                        AcronymService acronymService,
                        DocumentRepository documentRepository,
                        ContextManagerService contextManagerService,
                        ActivityLogService activityLogService) {
        this.acronymService = acronymService;
        this.documentRepository = documentRepository;
        this.contextManagerService = contextManagerService;
        this.activityLogService = activityLogService;
    }

    /**
     * Every counter in the report is read from the one extractor built below, so the table rows
     * and the summary figures describe the same extraction.
     */
    @GetMapping
    public ResponseEntity<AcronymReport> getAcronyms(@RequestParam Integer folderId,
                                                     @RequestParam Integer documentId) throws SQLException, XMLStreamException, IOException, ParserConfigurationException, SAXException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();

        // The document is looked up in the caller's workspace, while the extractor is built from
        // folderId and documentId alone.
        VTDocument document = documentRepository.getDocument(workspaceId, documentId);
        AcronymExtractor extractor = acronymService.getExtractor(
                folderId, documentId, new TermListManager(contextManagerService.getContext().getUsername()));
        List<Acronym> acronyms = extractor.getAcronymsForReport();
        List<AcronymTableRow> acronymTableData = acronymService.getAcronymTableRows(acronyms, extractor);

        int validCount = extractor.getValidDefinitionsCount();
        // Counts distinct acronym strings: the TreeSet compares by getAcronym with String
        // ordering, so repeated occurrences of "API" collapse to one entry while "api" stays
        // separate.
        int uniqueCount = acronyms.stream()
                .collect(Collectors.toCollection(
                        () -> new TreeSet<>(Comparator.comparing(Acronym::getAcronym))))
                .size();
        // The percentage is truncated, not rounded: 2 valid of 3 unique gives 66.66, stored as 66.
        // The guard returns 0 when there are no acronyms instead of dividing by zero.
        int percentValid = uniqueCount > 0 ? (int) ((float) validCount / uniqueCount * 100) : 0;

        String iconClass = acronymService.getIconClass(document);

        recordActivity(document.getName());

        return ResponseEntity.ok(
                AcronymReport.builder()
                        .iconClass(iconClass)
                        .acronyms(acronymTableData)
                        .undefinedCount(extractor.getUndefinedCount())
                        .multipleDefinitionsCount(extractor.getMultipleDefinitionsCount())
                        .usedBeforeDefinitionCount(extractor.getUsedBeforeDefinitionCount())
                        .validCount(validCount)
                        .uniqueCount(uniqueCount)
                        .percentValid(percentValid)
                        .docName(document.getName())
                        .folderId(folderId)
                        .documentId(documentId)
                        .isWordFile(FileTypeUtils.isWordFile(document.getName()))
                        .isDocxFile(FileTypeUtils.isWord07File(document.getName()))
                        .build()
        );
    }

    /**
     * Reads the username and workspace id from the current request context again rather than
     * taking them as arguments, and attaches the document name as the parameter of the
     * acronym-generate description.
     */
    private void recordActivity(String documentName) {
        activityLogService.record(
                ActivityEvent.builder()
                        .actor(contextManagerService.getContext().getUsername())
                        .workspace(contextManagerService.getContext().getWorkspaceId())
                        .area(Area.VT_DOCS_LEGACY)
                        .subArea(SubArea.ACRONYM)
                        .action(ActionType.GENERATE)
                        .describedAs(ActivityEventDescription.VT_DOCS_LEGACY_ACRONYM_GENERATE, documentName)
                        .build()
        );
    }
}
