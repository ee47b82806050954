/*
 * Builds one CSV string per call from an opportunity-to-proposal response. It writes a fixed
 * header and then two groups of rows, with no header row of their own. Opportunities that have a
 * proposal come first and those without one follow, each row tagged with its group label.
 */
package com.calvitra.capture.dashboard.export;

import com.calvitra.capture.dashboard.dto.OpportunityToProposalResponse;
import com.calvitra.utils.FormulaSafeCSVWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Serialises the opportunity-to-proposal read model into the opportunity-to-proposal CSV export.
 */
@Component
public class OpportunityToProposalCsvExporter {

    /**
     * The column order must match the argument order in writeRows, where the Status column holds
     * one of the two labels below.
     */
    private static final String[] HEADER = {
            "Opportunity", "Status", "Documents", "Shreds", "Research Docs", "Compare Docs", "Technical Alignment"
    };
    private static final String HAS_PROPOSAL = "Has Proposal";
    private static final String NO_PROPOSAL = "No Proposal";

    /**
     * Empty lists for both groups give a CSV with only the header row. Rows keep the order of each
     * list in the response.
     */
    public String toCsv(OpportunityToProposalResponse response) throws IOException {
        try (StringWriter stringWriter = new StringWriter();
             FormulaSafeCSVWriter csvWriter = new FormulaSafeCSVWriter(stringWriter)) {
            csvWriter.writeNext(HEADER);
            writeRows(csvWriter, response.opportunitiesWithProposal(), HAS_PROPOSAL);
            writeRows(csvWriter, response.opportunitiesWithoutProposal(), NO_PROPOSAL);
            // The return expression is evaluated before try-with-resources closes the CSV writer,
            // so the flush is what puts any buffered rows into the StringWriter before it is read.
            csvWriter.flush();
            return stringWriter.toString();
        }
    }

    /**
     * Every row in one call gets the same status label, and the five counts are written as plain
     * decimal text.
     */
    private void writeRows(FormulaSafeCSVWriter csvWriter,
                           List<OpportunityToProposalResponse.OpportunityArtifactsDTO> opportunities,
                           String status) {
        for (OpportunityToProposalResponse.OpportunityArtifactsDTO opp : opportunities) {
            csvWriter.writeNext(
                    opp.opportunityName(),
                    status,
                    String.valueOf(opp.documentCount()),
                    String.valueOf(opp.shredCount()),
                    String.valueOf(opp.researchDocCount()),
                    String.valueOf(opp.compareDocCount()),
                    String.valueOf(opp.technicalAlignmentCount()));
        }
    }
}
