/*
 * Builds the Time in Stage HTML page: generate finds the largest daysInStage across all
 * opportunities, then row renders each opportunity as a three-cell table row whose bar width is
 * its days relative to that maximum. Rows keep response order, and only the first row omits the
 * top divider border. The finished table goes to htmlDocument with a fixed title and SUBTITLE.
 */
package com.calvitra.capture.dashboard.export;

import static com.calvitra.capture.dashboard.export.CaptureDashboardHtmlReportSupport.escape;
import static com.calvitra.capture.dashboard.export.CaptureDashboardHtmlReportSupport.htmlDocument;

import com.calvitra.capture.dashboard.dto.TimeInStageResponse;

import org.springframework.stereotype.Component;

/**
 * Time in Stage report as a self-contained HTML document. Each row shows the opportunity name
 * with its stage (colour dot and stage name) on the left, a bar in the middle and the number of
 * days in stage on the right, in a full-width table. Bars scale to the largest number of days in
 * the response.
 */
@Component
public class TimeInStageHtmlReportGenerator {

	private static final String SUBTITLE = "Days each opportunity has sat in its stage";

	private static final String NAME_AND_DAYS_COLOR = "#1A1A1A";
	private static final String STAGE_LABEL_COLOR = "#808080";
	private static final String ROW_DIVIDER_STYLE = "border-top:1px solid #E6E6E6;";
	private static final String BAR_TRACK_COLOR = "#F7F7F7";
	private static final String BAR_FILL_COLOR = "#533ffb";
	private static final String BAR_RADIUS = "6px";

	public String generate(TimeInStageResponse response) {
		var opportunities = response.opportunities();
		// The floor of 1 keeps the divisor in row above zero: an empty list falls to orElse(1),
		// and a list where every opportunity has 0 days gives max(0, 1) = 1.
		int maxDays = Math.max(opportunities.stream()
				.mapToInt(TimeInStageResponse.OpportunityStageAgeDTO::daysInStage).max().orElse(1), 1);
		var rows = new StringBuilder();
		for (int i = 0; i < opportunities.size(); i++) {
			rows.append(row(opportunities.get(i), maxDays, i == 0));
		}
		String table = "<table style=\"width:100%;border-collapse:collapse\">"
				+ rows + "</table>";
		return htmlDocument("Time in Stage", SUBTITLE, table);
	}

	private static String row(TimeInStageResponse.OpportunityStageAgeDTO opportunity, int maxDays, boolean isFirstRow) {
		// The divider is placed at the start of each cell's style string, so ROW_DIVIDER_STYLE
		// must end with a semicolon, and the first row gets an empty prefix.
		String borderStyle = isFirstRow ? "" : ROW_DIVIDER_STYLE;
		// Days as a share of maxDays, clamped to 0–100; for example 7 days against a maximum of 30
		// gives 23.333…, which the next line rounds to 23.3%, and a negative day count clamps to
		// 0.
		double widthPct = Math.max(0.0, Math.min(100.0, opportunity.daysInStage() * 100.0 / maxDays));
		double widthPctRounded = Math.round(widthPct * 10.0) / 10.0; // 0.1 precision.
		return "<tr>"
				+ "<td style=\"" + borderStyle + "width:40%;padding:12px 12px 12px 0;vertical-align:middle\">"
				+ "<p style=\"font-size:12px;font-weight:600;color:" + NAME_AND_DAYS_COLOR + ";margin:0 0 4px\">"
				+ escape(opportunity.opportunityName()) + "</p>"
				+ "<span style=\"font-size:11px;color:" + STAGE_LABEL_COLOR + "\">"
				+ "<span style=\"display:inline-block;width:10px;height:10px;border-radius:50%;background:"
				+ escape(opportunity.stageColor()) + ";margin-right:8px\"></span>"
				+ escape(opportunity.stageName())
				+ "</span>"
				+ "</td>"
				+ "<td style=\"" + borderStyle + "width:45%;padding:12px;vertical-align:middle\">"
				+ "<div style=\"height:12px;background:" + BAR_TRACK_COLOR + ";border-radius:" + BAR_RADIUS + ";overflow:hidden\">"
				+ "<div style=\"height:12px;border-radius:" + BAR_RADIUS + ";background:" + BAR_FILL_COLOR + ";width:" + widthPctRounded + "%\"></div>"
				+ "</div>"
				+ "</td>"
				+ "<td style=\"" + borderStyle + "width:15%;padding:12px 0 12px 12px;vertical-align:middle;"
				+ "text-align:right;white-space:nowrap;font-size:12px;font-weight:600;color:" + NAME_AND_DAYS_COLOR + "\">"
				+ opportunity.daysInStage() + "d"
				+ "</td>"
				+ "</tr>";
	}
}
