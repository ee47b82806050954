/*
 * Builds the opportunity-to-proposal split as one CSV held in memory. It writes a fixed header,
 * then every opportunity with a proposal, then every one without. Each row is tagged with its
 * status and five artifact counts. The whole CSV is returned as a String, and the buffer and
 * writer are closed once the text has been read.
 */
package com.calvitra.capture.dashboard.export;

import au.com.bytecode.opencsv.CSVWriter;

import com.calvitra.capture.dashboard.dto.OpportunityToProposalResponse;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class OpportunityToProposalCsvExporter {

    /**
     * Column order must match the cell order written in writeRows.
     */
    private static final String[] HEADER = {
            "Opportunity", "Status", "Documents", "Shreds",
            "Research Docs", "Compare Docs", "Technical Alignment"
    };
    private static final String HAS_PROPOSAL = "Has Proposal";
    private static final String NO_PROPOSAL = "No Proposal";

    public String toCsv(OpportunityToProposalResponse response) throws IOException {
        try (StringWriter stringWriter = new StringWriter();
             CSVWriter csvWriter = new CSVWriter(stringWriter)) {

            csvWriter.writeNext(HEADER);

            writeRows(csvWriter, response.opportunitiesWithProposal(), HAS_PROPOSAL);
            writeRows(csvWriter, response.opportunitiesWithoutProposal(), NO_PROPOSAL);

            // Flushing before reading the buffer makes sure rows still held inside the CSVWriter
            // appear in the returned text.
            csvWriter.flush();
            return stringWriter.toString();
        }
    }

    /**
     * An empty list writes no rows, and the lists must not be null because they are iterated
     * directly.
     */
    private void writeRows(CSVWriter csvWriter,
                           List<OpportunityToProposalResponse.OpportunityArtifactsDTO> opportunities,
                           String status) {
        for (OpportunityToProposalResponse.OpportunityArtifactsDTO opp : opportunities) {
            csvWriter.writeNext(new String[]{
                    opp.opportunityName(),
                    status,
                    String.valueOf(opp.documentCount()),
                    String.valueOf(opp.shredCount()),
                    String.valueOf(opp.researchDocCount()),
                    String.valueOf(opp.compareDocCount()),
                    String.valueOf(opp.technicalAlignmentCount())
            });
        }
    }
}
