/*
 * Builds a self-contained HTML page listing every person from allPeople with three columns: the
 * escaped name, a horizontal bar, and the section count. The bar lengths are scaled against the
 * largest count in the list, which is computed once before the rows are built. Each bar is a
 * coloured div inside a fixed-width wrapper, and the CSS for both lives in the embedded
 * stylesheet. The finished rows are then spliced into a table below an escaped title and subtitle.
 */
package com.calvitra.nextgen.dashboard.export;

import com.calvitra.nextgen.dashboard.dto.ProposalSectionsAssignmentResponse;

import java.util.List;

import org.apache.commons.text.StringEscapeUtils;
import org.springframework.stereotype.Component;

/**
 * Renders the proposal sections assignment (section owner) breakdown as a standalone
 * HTML report, listing every person with a "Sections" bar column and a "Count" column.
 */
@Component
public class ProposalSectionsAssignmentHtmlReportGenerator {

    private static final String TITLE = "Proposal Sections Assignment";
    private static final String SUBTITLE = "Sections assigned per person";

    private static final String HEADER_ROW_STYLE = "background:#E6E6E6";

    private static final String TABLE_BORDER_STYLE = "border:1px solid #E6E6E6;border-radius:4px";

    private static final String RIGHT_ALIGN_STYLE = "text-align:right";

    private static final String BODY_STYLE =
            "body{font-family:Arial,Helvetica,sans-serif;color:#212529}"
            + "h1{font-size:20px;margin:0 0 12px;padding-bottom:12px;border-bottom:1px solid #dfe0e3}"
            + ".sub{color:#666;margin-top:0;margin-bottom:16px}"
            + "table{width:100%;border-collapse:collapse}"
            + "th,td{text-align:left;padding:6px 10px;border-bottom:1px solid #e4e1f5;font-size:12px}"
            + ".barwrap{background:#f0eefb;border-radius:4px;overflow:hidden;height:16px;width:200px}"
            + ".bar{background:#7565ea;height:16px;border-radius:4px;display:flex;align-items:center;"
            + "padding:0 6px;color:#fff;font-size:11px;font-weight:bold}";

    public String generate(ProposalSectionsAssignmentResponse response) {
        List<ProposalSectionsAssignmentResponse.PersonRow> people = response.allPeople();
        // The largest section count defines a full-width bar. An empty list falls back to 1, but
        // then no rows are drawn.
        int maxCount = people.stream()
                .mapToInt(ProposalSectionsAssignmentResponse.PersonRow::sectionCount)
                .max()
                .orElse(1);

        StringBuilder rows = new StringBuilder();
        for (ProposalSectionsAssignmentResponse.PersonRow person : people) {
            // Each width is the person's share of the maximum, rounded to a whole percent. With a
            // maximum of 8, a count of 3 gives 100*3/8 = 37.5, which rounds to 38%. If every count
            // is zero the maximum is 0, and the guard sets each width to 0 instead of dividing by
            // zero.
            int widthPercent = maxCount > 0
                    ? (int) Math.round(100.0 * person.sectionCount() / maxCount) : 0;

            // The count appears twice, once as a label inside the bar and again in the
            // right-aligned Count column.
            rows.append("<tr><td>").append(escape(person.displayName())).append("</td>")
                    .append("<td>")
                    .append("<div class=\"barwrap\">")
                    .append("<div class=\"bar\" style=\"width:").append(widthPercent).append("%\">")
                    .append(person.sectionCount())
                    .append("</div></div>")
                    .append("</td>")
                    .append("<td style=\"").append(RIGHT_ALIGN_STYLE).append("\">")
                    .append(person.sectionCount())
                    .append("</td></tr>");
        }
        String table = "<table style=\"" + TABLE_BORDER_STYLE + "\">"
                + "<thead><tr style=\"" + HEADER_ROW_STYLE + "\">"
                + "<th>Name</th>"
                + "<th>Sections</th>"
                + "<th style=\"" + RIGHT_ALIGN_STYLE + "\">Count</th>"
                + "</tr></thead><tbody>" + rows + "</tbody></table>";
        return "<html><head><style>" + BODY_STYLE + "</style></head><body>"
                + "<h1>" + escape(TITLE) + "</h1>"
                + "<p class=\"sub\">" + escape(SUBTITLE) + "</p>"
                + table + "</body></html>";
    }

    /**
     * Null becomes an empty string before XML escaping, so a missing name renders as an empty
     * cell.
     */
    private String escape(String value) {
        return StringEscapeUtils.escapeXml10(value == null ? "" : value);
    }
}
