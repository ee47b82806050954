/*
 * Builds a self-contained HTML page for the assignment dashboard as one string. The page has an
 * embedded stylesheet, an escaped title and subtitle, and a two-column table with one row per
 * allAssignees entry. Rows are collected in a StringBuilder and then spliced into the table body,
 * so an empty list yields a table with only its header.
 */
package com.calvitra.nextgen.dashboard.export;

import com.calvitra.nextgen.dashboard.dto.ProposalAssignmentResponse;

import org.apache.commons.text.StringEscapeUtils;
import org.springframework.stereotype.Component;

/**
 * Renders the proposal assignment (lead-owner) breakdown as a standalone HTML report,
 * listing every assignee with both columns.
 */
@Component
public class ProposalAssignmentHtmlReportGenerator {

    private static final String TITLE = "Proposal Assignment";
    private static final String SUBTITLE = "Proposals by lead owner";

    private static final String HEADER_ROW_STYLE = "background:#E6E6E6";

    private static final String TABLE_BORDER_STYLE = "border:1px solid #E6E6E6;border-radius:4px";

    private static final String RIGHT_ALIGN_STYLE = "text-align:right";

    private static final String BODY_STYLE =
            "body{font-family:Arial,Helvetica,sans-serif;color:#212529}"
            + "h1{font-size:20px;margin:0 0 12px;padding-bottom:12px;border-bottom:1px solid #dfe0e3}"
            + ".sub{color:#666;margin-top:0;margin-bottom:16px}"
            + "table{width:100%;border-collapse:collapse}"
            + "th,td{text-align:left;padding:6px 10px;border-bottom:1px solid #e4e1f5;font-size:12px}";

    public String generate(ProposalAssignmentResponse response) {
        StringBuilder rows = new StringBuilder();
        for (ProposalAssignmentResponse.AssigneeRow assignee : response.allAssignees()) {
            // Display names are XML-escaped so that characters such as < or & in a name cannot
            // break the markup. The count is an int and is appended unescaped.
            rows.append("<tr><td>").append(escape(assignee.displayName())).append("</td>")
                    .append("<td style=\"").append(RIGHT_ALIGN_STYLE).append("\">")
                    .append(assignee.proposalCount()).append("</td></tr>");
        }
        String table = "<table style=\"" + TABLE_BORDER_STYLE + "\">"
                + "<thead><tr style=\"" + HEADER_ROW_STYLE + "\">"
                + "<th>Name</th>"
                + "<th style=\"" + RIGHT_ALIGN_STYLE + "\">Proposals</th>"
                + "</tr></thead><tbody>" + rows + "</tbody></table>";
        return "<html><head><style>" + BODY_STYLE + "</style></head><body>"
                + "<h1>" + escape(TITLE) + "</h1>"
                + "<p class=\"sub\">" + escape(SUBTITLE) + "</p>"
                + table + "</body></html>";
    }

    /**
     * Null becomes an empty string before escaping, so a missing name renders as an empty cell.
     */
    private String escape(String value) {
        return StringEscapeUtils.escapeXml10(value == null ? "" : value);
    }
}
