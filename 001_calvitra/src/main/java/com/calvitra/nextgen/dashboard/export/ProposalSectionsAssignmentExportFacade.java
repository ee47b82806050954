/*
 * Connects the sections-assignment service to the two renderers. Each call fetches a fresh
 * ProposalSectionsAssignmentResponse for the reporting period and hands it to either the CSV
 * exporter or the HTML generator, returning the rendered string. Nothing is shared between calls,
 * so exporting the same period in both formats queries the service twice.
 */
package com.calvitra.nextgen.dashboard.export;

import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;
import com.calvitra.exception.CSVReportException;
import com.calvitra.nextgen.dashboard.dto.ProposalSectionsAssignmentResponse;
import com.calvitra.nextgen.dashboard.service.ProposalSectionsAssignmentService;

import java.io.IOException;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Facade for exporting the proposal sections assignment dashboard. The exporters output
 * the full people list (allPeople). Receives a typed DashboardReportingPeriod.
 */
@Component
@RequiredArgsConstructor
public class ProposalSectionsAssignmentExportFacade {

    /**
     * The service and both renderers are supplied by the Lombok-generated constructor for the
     * final fields.
     */
    private final ProposalSectionsAssignmentService proposalSectionsAssignmentService;
    private final ProposalSectionsAssignmentCsvExporter csvExporter;
    private final ProposalSectionsAssignmentHtmlReportGenerator htmlReportGenerator;

    public String toCsv(DashboardReportingPeriod period) throws CSVReportException, IOException {
        ProposalSectionsAssignmentResponse data = proposalSectionsAssignmentService.getSectionsAssignment(period);
        return csvExporter.toCsv(data);
    }

    public String toHtml(DashboardReportingPeriod period) {
        ProposalSectionsAssignmentResponse data = proposalSectionsAssignmentService.getSectionsAssignment(period);
        return htmlReportGenerator.generate(data);
    }
}
