/*
 * Builds a self-contained HTML page with one table row per proposal: name, due date, a stacked
 * status bar, total sections and completion percentage. Generate loops over the proposals, and row
 * formats each one. Row passes a clamped total to bar, which asks segment for one coloured table
 * cell per status. Each cell's width is that status's share of the total. The bar is built from a
 * nested table rather than divs, and the embedded stylesheet zeroes cell padding and font size so
 * that the cells render as solid blocks.
 */
package com.calvitra.nextgen.dashboard.export;

import com.calvitra.nextgen.dashboard.dto.SectionStatusResponse;

import java.time.format.DateTimeFormatter;

import org.apache.commons.text.StringEscapeUtils;
import org.springframework.stereotype.Component;

/**
 * Renders the section status breakdown as a standalone HTML report. Each proposal row
 * shows a stacked bar built from table cells, one coloured segment per non-zero status,
 * sized by its share of the proposal's sections.
 */
@Component
public class SectionStatusHtmlReportGenerator {

    private static final String TITLE = "Section Status";
    private static final String SUBTITLE = "Section completion by proposal";

    private static final DateTimeFormatter DUE_DATE_FORMAT = DateTimeFormatter.ofPattern("dd MMM yyyy");
    private static final String NO_DUE_DATE = "-";

    private static final String NOT_STARTED_COLOR = "#E6E6E6";
    private static final String DRAFTING_COLOR = "#F5A623";
    private static final String IN_REVIEW_COLOR = "#4A90D9";
    private static final String COMPLETE_COLOR = "#3EAF6D";

    private static final String BODY_STYLE =
            "body{font-family:Arial,Helvetica,sans-serif;color:#212529}\n"
            + "h1{font-size:20px;margin:0 0 12px;padding-bottom:12px;border-bottom:1px solid #dfe0e3}\n"
            + ".sub{color:#666;margin-top:0;margin-bottom:16px}\n"
            + "table{width:100%;border-collapse:collapse}\n"
            + "th,td{text-align:left;padding:6px 10px;border-bottom:1px solid #e4e1f5;font-size:12px}\n"
            + ".barwrap{height:10px;width:160px;border-radius:4px;overflow:hidden}\n"
            + ".bar{width:100%;height:10px;border-collapse:collapse}\n"
            + ".bar td{height:10px;padding:0;line-height:0;font-size:0}\n";

    public String generate(SectionStatusResponse response) {
        StringBuilder rows = new StringBuilder();
        for (SectionStatusResponse.ProposalSectionStatusDTO proposal : response.proposals()) {
            rows.append(row(proposal));
        }

        String table = "<table>"
                + "<thead><tr><th>Proposal</th><th>Due</th><th>Section Status</th><th>Sections</th><th>Complete</th></tr></thead>"
                + "<tbody>" + rows + "</tbody></table>";

        return "<html><head><style>" + BODY_STYLE + "</style></head><body>"
                + "<h1>" + escape(TITLE) + "</h1>"
                + "<p class=\"sub\">" + escape(SUBTITLE) + "</p>"
                + table + "</body></html>";
    }

    private String row(SectionStatusResponse.ProposalSectionStatusDTO proposal) {
        String dueDate = proposal.dueDate() != null ? proposal.dueDate().format(DUE_DATE_FORMAT) : NO_DUE_DATE;
        // Clamping to at least 1 keeps segment from dividing by zero when a proposal has no
        // sections. In that case every count is zero, so the bar is an empty row.
        int total = Math.max(proposal.totalSections(), 1);

        // The proposal name is escaped. The due date comes from the fixed formatter or the dash
        // placeholder and is inserted as is.
        return "<tr><td>" + escape(proposal.proposalName()) + "</td>"
                + "<td>" + dueDate + "</td>"
                + "<td>" + bar(proposal, total) + "</td>"
                + "<td>" + proposal.totalSections() + "</td>"
                + "<td>" + proposal.completionPercentage() + "%</td></tr>";
    }

    private String bar(SectionStatusResponse.ProposalSectionStatusDTO proposal, int total) {
        // Segments run left to right as complete, in review, drafting, then not started, so
        // finished work always sits at the start of the bar.
        String cells = segment(proposal.complete(), total, COMPLETE_COLOR)
                + segment(proposal.inReview(), total, IN_REVIEW_COLOR)
                + segment(proposal.drafting(), total, DRAFTING_COLOR)
                + segment(proposal.notStarted(), total, NOT_STARTED_COLOR);
        return "<div class=\"barwrap\"><table class=\"bar\"><tr>" + cells + "</tr></table></div>";
    }

    private String segment(int count, int total, String color) {
        // A zero-count status produces no cell at all, so only statuses that are present take
        // space in the bar.
        if (count == 0) {
            return "";
        }
        // The width is the count's share of the total, rounded to one decimal place. For 1 of 3,
        // 1000/3 = 333.33 rounds to 333, giving 33.3%. Three such segments add up to 99.9%, not
        // 100%.
        double widthPct = Math.round(count * 1000.0 / total) / 10.0;
        return "<td style=\"width:" + widthPct + "%;background:" + color + "\"></td>";
    }

    private String escape(String value) {
        return StringEscapeUtils.escapeXml10(value == null ? "" : value);
    }
}
