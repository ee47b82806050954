/*
 * Renders the opportunity-to-proposal split as a standalone HTML document. The subtitle gives the
 * totals, and the table lists opportunities with a proposal before those without. appendRows
 * builds every row into one buffer, which is wrapped in a header table and passed to
 * CaptureDashboardHtmlReportSupport.htmlDocument. That call adds the stylesheet, the title and the
 * escaped subtitle.
 */
package com.calvitra.capture.dashboard.export;

import com.calvitra.capture.dashboard.dto.OpportunityToProposalResponse;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class OpportunityToProposalHtmlReportGenerator {

    private static final String HAS_PROPOSAL = "Has Proposal";
    private static final String NO_PROPOSAL = "No Proposal";
    // Inline styles for the header row and the centered numeric columns.
    private static final String HEADER_ROW_STYLE = "background:#E6E6E6";
    private static final String CENTER_ALIGN_STYLE = "text-align:center";
    // Shared HTML fragments for the table cells; the centered numeric cells share one opener.
    private static final String TD_CLOSE = "</td>";
    private static final String TD_CENTER_OPEN = "<td style=\"" + CENTER_ALIGN_STYLE + "\">";
    private static final String TH_CENTER_OPEN = "<th style=\"" + CENTER_ALIGN_STYLE + "\">";

    public String generate(OpportunityToProposalResponse response) {

        final int total = response.totalOpportunityCount();
        // The subtitle uses the counts from the response as given, not the list sizes. For
        // example, a total of 3 with 1 with a proposal and 2 without reads "3 opportunities · 1
        // with a proposal, 2 without".
        final String subtitle = opportunitiesLabel(total) + " · " + response.withProposalCount() + " with a proposal, "
                + response.withoutProposalCount() + " without";

        // Every opportunity is listed; the Status column carries the Has/No Proposal split.
        final StringBuilder rows = new StringBuilder();
        appendRows(rows, response.opportunitiesWithProposal(), HAS_PROPOSAL);
        appendRows(rows, response.opportunitiesWithoutProposal(), NO_PROPOSAL);

        // The header has five centered numeric columns, in the same order as the count cells
        // appended for each row.
        final String table = "<table>"
                + "<thead><tr style=\"" + HEADER_ROW_STYLE + "\">"
                + "<th>Opportunity</th><th>Status</th>"
                + TH_CENTER_OPEN + "Documents</th>"
                + TH_CENTER_OPEN + "Shreds</th>"
                + TH_CENTER_OPEN + "Research Docs</th>"
                + TH_CENTER_OPEN + "Compare Docs</th>"
                + TH_CENTER_OPEN + "Technical Alignment</th>"
                + "</tr></thead><tbody>" + rows + "</tbody></table>";

        return CaptureDashboardHtmlReportSupport.htmlDocument("Opportunity to Proposal", subtitle, table);
    }

    /**
     * An empty list appends nothing, and a null list is not allowed because it is iterated
     * directly.
     */
    private void appendRows(StringBuilder rows, List<OpportunityToProposalResponse.OpportunityArtifactsDTO> opportunities, String status) {
        for (final OpportunityToProposalResponse.OpportunityArtifactsDTO opp : opportunities) {
            // The name and status are escaped so markup in an opportunity name cannot break the
            // table, while the int counts are appended as they are.
            rows.append("<tr>")
                    .append("<td>").append(CaptureDashboardHtmlReportSupport.escape(opp.opportunityName())).append(TD_CLOSE)
                    .append("<td>").append(CaptureDashboardHtmlReportSupport.escape(status)).append(TD_CLOSE)
                    .append(TD_CENTER_OPEN).append(opp.documentCount()).append(TD_CLOSE)
                    .append(TD_CENTER_OPEN).append(opp.shredCount()).append(TD_CLOSE)
                    .append(TD_CENTER_OPEN).append(opp.researchDocCount()).append(TD_CLOSE)
                    .append(TD_CENTER_OPEN).append(opp.compareDocCount()).append(TD_CLOSE)
                    .append(TD_CENTER_OPEN).append(opp.technicalAlignmentCount()).append(TD_CLOSE)
                    .append("</tr>");
        }
    }

    /**
     * Only exactly 1 is singular, so 0 reads "0 opportunities".
     */
    private static String opportunitiesLabel(int n) {
        return n == 1 ? "1 opportunity" : n + " opportunities";
    }
}
