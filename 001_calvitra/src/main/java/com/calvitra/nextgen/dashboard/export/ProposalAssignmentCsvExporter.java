/*
 * Writes the assignment response as CSV text in memory. A Name/Proposals header comes first, then
 * one row per allAssignees entry in list order, with each count written as a plain decimal string.
 */
package com.calvitra.nextgen.dashboard.export;

import au.com.bytecode.opencsv.CSVWriter;

import com.calvitra.nextgen.dashboard.dto.ProposalAssignmentResponse;

import java.io.IOException;
import java.io.StringWriter;

import org.springframework.stereotype.Component;

/**
 * Renders the proposal assignment (lead-owner) breakdown as CSV, listing every assignee.
 * Proposals are reported as raw counts with no placeholder.
 */
@Component
public class ProposalAssignmentCsvExporter {

    private static final String[] HEADER = {
            "Name",
            "Proposals"
    };

    public String toCsv(ProposalAssignmentResponse response) throws IOException {
        try (StringWriter stringWriter = new StringWriter();
             CSVWriter csvWriter = new CSVWriter(stringWriter)) {

            csvWriter.writeNext(HEADER);

            for (ProposalAssignmentResponse.AssigneeRow assignee : response.allAssignees()) {
                csvWriter.writeNext(new String[]{
                        assignee.displayName(),
                        String.valueOf(assignee.proposalCount())
                });
            }

            // Flushing before reading the StringWriter ensures that rows buffered in the CSVWriter
            // are in the returned text. The writers are closed only after the result string has
            // been built.
            csvWriter.flush();
            return stringWriter.toString();
        }
    }
}
