/*
 * Writes the sections-assignment response as CSV text in memory. A Name/Sections header comes
 * first, then one row per allPeople entry in list order, with each section count written as a
 * plain decimal string.
 */
package com.calvitra.nextgen.dashboard.export;

import au.com.bytecode.opencsv.CSVWriter;

import com.calvitra.nextgen.dashboard.dto.ProposalSectionsAssignmentResponse;

import java.io.IOException;
import java.io.StringWriter;

import org.springframework.stereotype.Component;

/**
 * Renders the proposal sections assignment (section owner) breakdown as CSV, listing
 * every person. Sections are reported as raw counts with no placeholder.
 */
@Component
public class ProposalSectionsAssignmentCsvExporter {

    private static final String[] HEADER = {
            "Name",
            "Sections"
    };

    public String toCsv(ProposalSectionsAssignmentResponse response) throws IOException {
        try (StringWriter stringWriter = new StringWriter();
             CSVWriter csvWriter = new CSVWriter(stringWriter)) {

            csvWriter.writeNext(HEADER);

            for (ProposalSectionsAssignmentResponse.PersonRow person : response.allPeople()) {
                csvWriter.writeNext(new String[]{
                        person.displayName(),
                        String.valueOf(person.sectionCount())
                });
            }

            // Flushing before reading the StringWriter ensures that rows buffered in the CSVWriter
            // appear in the returned text. The writers close only after the string has been taken.
            csvWriter.flush();
            return stringWriter.toString();
        }
    }
}
