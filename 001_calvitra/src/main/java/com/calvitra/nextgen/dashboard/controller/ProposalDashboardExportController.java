/*
 * Download endpoints for three dashboard widgets (proposal assignment, sections assignment and
 * section status), each in CSV and PDF. Every handler first checks the BD_CAPTURE_DASHBOARD
 * feature flag. It then turns the optional periodStart and periodEnd into a period with
 * DashboardReportingUtils.parse, builds the report text and delivers it. CSV handlers hand the
 * text to CsvService, which writes into the servlet response, and then return an empty 200. PDF
 * handlers build HTML and pass it to pdfResponse, which returns the converted bytes as an
 * attachment body. The two assignment widgets go through facades that produce CSV or HTML
 * directly. Section status instead loads its data from SectionStatusService and then formats it
 * with a separate CSV exporter or HTML generator.
 */
package com.calvitra.nextgen.dashboard.controller;

import com.calvitra.capture.dashboard.util.DashboardReportingUtils;
import com.calvitra.common.service.CsvService;
import com.calvitra.common.util.HtmlToPdfConverter;
import com.calvitra.exception.CSVReportException;
import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;
import com.calvitra.nextgen.dashboard.dto.SectionStatusResponse;
import com.calvitra.nextgen.dashboard.export.ProposalAssignmentExportFacade;
import com.calvitra.nextgen.dashboard.export.ProposalSectionsAssignmentExportFacade;
import com.calvitra.nextgen.dashboard.export.SectionStatusCsvExporter;
import com.calvitra.nextgen.dashboard.export.SectionStatusHtmlReportGenerator;
import com.calvitra.nextgen.dashboard.service.SectionStatusService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.time.LocalDate;

import lombok.RequiredArgsConstructor;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/proposal-dashboard")
@RequiredArgsConstructor
public class ProposalDashboardExportController {

    /**
     * Builds both the CSV text and the HTML for the proposal-assignment widget from a parsed
     * period.
     */
    private final ProposalAssignmentExportFacade proposalAssignmentExportFacade;
    private final ProposalSectionsAssignmentExportFacade proposalSectionsAssignmentExportFacade;
    /**
     * Loads the section-status data once per request; its formatting is split between the two
     * fields below.
     */
    private final SectionStatusService sectionStatusService;
    private final SectionStatusCsvExporter sectionStatusCsvExporter;
    private final SectionStatusHtmlReportGenerator sectionStatusHtmlReportGenerator;
    private final CsvService csvService;
    private final HtmlToPdfConverter htmlToPdfConverter;
    /**
     * Gates every endpoint in this controller through requireEnabled on the same flag.
     */
    private final FeatureFlagService featureFlagService;

    /**
     * Both dates are ISO yyyy-MM-dd and optional, so either may reach
     * DashboardReportingUtils.parse as null.
     */
    @GetMapping("/widgets/proposal-assignment/export/csv")
    public ResponseEntity<String> exportProposalAssignmentCsv(
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate periodStart,
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate periodEnd,
            HttpServletRequest request, HttpServletResponse response) throws CSVReportException, IOException {
        // Runs before any report is built, so the flag check comes ahead of all data access on
        // every endpoint.
        featureFlagService.requireEnabled(FeatureFlag.BD_CAPTURE_DASHBOARD);
        String csv = proposalAssignmentExportFacade.toCsv(DashboardReportingUtils.parse(periodStart, periodEnd));
        // The second argument is a report name without an extension, while the PDF names below
        // include .pdf. The ResponseEntity returned after this call has no body.
        csvService.downloadCsv(csv, "Proposal Assignment", request, response);
        return ResponseEntity.ok().build();
    }

    @GetMapping("/widgets/proposal-assignment/export/pdf")
    public ResponseEntity<Resource> exportProposalAssignmentPdf(
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate periodStart,
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate periodEnd) throws IOException {
        featureFlagService.requireEnabled(FeatureFlag.BD_CAPTURE_DASHBOARD);
        String html = proposalAssignmentExportFacade.toHtml(DashboardReportingUtils.parse(periodStart, periodEnd));
        // The same period parsing feeds the HTML path, so the CSV and PDF downloads of one widget
        // cover the same period for the same dates.
        return pdfResponse(html, "Proposal Assignment.pdf");
    }

    @GetMapping("/widgets/sections-assignment/export/csv")
    public ResponseEntity<String> exportSectionsAssignmentCsv(
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate periodStart,
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate periodEnd,
            HttpServletRequest request, HttpServletResponse response) throws CSVReportException, IOException {
        featureFlagService.requireEnabled(FeatureFlag.BD_CAPTURE_DASHBOARD);
        String csv = proposalSectionsAssignmentExportFacade.toCsv(DashboardReportingUtils.parse(periodStart, periodEnd));
        csvService.downloadCsv(csv, "Proposal Sections Assignment", request, response);
        return ResponseEntity.ok().build();
    }

    @GetMapping("/widgets/sections-assignment/export/pdf")
    public ResponseEntity<Resource> exportSectionsAssignmentPdf(
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate periodStart,
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate periodEnd) throws IOException {
        featureFlagService.requireEnabled(FeatureFlag.BD_CAPTURE_DASHBOARD);
        String html = proposalSectionsAssignmentExportFacade.toHtml(DashboardReportingUtils.parse(periodStart, periodEnd));
        return pdfResponse(html, "Proposal Sections Assignment.pdf");
    }

    @GetMapping("/widgets/section-status/export/csv")
    public ResponseEntity<String> exportSectionStatusCsv(
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate periodStart,
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate periodEnd,
            HttpServletRequest request, HttpServletResponse response) throws CSVReportException, IOException {
        featureFlagService.requireEnabled(FeatureFlag.BD_CAPTURE_DASHBOARD);
        // Section-status data is fetched once and then turned into CSV, unlike the assignment
        // widgets, whose facades fetch and format in one call.
        SectionStatusResponse data = sectionStatusService.getSectionStatus(DashboardReportingUtils.parse(periodStart, periodEnd));
        String csv = sectionStatusCsvExporter.toCsv(data);
        csvService.downloadCsv(csv, "Section Status", request, response);
        return ResponseEntity.ok().build();
    }

    @GetMapping("/widgets/section-status/export/pdf")
    public ResponseEntity<Resource> exportSectionStatusPdf(
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate periodStart,
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate periodEnd) throws IOException {
        featureFlagService.requireEnabled(FeatureFlag.BD_CAPTURE_DASHBOARD);
        SectionStatusResponse data = sectionStatusService.getSectionStatus(DashboardReportingUtils.parse(periodStart, periodEnd));
        // The same SectionStatusResponse type feeds both the CSV exporter and this HTML generator,
        // so both formats come from one data shape.
        String html = sectionStatusHtmlReportGenerator.generate(data);
        return pdfResponse(html, "Section Status.pdf");
    }

    /**
     * Converts the HTML to PDF bytes and returns them with Content-Disposition set to attachment,
     * Content-Type application/pdf and Content-Length set to the byte count. ContentDisposition
     * builds the header value, so a name with a space like "Section Status.pdf" comes out quoted
     * as filename="Section Status.pdf".
     */
    private ResponseEntity<Resource> pdfResponse(String html, String filename) throws IOException {
        // The whole PDF is held in memory as one array. An IOException from the converter
        // propagates out of every PDF endpoint.
        byte[] pdf = htmlToPdfConverter.convert(html);
        ContentDisposition disposition = ContentDisposition.attachment().filename(filename).build();
        return ResponseEntity.ok()
                .header(HttpHeaders.CONTENT_DISPOSITION, disposition.toString())
                .contentType(MediaType.APPLICATION_PDF)
                .contentLength(pdf.length)
                .body(new ByteArrayResource(pdf));
    }
}
