/*
 * Builds CSV text in memory from a SectionStatusResponse: a header row, then one row per proposal
 * in the order proposals() returns them, with its name, formatted due date, four status counts,
 * total sections and completion percentage.
 */
package com.calvitra.nextgen.dashboard.export;

import com.calvitra.nextgen.dashboard.dto.SectionStatusResponse;
import com.calvitra.utils.FormulaSafeCSVWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.time.format.DateTimeFormatter;

import org.springframework.stereotype.Component;

/**
 * CSV exporter for the Section Status Report.
 *
 * Writes one row per proposal in the response.
 */
@Component
public class SectionStatusCsvExporter {

    /**
     * The values passed to writeNext below must stay in this column order.
     */
    private static final String[] HEADER = {
            "Proposal", "Due Date", "Not Started", "Drafting", "In Review", "Complete", "Sections", "Complete %"
    };

    /**
     * Built without a Locale, so the month abbreviation follows the JVM default locale.
     */
    private static final DateTimeFormatter DUE_DATE_FORMAT = DateTimeFormatter.ofPattern("dd MMM yyyy");
    private static final String NO_DUE_DATE = "-";

    public String toCsv(SectionStatusResponse response) throws IOException {
        try (StringWriter stringWriter = new StringWriter();
             FormulaSafeCSVWriter csvWriter = new FormulaSafeCSVWriter(stringWriter)) {
            csvWriter.writeNext(HEADER);
            for (SectionStatusResponse.ProposalSectionStatusDTO proposal : response.proposals()) {
                // A null due date is written as the dash placeholder instead of failing in
                // format(), and a completion value of 75 is written as "75%" with no rounding done
                // here.
                csvWriter.writeNext(
                        proposal.proposalName(),
                        proposal.dueDate() != null ? proposal.dueDate().format(DUE_DATE_FORMAT) : NO_DUE_DATE,
                        String.valueOf(proposal.notStarted()),
                        String.valueOf(proposal.drafting()),
                        String.valueOf(proposal.inReview()),
                        String.valueOf(proposal.complete()),
                        String.valueOf(proposal.totalSections()),
                        proposal.completionPercentage() + "%"
                );
            }
            csvWriter.flush();
            return stringWriter.toString();
        }
    }
}
