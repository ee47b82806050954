/*
 * Builds CSV text in memory from a ProposalSectionsAssignmentResponse: a header row, then one row
 * with a name and a section count for each entry of allPeople(), in list order.
 */
package com.calvitra.nextgen.dashboard.export;

import com.calvitra.nextgen.dashboard.dto.ProposalSectionsAssignmentResponse;
import com.calvitra.utils.FormulaSafeCSVWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * CSV exporter for the Proposal Sections Assignment report.
 *
 * Writes one row per person in the response.
 */
@Component
public class ProposalSectionsAssignmentCsvExporter {

    /**
     * Column order must match the two values written for each row below.
     */
    private static final String[] HEADER = {"Name", "Sections"};

    public String toCsv(ProposalSectionsAssignmentResponse response) throws IOException {
        try (StringWriter stringWriter = new StringWriter();
             FormulaSafeCSVWriter csvWriter = new FormulaSafeCSVWriter(stringWriter)) {

            csvWriter.writeNext(HEADER);

            List<ProposalSectionsAssignmentResponse.PersonRow> rows = response.allPeople();
            for (ProposalSectionsAssignmentResponse.PersonRow row : rows) {
                csvWriter.writeNext(row.displayName(), String.valueOf(row.sectionCount()));
            }

            // Flush so any buffered rows reach the StringWriter before toString() reads it;
            // try-with-resources closes both writers afterwards.
            csvWriter.flush();
            return stringWriter.toString();
        }
    }
}
