package com.calvitra.nextgen.dashboard.export;

import au.com.bytecode.opencsv.CSVWriter;

import com.calvitra.nextgen.dashboard.dto.SectionStatusResponse;

import java.io.IOException;
import java.io.StringWriter;
import java.time.format.DateTimeFormatter;

import org.springframework.stereotype.Component;

/**
 * Renders the section status breakdown as CSV. Raw counts are emitted per status with
 * no placeholder for zero values. The trailing Sections and Complete % columns
 * summarise the row total and percentage. Proposal names that start with a
 * spreadsheet formula character are prefixed with a quote.
 */
@Component
public class SectionStatusCsvExporter {

    private static final String[] HEADER = {
            "Proposal",
            "Due Date",
            "Not Started",
            "Drafting",
            "In Review",
            "Complete",
            "Sections",
            "Complete %"
    };

    private static final DateTimeFormatter DUE_DATE_FORMAT = DateTimeFormatter.ofPattern("dd MMM yyyy");
    private static final String NO_DUE_DATE = "-";

    /**
     * A value starting with one of these characters can be read as a formula by spreadsheet
     * programs. Tab and carriage return are included with =, +, - and @.
     */
    private static final String FORMULA_TRIGGER_CHARACTERS = "=+-@\t\r";

    public String toCsv(SectionStatusResponse response) throws IOException {
        try (StringWriter stringWriter = new StringWriter();
             CSVWriter csvWriter = new CSVWriter(stringWriter)) {

            csvWriter.writeNext(HEADER);

            for (SectionStatusResponse.ProposalSectionStatusDTO proposal : response.proposals()) {
                // Only the proposal name is formula-escaped; every other column is a formatted
                // number or date.
                csvWriter.writeNext(new String[]{
                        escapeFormula(proposal.proposalName()),
                        proposal.dueDate() != null ? proposal.dueDate().format(DUE_DATE_FORMAT) : NO_DUE_DATE,
                        String.valueOf(proposal.notStarted()),
                        String.valueOf(proposal.drafting()),
                        String.valueOf(proposal.inReview()),
                        String.valueOf(proposal.complete()),
                        String.valueOf(proposal.totalSections()),
                        proposal.completionPercentage() + "%"
                });
            }

            // Flushed before reading the StringWriter, since close only runs after the return
            // value has been taken.
            csvWriter.flush();
            return stringWriter.toString();
        }
    }

    /**
     * Only the first character is checked, and a quote is prefixed, e.g. "=SUM(A1)" becomes
     * "'=SUM(A1)". Null and empty names are returned unchanged.
     */
    private static String escapeFormula(String value) {
        if (value != null && !value.isEmpty()
                && FORMULA_TRIGGER_CHARACTERS.indexOf(value.charAt(0)) >= 0) {
            return "'" + value;
        }
        return value;
    }
}
