/*
 * Renders the pipeline-by-owner ranking as an HTML document. Each owner gets one row with the
 * escaped name, a coloured relative bar beside the opportunity count, and the total value in
 * compact form. Rows keep the order of response.owners(). The table is wrapped by
 * CaptureDashboardHtmlReportSupport.htmlDocument with a subtitle built from totalCount.
 */
package com.calvitra.capture.dashboard.export;

import com.calvitra.capture.dashboard.dto.PipelineByOwnerRankedResponse;

import org.springframework.stereotype.Component;

@Component
public class PipelineByOwnerHtmlReportGenerator {

    private static final String BAR_FILL_COLOR = "#6690ff";
    private static final String OPPORTUNITY_COUNT_STYLE = "color:#707070";
    private static final String TOTAL_VALUE_STYLE = "font-weight:700;color:#1F2631";
    // Table-level styling: a 1px #DFE0E3 outline with an 8px border-radius, and a #f2f5f9 header row.
    private static final String TABLE_BORDER_STYLE = "border:1px solid #DFE0E3;border-radius:8px";
    private static final String HEADER_ROW_STYLE = "background:#f2f5f9";

    public String generate(PipelineByOwnerRankedResponse response) {
        final StringBuilder rows = new StringBuilder();
        for (final PipelineByOwnerRankedResponse.OwnerValueDTO owner : response.owners()) {
            // The value is compacted and then escaped, so 86,600,000 with currency USD renders
            // USD86.6M, and a null or empty currency falls back to $. The value must not be null
            // here.
            rows.append("<tr>")
                    .append("<td>").append(CaptureDashboardHtmlReportSupport.escape(owner.ownerName())).append("</td>")
                    .append("<td style=\"white-space:nowrap\">").append(opportunitiesCell(owner)).append("</td>")
                    .append("<td style=\"").append(TOTAL_VALUE_STYLE).append("\">").append(CaptureDashboardHtmlReportSupport.escape(
                            CaptureDashboardHtmlReportSupport.formatCompactCurrency(owner.value(), response.currency()))).append("</td>")
                    .append("</tr>");
        }
        // A fixed layout with the 45/35/20 colgroup keeps column widths stable whatever the cells
        // contain.
        final String table = "<table style=\"" + TABLE_BORDER_STYLE + ";table-layout:fixed\">"
                + "<colgroup><col style=\"width:45%\"/><col style=\"width:35%\"/><col style=\"width:20%\"/></colgroup>"
                + "<thead><tr style=\"" + HEADER_ROW_STYLE + "\"><th>Assignee</th><th>Opportunities</th><th>Value</th></tr></thead><tbody>"
                + rows + "</tbody></table>";

        // totalCount is used as given, so the subtitle always says assignees, even for 1.
        final String subtitle = response.totalCount() + " assignees" + " \u00b7 by total value of assigned opportunities";

        return CaptureDashboardHtmlReportSupport.htmlDocument("Pipeline by Owner", subtitle, table);
    }

    // Per-row relative value bar followed by the owner's opportunity count, laid out in a nested table.
    private static String opportunitiesCell(final PipelineByOwnerRankedResponse.OwnerValueDTO owner) {
        // The 1px-wide inner table shrinks to its content so the count sits 12px to the right of
        // the bar. barWidthPercent goes straight into the CSS width.
        return "<table style=\"border-collapse:collapse;width:1px\"><tr>"
                + "<td style=\"padding:0;border:none;vertical-align:middle\">"
                + CaptureDashboardHtmlReportSupport.bar(owner.barWidthPercent(), BAR_FILL_COLOR) + "</td>"
                + "<td style=\"padding:0 0 0 12px;border:none;vertical-align:middle;" + OPPORTUNITY_COUNT_STYLE + "\">"
                + owner.opportunityCount() + "</td>"
                + "</tr></table>";
    }
}
