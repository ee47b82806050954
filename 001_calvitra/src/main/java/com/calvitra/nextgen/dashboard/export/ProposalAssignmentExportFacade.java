/*
 * Connects the assignment service to the two renderers. Each call fetches a fresh
 * ProposalAssignmentResponse for the given reporting period and passes it to either the CSV
 * exporter or the HTML generator, then returns the rendered string. Nothing is cached between
 * calls, so exporting the same period as CSV and as HTML queries the service twice.
 */
package com.calvitra.nextgen.dashboard.export;

import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;
import com.calvitra.exception.CSVReportException;
import com.calvitra.nextgen.dashboard.dto.ProposalAssignmentResponse;
import com.calvitra.nextgen.dashboard.service.ProposalAssignmentService;

import java.io.IOException;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Facade for exporting the proposal assignment dashboard. The exporters output the full
 * assignee list (allAssignees). Receives a typed DashboardReportingPeriod.
 */
@Component
@RequiredArgsConstructor
public class ProposalAssignmentExportFacade {

    /**
     * All three collaborators are injected through the Lombok-generated constructor for the final
     * fields.
     */
    private final ProposalAssignmentService proposalAssignmentService;
    private final ProposalAssignmentCsvExporter csvExporter;
    private final ProposalAssignmentHtmlReportGenerator htmlReportGenerator;

    public String toCsv(DashboardReportingPeriod period) throws CSVReportException, IOException {
        ProposalAssignmentResponse data = proposalAssignmentService.getProposalAssignment(period);
        return csvExporter.toCsv(data);
    }

    public String toHtml(DashboardReportingPeriod period) {
        ProposalAssignmentResponse data = proposalAssignmentService.getProposalAssignment(period);
        return htmlReportGenerator.generate(data);
    }
}
