/*
 * Serves CSV and PDF downloads for five capture-dashboard widgets. Every export takes the same
 * path: check the BD_CAPTURE_DASHBOARD feature flag, turn the optional periodStart and periodEnd
 * dates into a period with parse, fetch that widget's data from its service, then render it. CSV
 * exports pass the text to CsvService together with the raw servlet request and response. PDF
 * exports build HTML with the widget's report generator and hand it to the shared pdfResponse
 * helper, which returns the bytes as an attachment.
 */
package com.calvitra.capture.dashboard.controller;

import static com.calvitra.capture.dashboard.util.DashboardReportingUtils.parse;

import com.calvitra.capture.dashboard.export.OpportunityToProposalCsvExporter;
import com.calvitra.capture.dashboard.export.OpportunityToProposalHtmlReportGenerator;
import com.calvitra.capture.dashboard.export.PipelineByOwnerCsvExporter;
import com.calvitra.capture.dashboard.export.PipelineByOwnerHtmlReportGenerator;
import com.calvitra.capture.dashboard.export.PipelineValueByCustomerCsvExporter;
import com.calvitra.capture.dashboard.export.PipelineValueByCustomerHtmlReportGenerator;
import com.calvitra.capture.dashboard.export.TimeInStageCsvExporter;
import com.calvitra.capture.dashboard.export.TimeInStageHtmlReportGenerator;
import com.calvitra.capture.dashboard.export.TopOpportunitiesByBestFitCsvExporter;
import com.calvitra.capture.dashboard.export.TopOpportunitiesByBestFitHtmlReportGenerator;
import com.calvitra.capture.dashboard.service.OpportunityToProposalService;
import com.calvitra.capture.dashboard.service.PipelineByOwnerService;
import com.calvitra.capture.dashboard.service.PipelineValueByCustomerService;
import com.calvitra.capture.dashboard.service.TimeInStageService;
import com.calvitra.capture.dashboard.service.TopOpportunitiesByBestFitService;
import com.calvitra.common.service.CsvService;
import com.calvitra.common.util.HtmlToPdfConverter;
import com.calvitra.exception.CSVReportException;
import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.SQLException;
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
@RequestMapping("/api/capture-dashboard")
@RequiredArgsConstructor
public class CaptureDashboardExportController {

    /**
     * Each widget has a service, a CSV exporter and an HTML report generator. The three fields of
     * one widget are used only by that widget's two endpoints.
     */
    private final PipelineValueByCustomerService pipelineValueByCustomerService;
    private final PipelineValueByCustomerCsvExporter pipelineValueByCustomerCsvExporter;
    private final PipelineValueByCustomerHtmlReportGenerator pipelineValueByCustomerHtmlReportGenerator;
    private final TimeInStageService timeInStageService;
    private final TimeInStageCsvExporter timeInStageCsvExporter;
    private final TimeInStageHtmlReportGenerator timeInStageHtmlReportGenerator;
    private final TopOpportunitiesByBestFitService topOpportunitiesByBestFitService;
    private final TopOpportunitiesByBestFitCsvExporter topOpportunitiesByBestFitCsvExporter;
    private final TopOpportunitiesByBestFitHtmlReportGenerator topOpportunitiesByBestFitHtmlReportGenerator;
    private final PipelineByOwnerService pipelineByOwnerService;
    private final PipelineByOwnerCsvExporter pipelineByOwnerCsvExporter;
    private final PipelineByOwnerHtmlReportGenerator pipelineByOwnerHtmlReportGenerator;
    private final OpportunityToProposalService opportunityToProposalService;
    private final OpportunityToProposalCsvExporter opportunityToProposalCsvExporter;
    private final OpportunityToProposalHtmlReportGenerator opportunityToProposalHtmlReportGenerator;
    /**
     * Used by every CSV endpoint to deliver the generated text.
     */
    private final CsvService csvService;
    /**
     * Used only by pdfResponse.
     */
    private final HtmlToPdfConverter htmlToPdfConverter;
    /**
     * Consulted at the top of all ten endpoints, ahead of any data fetch.
     */
    private final FeatureFlagService featureFlagService;

    /**
     * Customer pipeline-value CSV. Either date may be left out, so either one can reach parse as
     * null. The title passed to downloadCsv has no extension, while the PDF filenames end in .pdf.
     */
    @GetMapping("/widgets/pipeline-value-by-customer/export/csv")
    public ResponseEntity<String> exportPipelineValueByCustomerCsv(
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate periodStart,
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate periodEnd,
            HttpServletRequest request,
            HttpServletResponse response) throws CSVReportException, IOException {
        featureFlagService.requireEnabled(FeatureFlag.BD_CAPTURE_DASHBOARD);
        var data = pipelineValueByCustomerService.getPipelineValueByCustomer(parse(periodStart, periodEnd));
        String csv = pipelineValueByCustomerCsvExporter.toCsv(data);
        // downloadCsv receives the servlet request and response, so output goes through them
        // rather than through the returned entity.
        csvService.downloadCsv(csv, "Pipeline Value by Customer", request, response);
        // A 200 with no body; the String type parameter is never filled in these CSV endpoints.
        return ResponseEntity.ok().build();
    }

    /**
     * PDF version of the customer widget. Flag and period handling are the same, but the data
     * becomes HTML through the report generator and then a PDF attachment.
     */
    @GetMapping("/widgets/pipeline-value-by-customer/export/pdf")
    public ResponseEntity<Resource> exportPipelineValueByCustomerPdf(
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate periodStart,
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate periodEnd)
            throws IOException {
        featureFlagService.requireEnabled(FeatureFlag.BD_CAPTURE_DASHBOARD);
        var data = pipelineValueByCustomerService.getPipelineValueByCustomer(parse(periodStart, periodEnd));
        String html = pipelineValueByCustomerHtmlReportGenerator.generate(data);
        return pdfResponse(html, "Pipeline Value by Customer.pdf");
    }

    /**
     * Time-in-stage CSV. Unlike the customer export, this method also declares SQLException
     * because the service call does, so a database failure is passed up out of the controller.
     */
    @GetMapping("/widgets/time-in-stage/export/csv")
    public ResponseEntity<String> exportTimeInStageCsv(
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate periodStart,
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate periodEnd,
            HttpServletRequest request,
            HttpServletResponse response) throws CSVReportException, IOException, SQLException {
        featureFlagService.requireEnabled(FeatureFlag.BD_CAPTURE_DASHBOARD);
        var data = timeInStageService.getTimeInStage(parse(periodStart, periodEnd));
        String csv = timeInStageCsvExporter.toCsv(data);
        csvService.downloadCsv(csv, "Time in Stage", request, response);
        return ResponseEntity.ok().build();
    }

    /**
     * Time-in-stage PDF. It shares the service call and the SQLException with the CSV endpoint
     * above and differs only in rendering through the HTML generator and pdfResponse.
     */
    @GetMapping("/widgets/time-in-stage/export/pdf")
    public ResponseEntity<Resource> exportTimeInStagePdf(
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate periodStart,
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate periodEnd)
            throws SQLException, IOException {
        featureFlagService.requireEnabled(FeatureFlag.BD_CAPTURE_DASHBOARD);
        var data = timeInStageService.getTimeInStage(parse(periodStart, periodEnd));
        String html = timeInStageHtmlReportGenerator.generate(data);
        return pdfResponse(html, "Time in Stage.pdf");
    }

    /**
     * Best-fit CSV. It fetches every ranked opportunity in the period through
     * getAllRankedOpportunities, and the controller applies no limit of its own to that list
     * before export.
     */
    @GetMapping("/widgets/top-opportunities-by-best-fit/export/csv")
    public ResponseEntity<String> exportTopOpportunitiesByBestFitCsv(
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate periodStart,
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate periodEnd,
            HttpServletRequest request,
            HttpServletResponse response) throws CSVReportException, IOException {
        featureFlagService.requireEnabled(FeatureFlag.BD_CAPTURE_DASHBOARD);
        var data = topOpportunitiesByBestFitService.getAllRankedOpportunities(parse(periodStart, periodEnd));
        String csv = topOpportunitiesByBestFitCsvExporter.toCsv(data);
        csvService.downloadCsv(csv, "Top Opportunities by Best Fit", request, response);
        return ResponseEntity.ok().build();
    }

    /**
     * Best-fit PDF. It is fed the same service result as the CSV endpoint for a given period,
     * rendered through the HTML generator instead.
     */
    @GetMapping("/widgets/top-opportunities-by-best-fit/export/pdf")
    public ResponseEntity<Resource> exportTopOpportunitiesByBestFitPdf(
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate periodStart,
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate periodEnd)
            throws IOException {
        featureFlagService.requireEnabled(FeatureFlag.BD_CAPTURE_DASHBOARD);
        var data = topOpportunitiesByBestFitService.getAllRankedOpportunities(parse(periodStart, periodEnd));
        String html = topOpportunitiesByBestFitHtmlReportGenerator.generate(data);
        return pdfResponse(html, "Top Opportunities by Best Fit.pdf");
    }

    /**
     * Pipeline-by-owner CSV. getAllRankedPipelineByOwner declares SQLException, which this method
     * passes on along with the CSV and I/O failures.
     */
    @GetMapping("/widgets/pipeline-by-owner/export/csv")
    public ResponseEntity<String> exportPipelineByOwnerCsv(
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate periodStart,
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate periodEnd,
            HttpServletRequest request,
            HttpServletResponse response) throws CSVReportException, IOException, SQLException {
        featureFlagService.requireEnabled(FeatureFlag.BD_CAPTURE_DASHBOARD);
        var data = pipelineByOwnerService.getAllRankedPipelineByOwner(parse(periodStart, periodEnd));
        String csv = pipelineByOwnerCsvExporter.toCsv(data);
        csvService.downloadCsv(csv, "Pipeline by Owner", request, response);
        return ResponseEntity.ok().build();
    }

    /**
     * Pipeline-by-owner PDF, built from the same ranked owner list that the CSV endpoint uses, and
     * it also passes SQLException on.
     */
    @GetMapping("/widgets/pipeline-by-owner/export/pdf")
    public ResponseEntity<Resource> exportPipelineByOwnerPdf(
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate periodStart,
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate periodEnd)
            throws SQLException, IOException {
        featureFlagService.requireEnabled(FeatureFlag.BD_CAPTURE_DASHBOARD);
        var data = pipelineByOwnerService.getAllRankedPipelineByOwner(parse(periodStart, periodEnd));
        String html = pipelineByOwnerHtmlReportGenerator.generate(data);
        return pdfResponse(html, "Pipeline by Owner.pdf");
    }

    /**
     * Opportunity-to-proposal CSV, following the same steps as the other CSV endpoints: flag,
     * period, service, exporter, download.
     */
    @GetMapping("/widgets/opportunity-to-proposal/export/csv")
    public ResponseEntity<String> exportOpportunityToProposalCsv(
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate periodStart,
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate periodEnd,
            HttpServletRequest request,
            HttpServletResponse response) throws CSVReportException, IOException {
        featureFlagService.requireEnabled(FeatureFlag.BD_CAPTURE_DASHBOARD);
        var data = opportunityToProposalService.getOpportunityToProposal(parse(periodStart, periodEnd));
        String csv = opportunityToProposalCsvExporter.toCsv(data);
        csvService.downloadCsv(csv, "Opportunity to Proposal", request, response);
        return ResponseEntity.ok().build();
    }

    /**
     * Opportunity-to-proposal PDF, the last of the five widgets. Like the others, it ends in
     * pdfResponse.
     */
    @GetMapping("/widgets/opportunity-to-proposal/export/pdf")
    public ResponseEntity<Resource> exportOpportunityToProposalPdf(
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate periodStart,
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate periodEnd)
            throws IOException {
        featureFlagService.requireEnabled(FeatureFlag.BD_CAPTURE_DASHBOARD);
        var data = opportunityToProposalService.getOpportunityToProposal(parse(periodStart, periodEnd));
        String html = opportunityToProposalHtmlReportGenerator.generate(data);
        return pdfResponse(html, "Opportunity to Proposal.pdf");
    }

    /**
     * The shared last step for all five PDF endpoints. It converts the HTML once, then wraps the
     * byte array in a 200 response marked as an attachment of type application/pdf.
     */
    private ResponseEntity<Resource> pdfResponse(String html, String filename) throws IOException {
        byte[] pdf = htmlToPdfConverter.convert(html);
        // Spring's ContentDisposition builder quotes the filename, so names with spaces, such as
        // "Time in Stage.pdf", stay whole in the header.
        ContentDisposition disposition = ContentDisposition.attachment().filename(filename).build();
        return ResponseEntity.ok()
                .header(HttpHeaders.CONTENT_DISPOSITION, disposition.toString())
                .contentType(MediaType.APPLICATION_PDF)
                .contentLength(pdf.length)
                .body(new ByteArrayResource(pdf));
    }
}
