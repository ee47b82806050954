/*
 * Exposes POST endpoints under /dictionarySearch/export that turn dictionary search selections
 * into PDF, CSV, Excel and annotated document outputs by delegating to five injected services. The
 * PDF and CSV routes pass the raw servlet request and response to the PDF or CSV service, with a
 * constant from com.calvitra.enums.ReportType on most of them, and then return either void or an
 * empty 200. The Excel routes unpack an ExcelShredRequest into one long generateMatrixExcel call
 * and answer 202 with the returned JobStoreStatus, while the annotated document route answers 200
 * with one. The controller holds no state of its own, so routes need no particular call order.
 */
package com.calvitra.dictionarysearch.controller;

import com.calvitra.common.service.PdfService;
import com.calvitra.dictionarysearch.exception.ValidateException;
import com.calvitra.dictionarysearch.service.DictionarySearchCsvService;
import com.calvitra.dictionarysearch.service.DictionarySearchDocumentService;
import com.calvitra.dictionarysearch.service.DictionarySearchExcelService;
import com.calvitra.dictionarysearch.service.DictionarySearchWordService;
import com.calvitra.discovery.dto.ExcelShredRequest;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.docx.exception.GeneralAnnotatedDocException;
import com.calvitra.enums.ReportType;
import com.calvitra.exception.CSVReportException;
import com.calvitra.exception.dictionary.DictionaryNotFoundException;
import com.calvitra.exception.report.PDFReportException;
import com.calvitra.request.AnnotatedDocumentRequest;
import com.calvitra.request.CsvResultExportDictionarySearchRequest;
import com.calvitra.request.TermInstanceRequest;
import com.calvitra.response.JobStoreStatus;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.validation.Valid;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/dictionarySearch/export")
public class DictionarySearchExportController {

    /**
     * All five collaborators are final and assigned only in the constructor, so each handler works
     * purely from its arguments plus these services. No per-request data is kept on the
     * controller, which Spring shares across requests as a singleton by default.
     */
    private final PdfService pdfService;
    private final DictionarySearchWordService dictionarySearchWordService;
    private final DictionarySearchCsvService dictionarySearchCsvService;
    private final DictionarySearchExcelService dictionarySearchExcelService;
    private final DictionarySearchDocumentService dictionarySearchDocumentService;

    /**
     * Spring resolves each parameter to a bean by type and passes it here. Each assignment targets
     * its field by name, so the parameter order, which differs from the field declaration order,
     * has no effect on wiring.
     */
    @Autowired
    public DictionarySearchExportController(PdfService pdfService, DictionarySearchCsvService dictionarySearchCsvService,
                                            DictionarySearchExcelService dictionarySearchExcelService, DictionarySearchWordService dictionarySearchWordService, DictionarySearchDocumentService dictionarySearchDocumentService) {
        this.pdfService = pdfService;
        this.dictionarySearchCsvService = dictionarySearchCsvService;
        this.dictionarySearchWordService = dictionarySearchWordService;
        this.dictionarySearchExcelService = dictionarySearchExcelService;
        this.dictionarySearchDocumentService = dictionarySearchDocumentService;
    }

    /**
     * No body is bound, so the PDF service must draw whatever it needs from the servlet request
     * itself. This route and the document-level one below differ only in the ReportType constant,
     * and PDFReportException or IOException propagate to Spring's exception handling unchanged.
     */
    @PostMapping(path = "/pdf/folder")
    public void downloadPDFReportFolderLevel(HttpServletRequest request, HttpServletResponse response)
            throws IOException, PDFReportException {
        // The folder-level constant is the only input the controller adds here; everything else
        // travels in the request and response objects.
        pdfService.exportPdf(ReportType.DICTIONARY_SEARCH_PDF_EXPORT_ALL_REPORT_FOLDER, request, response);
    }

    @PostMapping(path = "/pdf/document")
    public void downloadPDFReportDocumentLevel(HttpServletRequest request, HttpServletResponse response)
            throws IOException, PDFReportException {
        // Same call as the folder route, with the _DOCUMENT constant in place of _FOLDER.
        pdfService.exportPdf(ReportType.DICTIONARY_SEARCH_PDF_EXPORT_ALL_REPORT_DOCUMENT, request, response);
    }

    @PostMapping(path = "/content/csv/folder")
    public void downloadCsvContentFolderByFolder(@Valid @RequestBody TermInstanceRequest termInstanceDictionarySearchRequest,
                                                 HttpServletRequest request,
                                                 HttpServletResponse response) throws IOException, SQLException, CSVReportException, DictionaryNotFoundException {
        // Only docSetId and docList are read from the body on this route. The FOLDER_BY_FOLDER
        // constant is all that separates it from the next route, which sends the identical body
        // with FOLDER_BY_DOCUMENT.
        dictionarySearchCsvService.createContentReport(termInstanceDictionarySearchRequest.getDocSetId(),
                termInstanceDictionarySearchRequest.getDocList(), ReportType.CSV_CONTENT_REPORT_FOLDER_BY_FOLDER, request, response);
    }

    @PostMapping(path = "/content/csv/folder/document")
    public void downloadCsvContentFolderByDocument(@Valid @RequestBody TermInstanceRequest termInstanceDictionarySearchRequest,
                                                   HttpServletRequest request,
                                                   HttpServletResponse response) throws IOException, SQLException, CSVReportException, DictionaryNotFoundException {
        // Identical to the folder-by-folder call except for the report type, so a change to how
        // the body is unpacked should be mirrored in both routes.
        dictionarySearchCsvService.createContentReport(termInstanceDictionarySearchRequest.getDocSetId(),
                termInstanceDictionarySearchRequest.getDocList(), ReportType.CSV_CONTENT_REPORT_FOLDER_BY_DOCUMENT, request, response);
    }

    /**
     * Unlike the two folder routes, this one calls createContentReportForDocument, which takes no
     * ReportType. It also returns a ResponseEntity instead of void, so Spring processes the
     * returned entity after the service has run.
     */
    @PostMapping(path = "/content/csv/document")
    public ResponseEntity<String> downloadCsvContentDocument(@Valid @RequestBody TermInstanceRequest termInstanceDictionarySearchRequest,
                                                             HttpServletRequest request,
                                                             HttpServletResponse response) throws IOException, SQLException, CSVReportException, DictionaryNotFoundException {
        dictionarySearchCsvService.createContentReportForDocument(termInstanceDictionarySearchRequest.getDocSetId(),
                termInstanceDictionarySearchRequest.getDocList(), request, response);
        // The entity is built without a body, so the String type parameter is never filled and the
        // client receives status 200 plus whatever the service put into the servlet response.
        return ResponseEntity
                .ok()
                .build();
    }

    @PostMapping(path = "/result/csv/folder")
    public ResponseEntity<String> downloadCsvResultsFolderByFolder(
            @RequestBody CsvResultExportDictionarySearchRequest csvResultExportDictionarySearchRequest,
            HttpServletRequest request, HttpServletResponse response)
            throws IOException, SQLException, CSVReportException, ValidateException, DictionaryNotFoundException {
        // A folder id, not a doc set id, scopes this results report, and
        // CSV_RESULT_REPORT_FOLDER_BY_FOLDER is the only per-route constant handed to
        // createResultsReport.
        dictionarySearchCsvService.createResultsReport(csvResultExportDictionarySearchRequest.getFolderId(),
                csvResultExportDictionarySearchRequest.getSelectedTerms(),
                ReportType.CSV_RESULT_REPORT_FOLDER_BY_FOLDER, request, response);
        // As in the document content route, the entity has no body and carries status 200 once the
        // service returns without throwing.
        return ResponseEntity
                .ok()
                .build();
    }

    /**
     * Document-level results differ from the folder route in needing concrete documents. The ids
     * in the body are first resolved to VTDocument objects, then handed to the CSV service
     * together with the folder id and the selected terms.
     */
    @PostMapping(path = "/result/csv/document")
    public ResponseEntity<String> downloadCsvResultsDocument(@RequestBody CsvResultExportDictionarySearchRequest csvResultExportDictionarySearchRequest,
                                                             HttpServletRequest request, HttpServletResponse response)
            throws IOException, SQLException, CSVReportException, ValidateException, DictionaryNotFoundException {
        // The lookup must come first because its list is an argument of the report call. If
        // getVTDocumentList throws, the exception propagates and no report call is made. The
        // folder id passed below is read from the same body field the lookup used.
        List<VTDocument> docList = dictionarySearchDocumentService.getVTDocumentList(csvResultExportDictionarySearchRequest.getFolderId(), csvResultExportDictionarySearchRequest.getDocumentId());
        // Both the folder id and the resolved list are passed, with CSV_RESULT_REPORT_DOCUMENT as
        // the report type.
        dictionarySearchCsvService.createResultsReportForDocument(csvResultExportDictionarySearchRequest.getFolderId(),
                csvResultExportDictionarySearchRequest.getSelectedTerms(),
                docList,
                ReportType.CSV_RESULT_REPORT_DOCUMENT, request, response);
        return ResponseEntity
                .ok()
                .build();
    }

    /**
     * All nine Excel routes make the same generateMatrixExcel call, forwarding folderId,
     * documentsWithTerms and every shred option from the body. They differ only in the
     * com.calvitra.report.ReportType constant and in the one hard-coded Boolean that follows
     * isMacroEnabled(). That Boolean is TRUE on each folder/folder route (simple shred, content,
     * category shred) and FALSE on the six others, so the folder/document and document routes of
     * one report type send identical arguments.
     */
    @PostMapping(path = "/folder/folder/simpleShred")
    public ResponseEntity<Object> downloadSimpleShredFolderByFolderLevel(@RequestBody ExcelShredRequest excelShredRequest,
                                                                         HttpServletRequest request) throws SQLException {

        // Excel routes take ReportType from com.calvitra.report, not the imported
        // com.calvitra.enums.ReportType that the PDF and CSV routes use. The two enums are
        // separate types, so a constant from one cannot be passed where the other is expected.
        JobStoreStatus response =  dictionarySearchExcelService.generateMatrixExcel(request, excelShredRequest.getFolderId(),
                excelShredRequest.getDocumentsWithTerms(), com.calvitra.report.ReportType.EXCEL_SIMPLE_SHRED, excelShredRequest.getShredOptionsRequest().isExportSelectedData(), excelShredRequest.getShredOptionsRequest().isSplitBySentence(),
                excelShredRequest.getShredOptionsRequest().isNewRowOnHit(), excelShredRequest.getShredOptionsRequest().isNewTabPerDocument(), excelShredRequest.getShredOptionsRequest().isShowGridlines(), excelShredRequest.getShredOptionsRequest().isDisplayRefsInContent(), excelShredRequest.getShredOptionsRequest().isWrapText(),
                excelShredRequest.getShredOptionsRequest().getPagesToIgnore(), excelShredRequest.getShredOptionsRequest().getTextToIgnore(), excelShredRequest.getShredOptionsRequest().isMacroEnabled(), Boolean.TRUE, excelShredRequest.getShredOptionsRequest().isHighlightAllTerms(), excelShredRequest.getShredOptionsRequest().isRepeatRefs());

        // Answers 202 Accepted with the JobStoreStatus the service returned as the body, not with
        // report bytes. No HttpServletResponse is injected on any Excel route.
        return ResponseEntity.accepted().body(response);
    }

    /**
     * Same call as the simple-shred folder/folder route but with Boolean.FALSE after
     * isMacroEnabled(). Its arguments match the document-level simple-shred route exactly, so only
     * the URL path tells the two apart.
     */
    @PostMapping(path = "/folder/document/simpleShred")
    public ResponseEntity<Object> downloadSimpleShredFolderByDocumentLevel(@RequestBody ExcelShredRequest excelShredRequest,
                                                                           HttpServletRequest request) throws SQLException {

        // Each getShredOptionsRequest() result is dereferenced straight away, so if it is null a
        // NullPointerException is thrown before the service is called, and the client gets no
        // JobStoreStatus.
        JobStoreStatus response =  dictionarySearchExcelService.generateMatrixExcel(request, excelShredRequest.getFolderId(),
                excelShredRequest.getDocumentsWithTerms(), com.calvitra.report.ReportType.EXCEL_SIMPLE_SHRED, excelShredRequest.getShredOptionsRequest().isExportSelectedData(), excelShredRequest.getShredOptionsRequest().isSplitBySentence(),
                excelShredRequest.getShredOptionsRequest().isNewRowOnHit(), excelShredRequest.getShredOptionsRequest().isNewTabPerDocument(), excelShredRequest.getShredOptionsRequest().isShowGridlines(), excelShredRequest.getShredOptionsRequest().isDisplayRefsInContent(), excelShredRequest.getShredOptionsRequest().isWrapText(),
                excelShredRequest.getShredOptionsRequest().getPagesToIgnore(), excelShredRequest.getShredOptionsRequest().getTextToIgnore(), excelShredRequest.getShredOptionsRequest().isMacroEnabled(), Boolean.FALSE, excelShredRequest.getShredOptionsRequest().isHighlightAllTerms(), excelShredRequest.getShredOptionsRequest().isRepeatRefs());

        return ResponseEntity.accepted().body(response);
    }

    /**
     * Document-level simple shred, argument for argument the same as the folder/document route
     * above, with EXCEL_SIMPLE_SHRED and Boolean.FALSE.
     */
    @PostMapping(path = "/document/simpleShred")
    public ResponseEntity<Object> downloadSimpleShredDocumentLevel(@RequestBody ExcelShredRequest excelShredRequest,
                                                                   HttpServletRequest request) throws SQLException {

        // The SQLException in the signature can only arise from this call, the single statement
        // before the return.
        JobStoreStatus response =  dictionarySearchExcelService.generateMatrixExcel(request, excelShredRequest.getFolderId(),
                excelShredRequest.getDocumentsWithTerms(), com.calvitra.report.ReportType.EXCEL_SIMPLE_SHRED, excelShredRequest.getShredOptionsRequest().isExportSelectedData(), excelShredRequest.getShredOptionsRequest().isSplitBySentence(),
                excelShredRequest.getShredOptionsRequest().isNewRowOnHit(), excelShredRequest.getShredOptionsRequest().isNewTabPerDocument(), excelShredRequest.getShredOptionsRequest().isShowGridlines(), excelShredRequest.getShredOptionsRequest().isDisplayRefsInContent(), excelShredRequest.getShredOptionsRequest().isWrapText(),
                excelShredRequest.getShredOptionsRequest().getPagesToIgnore(), excelShredRequest.getShredOptionsRequest().getTextToIgnore(), excelShredRequest.getShredOptionsRequest().isMacroEnabled(), Boolean.FALSE, excelShredRequest.getShredOptionsRequest().isHighlightAllTerms(), excelShredRequest.getShredOptionsRequest().isRepeatRefs());

        return ResponseEntity.accepted().body(response);
    }

    /**
     * EXCEL_CONTENT replaces EXCEL_SIMPLE_SHRED here, and as on the other folder/folder routes the
     * flag after isMacroEnabled() is Boolean.TRUE.
     */
    @PostMapping(path = "/folder/folder/content/excel")
    public ResponseEntity<Object> downloadContentMatrixFolderByFolderLevel(@RequestBody ExcelShredRequest excelShredRequest,
                                                                           HttpServletRequest request) throws SQLException {
        JobStoreStatus response =  dictionarySearchExcelService.generateMatrixExcel(request,
                excelShredRequest.getFolderId(), excelShredRequest.getDocumentsWithTerms(), com.calvitra.report.ReportType.EXCEL_CONTENT, excelShredRequest.getShredOptionsRequest().isExportSelectedData(), excelShredRequest.getShredOptionsRequest().isSplitBySentence(),
                excelShredRequest.getShredOptionsRequest().isNewRowOnHit(), excelShredRequest.getShredOptionsRequest().isNewTabPerDocument(), excelShredRequest.getShredOptionsRequest().isShowGridlines(), excelShredRequest.getShredOptionsRequest().isDisplayRefsInContent(), excelShredRequest.getShredOptionsRequest().isWrapText(),
                excelShredRequest.getShredOptionsRequest().getPagesToIgnore(), excelShredRequest.getShredOptionsRequest().getTextToIgnore(), excelShredRequest.getShredOptionsRequest().isMacroEnabled(), Boolean.TRUE, excelShredRequest.getShredOptionsRequest().isHighlightAllTerms(), excelShredRequest.getShredOptionsRequest().isRepeatRefs());

        return ResponseEntity.accepted().body(response);
    }

    /**
     * Content matrix at folder/document level uses EXCEL_CONTENT with Boolean.FALSE, identical in
     * arguments to the document-level content route below.
     */
    @PostMapping(path = "/folder/document/content/excel")
    public ResponseEntity<Object> downloadContentMatrixFolderByDocumentLevel(@RequestBody ExcelShredRequest excelShredRequest,
                                                                             HttpServletRequest request) throws SQLException {
        JobStoreStatus response =  dictionarySearchExcelService.generateMatrixExcel(request,
                excelShredRequest.getFolderId(), excelShredRequest.getDocumentsWithTerms(), com.calvitra.report.ReportType.EXCEL_CONTENT, excelShredRequest.getShredOptionsRequest().isExportSelectedData(), excelShredRequest.getShredOptionsRequest().isSplitBySentence(),
                excelShredRequest.getShredOptionsRequest().isNewRowOnHit(), excelShredRequest.getShredOptionsRequest().isNewTabPerDocument(), excelShredRequest.getShredOptionsRequest().isShowGridlines(), excelShredRequest.getShredOptionsRequest().isDisplayRefsInContent(), excelShredRequest.getShredOptionsRequest().isWrapText(),
                excelShredRequest.getShredOptionsRequest().getPagesToIgnore(), excelShredRequest.getShredOptionsRequest().getTextToIgnore(), excelShredRequest.getShredOptionsRequest().isMacroEnabled(), Boolean.FALSE, excelShredRequest.getShredOptionsRequest().isHighlightAllTerms(), excelShredRequest.getShredOptionsRequest().isRepeatRefs());

        return ResponseEntity.accepted().body(response);
    }

    /**
     * Document-level content matrix. Its call is the same as the folder/document content route, so
     * any change to the argument list here should be copied there to keep the two paths in step.
     */
    @PostMapping(path = "/document/content/excel")
    public ResponseEntity<Object> downloadContentMatrixDocumentLevel(@RequestBody ExcelShredRequest excelShredRequest,
                                                                     HttpServletRequest request) throws SQLException {
        JobStoreStatus response =  dictionarySearchExcelService.generateMatrixExcel(request,
                excelShredRequest.getFolderId(), excelShredRequest.getDocumentsWithTerms(), com.calvitra.report.ReportType.EXCEL_CONTENT, excelShredRequest.getShredOptionsRequest().isExportSelectedData(), excelShredRequest.getShredOptionsRequest().isSplitBySentence(),
                excelShredRequest.getShredOptionsRequest().isNewRowOnHit(), excelShredRequest.getShredOptionsRequest().isNewTabPerDocument(), excelShredRequest.getShredOptionsRequest().isShowGridlines(), excelShredRequest.getShredOptionsRequest().isDisplayRefsInContent(), excelShredRequest.getShredOptionsRequest().isWrapText(),
                excelShredRequest.getShredOptionsRequest().getPagesToIgnore(), excelShredRequest.getShredOptionsRequest().getTextToIgnore(), excelShredRequest.getShredOptionsRequest().isMacroEnabled(), Boolean.FALSE, excelShredRequest.getShredOptionsRequest().isHighlightAllTerms(), excelShredRequest.getShredOptionsRequest().isRepeatRefs());

        return ResponseEntity.accepted().body(response);
    }

    /**
     * Category shred at folder/folder level uses EXCEL_CATEGORY_SHRED with Boolean.TRUE. It is the
     * third and last route to pass TRUE.
     */
    @PostMapping(path = "/folder/folder/categoryShred")
    public ResponseEntity<Object> downloadCategoryShredFolderByFolderLevel(@RequestBody ExcelShredRequest excelShredRequest,
                                                                           HttpServletRequest request) throws SQLException {

        JobStoreStatus response =  dictionarySearchExcelService.generateMatrixExcel(request,
                excelShredRequest.getFolderId(), excelShredRequest.getDocumentsWithTerms(), com.calvitra.report.ReportType.EXCEL_CATEGORY_SHRED, excelShredRequest.getShredOptionsRequest().isExportSelectedData(), excelShredRequest.getShredOptionsRequest().isSplitBySentence(),
                excelShredRequest.getShredOptionsRequest().isNewRowOnHit(), excelShredRequest.getShredOptionsRequest().isNewTabPerDocument(), excelShredRequest.getShredOptionsRequest().isShowGridlines(), excelShredRequest.getShredOptionsRequest().isDisplayRefsInContent(), excelShredRequest.getShredOptionsRequest().isWrapText(),
                excelShredRequest.getShredOptionsRequest().getPagesToIgnore(), excelShredRequest.getShredOptionsRequest().getTextToIgnore(), excelShredRequest.getShredOptionsRequest().isMacroEnabled(), Boolean.TRUE, excelShredRequest.getShredOptionsRequest().isHighlightAllTerms(), excelShredRequest.getShredOptionsRequest().isRepeatRefs());

        return ResponseEntity.accepted().body(response);
    }

    /**
     * EXCEL_CATEGORY_SHRED with Boolean.FALSE, matching the document-level category route exactly.
     */
    @PostMapping(path = "/folder/document/categoryShred")
    public ResponseEntity<Object> downloadCategoryShredFolderByDocumentLevel(@RequestBody ExcelShredRequest excelShredRequest,
                                                                             HttpServletRequest request) throws SQLException {

        JobStoreStatus response =  dictionarySearchExcelService.generateMatrixExcel(request,
                excelShredRequest.getFolderId(), excelShredRequest.getDocumentsWithTerms(), com.calvitra.report.ReportType.EXCEL_CATEGORY_SHRED, excelShredRequest.getShredOptionsRequest().isExportSelectedData(), excelShredRequest.getShredOptionsRequest().isSplitBySentence(),
                excelShredRequest.getShredOptionsRequest().isNewRowOnHit(), excelShredRequest.getShredOptionsRequest().isNewTabPerDocument(), excelShredRequest.getShredOptionsRequest().isShowGridlines(), excelShredRequest.getShredOptionsRequest().isDisplayRefsInContent(), excelShredRequest.getShredOptionsRequest().isWrapText(),
                excelShredRequest.getShredOptionsRequest().getPagesToIgnore(), excelShredRequest.getShredOptionsRequest().getTextToIgnore(), excelShredRequest.getShredOptionsRequest().isMacroEnabled(), Boolean.FALSE, excelShredRequest.getShredOptionsRequest().isHighlightAllTerms(), excelShredRequest.getShredOptionsRequest().isRepeatRefs());

        return ResponseEntity.accepted().body(response);
    }

    /**
     * Last of the nine Excel routes. Apart from the path, nothing separates it from the
     * folder/document category route above.
     */
    @PostMapping(path = "/document/categoryShred")
    public ResponseEntity<Object> downloadCategoryShredDocumentLevel(@RequestBody ExcelShredRequest excelShredRequest,
                                                                     HttpServletRequest request) throws SQLException {
        JobStoreStatus response =  dictionarySearchExcelService.generateMatrixExcel(request,
                excelShredRequest.getFolderId(), excelShredRequest.getDocumentsWithTerms(), com.calvitra.report.ReportType.EXCEL_CATEGORY_SHRED, excelShredRequest.getShredOptionsRequest().isExportSelectedData(), excelShredRequest.getShredOptionsRequest().isSplitBySentence(),
                excelShredRequest.getShredOptionsRequest().isNewRowOnHit(), excelShredRequest.getShredOptionsRequest().isNewTabPerDocument(), excelShredRequest.getShredOptionsRequest().isShowGridlines(), excelShredRequest.getShredOptionsRequest().isDisplayRefsInContent(), excelShredRequest.getShredOptionsRequest().isWrapText(),
                excelShredRequest.getShredOptionsRequest().getPagesToIgnore(), excelShredRequest.getShredOptionsRequest().getTextToIgnore(), excelShredRequest.getShredOptionsRequest().isMacroEnabled(), Boolean.FALSE, excelShredRequest.getShredOptionsRequest().isHighlightAllTerms(), excelShredRequest.getShredOptionsRequest().isRepeatRefs());

        return ResponseEntity.accepted().body(response);
    }

    /**
     * Here the parameter named request is the bound AnnotatedDocumentRequest body, while the
     * servlet request is httpServletRequest, the reverse of the naming in the other handlers. Only
     * documentId, selectedTerms and the categoryAsCommentAuthor flag are forwarded.
     */
    @PostMapping(path = "/annotatedDocument")
    public ResponseEntity<JobStoreStatus> downloadAnnotatedDocument(@RequestBody AnnotatedDocumentRequest request,
                                                    HttpServletRequest httpServletRequest) throws SQLException, GeneralAnnotatedDocException {
        // dictionarySearchWordService returns a JobStoreStatus like the Excel service does, yet
        // this route answers 200 OK rather than 202 Accepted. GeneralAnnotatedDocException and
        // SQLException from the call propagate unchanged.
        JobStoreStatus response = dictionarySearchWordService
                .downloadAnnotatedDoc(request.getDocumentId(), request.getSelectedTerms(), request.isCategoryAsCommentAuthor(), httpServletRequest);

        return ResponseEntity.ok()
                .body(response);
    }

}
