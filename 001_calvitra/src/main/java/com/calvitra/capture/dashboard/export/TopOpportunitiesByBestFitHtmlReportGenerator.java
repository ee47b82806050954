/*
 * Renders ranked opportunities as an HTML page: generate emits one row per opportunity in the
 * order given, and alignmentCell fills the business alignment column with either an italic
 * Unscored marker or a bar plus the numeric score, coloured by scoreBandColor. Nothing is sorted
 * here even though the subtitle says highest to lowest, so the response must already arrive in
 * that order. The table and a subtitle counting the opportunities are wrapped by htmlDocument.
 */
package com.calvitra.capture.dashboard.export;

import static com.calvitra.capture.dashboard.export.CaptureDashboardHtmlReportSupport.bar;
import static com.calvitra.capture.dashboard.export.CaptureDashboardHtmlReportSupport.escape;
import static com.calvitra.capture.dashboard.export.CaptureDashboardHtmlReportSupport.formatCompactCurrency;
import static com.calvitra.capture.dashboard.export.CaptureDashboardHtmlReportSupport.htmlDocument;

import com.calvitra.capture.dashboard.dto.BestFitRankedOpportunitiesResponse;

import java.math.BigDecimal;

import org.springframework.stereotype.Component;

/**
 * Top Opportunities report as a self-contained HTML document. Column widths are fixed (using
 * {@code <col>} widths with table-layout:fixed), so long agency names wrap within their column.
 */
@Component
public class TopOpportunitiesByBestFitHtmlReportGenerator {

	private static final String UNSCORED = "Unscored";
	private static final String UNSCORED_STYLE = "color:#808080;font-style:italic";

	private static final String SCORE_LOW_COLOR = "#fc6a61"; // < 21.
	private static final String SCORE_MID_COLOR = "#f69125"; // 21-60.
	private static final String SCORE_HIGH_COLOR = "#40c45e"; // 61+.
	/**
	 * Both thresholds are lower bounds compared with <, so 20 is low, 21 and 60 are mid, and 61 is
	 * high.
	 */
	private static final int SCORE_LOW_THRESHOLD = 21;
	private static final int SCORE_HIGH_THRESHOLD = 61;

	private static final String TABLE_BORDER_STYLE = "border:1px solid #E6E6E6;border-radius:4px";
	private static final String HEADER_ROW_STYLE = "background:#f2f5f9";

	public String generate(BestFitRankedOpportunitiesResponse response) {
		var opportunities = response.opportunities();
		var rows = new StringBuilder();
		for (var opportunity : opportunities) {
			rows.append("<tr>")
					.append("<td>").append(escape(opportunity.opportunityName())).append("</td>")
					.append("<td>").append(escape(opportunity.agency())).append("</td>")
					.append("<td style=\"white-space:nowrap\">").append(alignmentCell(opportunity)).append("</td>")
					.append("<td>").append(escape(formatCompactCurrency(opportunity.pipelineValue(), opportunity.currency()))).append("</td>")
					.append("</tr>");
		}
		// table-layout:fixed makes the col widths govern the layout; the four widths add up to
		// 100% and must stay in step with the four header and row cells.
		String table = "<table style=\"" + TABLE_BORDER_STYLE + ";table-layout:fixed\">"
				+ "<colgroup>"
				+ "<col style=\"width:35%\"/><col style=\"width:20%\"/><col style=\"width:25%\"/><col style=\"width:20%\"/>"
				+ "</colgroup>"
				+ "<thead><tr style=\"" + HEADER_ROW_STYLE + "\"><th>Opportunity</th><th>Agency</th><th>Business alignment</th><th>Pipeline value</th></tr></thead>"
				+ "<tbody>" + rows + "</tbody></table>";
		// Singular only for exactly one; an empty response reads "0 opportunities".
		String opportunitiesLabel = opportunities.size() == 1 ? "1 opportunity" : opportunities.size() + " opportunities";
		String subtitle = opportunitiesLabel + " · highest to lowest business alignment";
		return htmlDocument("Top Opportunities by Best Fit", subtitle, table);
	}

	/**
	 * scored() is checked first, so bestFitScore is read only for scored opportunities.
	 */
	private static String alignmentCell(BestFitRankedOpportunitiesResponse.RankedOpportunityDTO opportunity) {
		if (!opportunity.scored()) {
			return "<span style=\"" + UNSCORED_STYLE + "\">" + UNSCORED + "</span>";
		}
		int score = opportunity.bestFitScore();
		// A nested table keeps the bar and the score side by side, vertically centred.
		return "<table style=\"border-collapse:collapse\"><tr>"
				+ "<td style=\"padding:0;border:none;vertical-align:middle\">"
				+ bar(BigDecimal.valueOf(score), scoreBandColor(score))
				+ "</td>"
				+ "<td style=\"padding:0 0 0 12px;border:none;vertical-align:middle;font-weight:600\">" + score + "</td>"
				+ "</tr></table>";
	}

	/**
	 * Bands are tested from the lowest upward, so any score below 21, including a negative one,
	 * falls in the low band.
	 */
	private static String scoreBandColor(int score) {
		if (score < SCORE_LOW_THRESHOLD) {
			return SCORE_LOW_COLOR;
		}
		if (score < SCORE_HIGH_THRESHOLD) {
			return SCORE_MID_COLOR;
		}
		return SCORE_HIGH_COLOR;
	}
}
