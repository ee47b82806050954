/*
 * Exposes two POST endpoints that export readability reports as PDF, one for a whole folder and
 * one for a single document. Each handler only picks a report type and passes it, with the raw
 * request and response, to PdfService. The handlers bind no parameters and return nothing, so
 * whatever the export reads from the request or writes to the response happens inside that
 * service.
 */
package com.calvitra.readability.controller;

import com.calvitra.common.service.PdfService;
import com.calvitra.enums.ReportType;
import com.calvitra.exception.report.PDFReportException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/document/readability/export")
public class ReadabilityExportController {

    private final PdfService pdfService;

    @Autowired
    public ReadabilityExportController(PdfService pdfService) {
        this.pdfService = pdfService;
    }

    /**
     * The class-level mapping makes this path /document/readability/export/pdf/folder.
     */
    @PostMapping("/pdf/folder")
    public void downloadPDFReportFolderLevel(HttpServletRequest request, HttpServletResponse response) throws IOException, PDFReportException {
        pdfService.exportPdf(ReportType.READABILITY_PDF_EXPORT_ALL_REPORT_FOLDER, request, response);
    }

    @PostMapping("/pdf/document")
    public void downloadPDFReportDocumentLevel(HttpServletRequest request, HttpServletResponse response) throws IOException, PDFReportException {
        pdfService.exportPdf(ReportType.READABILITY_PDF_EXPORT_ALL_REPORT_DOCUMENT, request, response);
    }
}
