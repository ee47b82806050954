/*
 * Builds CSV text in memory from a ProposalAssignmentResponse: a header row, then one row with a
 * name and a proposal count for each entry of allAssignees(), in list order.
 */
package com.calvitra.nextgen.dashboard.export;

import com.calvitra.nextgen.dashboard.dto.ProposalAssignmentResponse;
import com.calvitra.utils.FormulaSafeCSVWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * CSV exporter for the Proposal Assignment report.
 *
 * Writes one row per assignee in the response.
 */
@Component
public class ProposalAssignmentCsvExporter {

    private static final String[] HEADER = {"Name", "Proposals"};

    public String toCsv(ProposalAssignmentResponse response) throws IOException {
        try (StringWriter stringWriter = new StringWriter();
             FormulaSafeCSVWriter csvWriter = new FormulaSafeCSVWriter(stringWriter)) {

            csvWriter.writeNext(HEADER);

            List<ProposalAssignmentResponse.AssigneeRow> rows = response.allAssignees();
            // An empty list yields just the header row.
            for (ProposalAssignmentResponse.AssigneeRow row : rows) {
                csvWriter.writeNext(row.displayName(), String.valueOf(row.proposalCount()));
            }

            // Flush so any buffered rows reach the StringWriter before it is read; the try block
            // closes both writers only after the return value is built.
            csvWriter.flush();
            return stringWriter.toString();
        }
    }
}
