/*
 * Builds downloadable report files from a ReportContext: acronym Excel, split acronym Word,
 * clear-language annotated docx, acronym-annotated docx and factory-chosen Excel reports. For the
 * annotated docx paths, the file is first created, then createResponse moves it into the context's
 * reports folder and builds a "/report?filename=...&downloadFilename=..." URL. After that an
 * Intercom user event is sent or an activity-log entry is recorded, or both. Side effects run only
 * after the file step succeeds, so a failed generation produces neither. State is limited to the
 * injected collaborators.
 */
package com.calvitra.report.service;

import com.calvitra.acronym.service.AcronymServiceImpl;
import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.docx.AbstractAcronymWordReport;
import com.calvitra.docx.Config;
import com.calvitra.docx.exception.DocumentAnnotationException;
import com.calvitra.docx.exception.GeneralAnnotatedDocException;
import com.calvitra.docx.exception.WordReportException;
import com.calvitra.docx.impl.DocxUtils;
import com.calvitra.docx.impl.SplitDetailedAcronymWordReport;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.report.ReportType;
import com.calvitra.report.TermListManager;
import com.calvitra.report.excel.controller.ExcelReportController;
import com.calvitra.report.excel.factory.ExcelReportFactory;
import com.calvitra.report.excel.impl.ExcelReport;
import com.calvitra.report.excel.impl.acronym.AcronymExcelReport;
import com.calvitra.report.excel.model.dto.context.ReportContext;
import com.calvitra.report.helper.ReportHelper;
import com.calvitra.utils.FileSystemUtils;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.FilenameUtils;
import org.jetbrains.annotations.Nullable;
import org.springframework.stereotype.Service;

/**
 * Lombok generates a constructor over the six final fields in declaration order, used by Spring
 * for injection; the static FOLDER_ID is not part of it.
 */
@AllArgsConstructor
@Service
@Slf4j
public class ReportDownloadService {

    /**
     * Request parameter holding the folder id; its value must parse as an int, since the
     * NumberFormatException from Integer.parseInt in generateAnnotatedAcronymDoc is not caught
     * there.
     */
    private static final String  FOLDER_ID = "folderId";
    private final ExcelReportController excelReportController;
    private final AcronymServiceImpl acronymService;
    private final DocumentRepository documentRepository;
    private final AcronymExcelReport acronymExcelReport;
    private final IntercomService intercomService;
    private final ActivityLogService activityLogService;

    /**
     * Generates a Excel Acronym file
     * @param reportContext
     * @return the built url of the file to be downloaded
     */
    public String generateExcelAcronyms(ReportContext reportContext) {
        // If file generation throws, the exception propagates and no Intercom event is sent.
        String fileUrl =acronymExcelReport.generateAcronymExcelFile(reportContext);

        intercomService.sendUserEvent(reportContext.getUserName(), IntercomEvents.ACRNYMSRPRT.toString(),new Date());
        return fileUrl;
    }

    public String generateDetailedDocsAcronyms(ReportContext reportContext, TermListManager termListManager)
            throws WordReportException, URISyntaxException {

        // Six column titles, a 600 split threshold, repeatable table header and a "%s"
        // download-name pattern; the report class fills the pattern.
        Config config = Config.builder().table()
                .titles(Arrays.asList("Acronym", "Definition", "Status", "Location", "1st Occurrence", "#"))
                .splitAt(600)
                .canRepeat(true)
                .and()
                .header()
                .and()
                .downloadFileNamePattern("%s Acronym Report.docx")
                .build();

        AbstractAcronymWordReport reportService = new SplitDetailedAcronymWordReport(reportContext, termListManager, documentRepository, config);
        // The download URL is whatever the generated result's toString yields.
        String fileUrl = reportService.generate().toString();

        intercomService.sendUserEvent(reportContext.getUserName(), IntercomEvents.ACRNYMSRPRTDOC.toString(),new Date());
        return fileUrl;
    }

    public String generateAnnotatedDocxClearLanguage(ReportContext reportContext) throws Exception{

        File annotatedDocx = DocxUtils.createDocxWithClearLanguageComments(reportContext);
        // A missing "doc" parameter yields the download name "VT Annotated - null" through string
        // concatenation, and an activity entry with no description.
        String docName = reportContext.getParameter("doc");
        String fileUrl = createResponse(reportContext, "VT Annotated - "+ docName,
            annotatedDocx);
        // ANNOTATED_DOCX_CLEAR_LANGUAGE matches none of ReportHelper's four explicit types, so it
        // falls to its default VTANNTDCLRLNGDOC event.
        intercomService.sendUserEvent(reportContext.getUserName(), ReportHelper.createIntercomExportEvent(ReportType.ANNOTATED_DOCX_CLEAR_LANGUAGE),new Date());
        recordActivity(reportContext, SubArea.ANNOTATED_DOC, docName);
        return fileUrl;
    }

    public String generateAnnotatedAcronymDoc (ReportContext reportContext, TermListManager termListManager) throws GeneralAnnotatedDocException {

        String fileUrl = "";
        VTDocument vtDocument = getVTDocument(reportContext.getWorkspaceId(), reportContext.getDocId());
        // May be null when the proxy lookup throws NumberFormatException; the null file is still
        // passed on to annotation.
        File docFile = getDocumentFile(Integer.parseInt(reportContext.getParameter(FOLDER_ID)), reportContext.getDocId());
        File annotatedDocx = getAnnotatedDocFile(reportContext, vtDocument, docFile, termListManager);

        // A failed move is logged and surfaces as a generic exception, with no activity recorded.
        // This method sends no Intercom event.
        try {
            //Generating the file URL to be download
            fileUrl = createResponse(reportContext,
                    FilenameUtils.removeExtension(vtDocument.getName()) + " Annotated Document.docx",
                    annotatedDocx);
            recordActivity(reportContext, SubArea.ANNOTATED_DOC, vtDocument.getName());
        } catch (IOException e) {
            log.error(e.getMessage(),e);
            throw new GeneralAnnotatedDocException();
        }
        return fileUrl;
    }

    private void recordActivity(ReportContext reportContext, SubArea subArea, String docName) {
        // Any subArea other than ANNOTATED_DOC is described as a readability Excel generation.
        ActivityEventDescription eventDescription = subArea == SubArea.ANNOTATED_DOC
                ? ActivityEventDescription.VT_DOCS_LEGACY_ANNOTATED_DOC_GENERATE
                : ActivityEventDescription.VT_DOCS_LEGACY_READABILITY_EXCEL_GENERATE;
        ActivityEvent.Builder eventBuilder = ActivityEvent.builder()
                .actor(reportContext.getUserName())
                .workspace(reportContext.getWorkspaceId())
                .area(Area.VT_DOCS_LEGACY)
                .subArea(subArea)
                .action(ActionType.GENERATE);
        // Map.of rejects null values, so a null name leaves the event without description and
        // metadata instead of failing.
        if (docName != null) {
            eventBuilder.description(String.format(eventDescription.description(), docName))
                    .metadata(Map.of("name", docName));
        }
        activityLogService.record(eventBuilder.build());
    }

    /**
     * Any exception from the controller is logged and replaced by a GeneralAnnotatedDocException,
     * discarding its type and message for the caller.
     */
    public String generateExcelReport(ReportContext reportContext, ReportType reportTypeEnum) throws GeneralAnnotatedDocException {

        //Creating the ExcelReport object depend on the reportType

        ExcelReport excelReport = ExcelReportFactory.createExcelReport(reportTypeEnum);
        excelReport.setReportContext(reportContext);
        String fileUrl;
        try
        {
            fileUrl = excelReportController.generateReport(excelReport);
        }catch(Exception e)
        {
            log.error(e.getMessage(), e);
            throw new GeneralAnnotatedDocException();
        }
        intercomService.sendUserEvent(reportContext.getUserName(), ReportHelper.createIntercomExportEvent(reportTypeEnum),new Date());
        // Only the plain-language Excel report writes an activity entry; other Excel types send
        // just the Intercom event.
        if (ReportType.PLAIN_LANGUAGE_EXCEL.equals(reportTypeEnum)) {
            recordActivity(reportContext, SubArea.READABILITY_EXCEL, reportContext.getParameter("doc"));
        }
        return fileUrl;
    }

    private String createResponse(ReportContext reportContext, String downloadFilename, File annotatedDocx) throws IOException {

        //Generating the file URL to be download
        String reports = reportContext.getReportsPath();
        // mkdir creates only the last directory level; if the parent is missing it fails silently
        // and the move below throws IOException.
        if (!new File(reports).exists()) {
            new File(reports).mkdir();
        }
        //Move the generated file to the reports folder
        Files.move(annotatedDocx.toPath(),
                new File(reports + File.separator + annotatedDocx.getName()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);

        // The filename part is the generated file's own name; only the download name is
        // URL-encoded, e.g. "VT Annotated - a b" becomes "VT+Annotated+-+a+b".
        return  "/report?filename=" + annotatedDocx.getName()
                + "&downloadFilename=" + URLEncoder.encode(downloadFilename, StandardCharsets.UTF_8);

    }

    private File getAnnotatedDocFile(ReportContext reportContext, VTDocument vtDocument, File docFile, TermListManager manager) throws GeneralAnnotatedDocException {
        try {
            return DocxUtils.createDocxWithAnnotationsForAcronyms(reportContext, vtDocument, docFile,
                    this.acronymService, manager);
        } catch (DocumentAnnotationException e) {
            log.error(e.getMessage(),e);
            throw new DocumentAnnotationException(e.getMessage());
        } catch (Exception e) {
            log.error(e.getMessage(),e);
            throw new GeneralAnnotatedDocException();
        }
    }

    @Nullable
    private static File getDocumentFile(int folderId, int docId) {
        File docFile = null;
        // Only NumberFormatException is swallowed here; any other exception from the proxy call
        // propagates to the caller.
        try {
            docFile = FileSystemUtils.proxy(folderId, docId);
        } catch (NumberFormatException e) {
            log.error(e.getMessage(),e);
        }
        return docFile;
    }

    private VTDocument getVTDocument(int workspaceId,int documentId) throws GeneralAnnotatedDocException {

        try {
            // Any repository failure, including a missing document, is logged and turned into a
            // GeneralAnnotatedDocException, so generation stops before a file is looked up.
            return documentRepository.getDocument(workspaceId, documentId);
        } catch (Exception e) {
            log.error(e.getMessage(),e);
            throw new GeneralAnnotatedDocException();
        }
    }

}
