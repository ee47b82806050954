/*
 * Builds the Pipeline Value by Customer HTML page: generate walks response.customers() in list
 * order, emits one table row per customer, and hands the table, a title and a subtitle to
 * htmlDocument. No sorting happens here, so the first three list entries get the accent bar colour
 * whatever their values. Each row pairs a bar built from percentageOfTotal with that percentage as
 * a whole number, plus a compact currency value.
 */
package com.calvitra.capture.dashboard.export;

import static com.calvitra.capture.dashboard.export.CaptureDashboardHtmlReportSupport.bar;
import static com.calvitra.capture.dashboard.export.CaptureDashboardHtmlReportSupport.escape;
import static com.calvitra.capture.dashboard.export.CaptureDashboardHtmlReportSupport.formatCompactCurrency;
import static com.calvitra.capture.dashboard.export.CaptureDashboardHtmlReportSupport.htmlDocument;

import com.calvitra.capture.dashboard.dto.PipelineValueByCustomerResponse;

import java.math.RoundingMode;

import org.springframework.stereotype.Component;

/** Pipeline Value by Customer report as a self-contained HTML document. */
@Component
public class PipelineValueByCustomerHtmlReportGenerator {

	/**
	 * Rows at index 0, 1 and 2 use RANK_FILL_COLOR; every later row uses REST_FILL_COLOR.
	 */
	private static final int TOP_RANK_COUNT = 3;

	private static final String RANK_FILL_COLOR = "#533ffb";
	private static final String REST_FILL_COLOR = "#E6E6E6";
	private static final String HEADER_ROW_STYLE = "background:#E6E6E6";
	private static final String RIGHT_ALIGN_STYLE = "text-align:right";
	private static final String TABLE_BORDER_STYLE = "border:1px solid #E6E6E6;border-radius:4px";

	public String generate(PipelineValueByCustomerResponse response) {
		var customers = response.customers();
		var rows = new StringBuilder();
		for (int i = 0; i < customers.size(); i++) {
			var customer = customers.get(i);
			String fillColor = i < TOP_RANK_COUNT ? RANK_FILL_COLOR : REST_FILL_COLOR;
			// Only the text label is rounded, HALF_UP to no decimals, while bar receives the
			// unrounded value; for example 12.5 shows as "13%" beside a bar given 12.5.
			String roundedPercentage = customer.percentageOfTotal()
					.setScale(0, RoundingMode.HALF_UP).toPlainString();
			rows.append("<tr>")
					.append("<td>").append(escape(customer.customerName())).append("</td>")
					.append("<td>")
					.append("<div style=\"display:inline-block;vertical-align:middle;margin-right:12px\">")
					.append(bar(customer.percentageOfTotal(), fillColor))
					.append("</div>")
					.append("<div style=\"display:inline-block;vertical-align:middle\">")
					.append(roundedPercentage).append("%")
					.append("</div>")
					.append("</td>")
					.append("<td style=\"").append(RIGHT_ALIGN_STYLE).append("\">")
					.append(escape(formatCompactCurrency(customer.value(), customer.currency())))
					.append("</td>")
					.append("</tr>");
		}
		String table = "<table style=\"" + TABLE_BORDER_STYLE + "\">"
				+ "<thead><tr style=\"" + HEADER_ROW_STYLE + "\"><th>Customer</th>"
				+ "<th>Share of Pipeline</th>"
				+ "<th style=\"" + RIGHT_ALIGN_STYLE + "\">Pipeline Value</th></tr></thead>"
				+ "<tbody>" + rows + "</tbody></table>";
		// The singular form is used only for exactly one customer, so an empty response reads "0
		// customers". The total comes from the response-level totalValue and currency, not from
		// summing rows.
		String customerCountLabel = customers.size() == 1 ? "1 customer" : customers.size() + " customers";
		String subtitle = customerCountLabel + " · "
				+ formatCompactCurrency(response.totalValue(), response.currency()) + " total pipeline value";
		return htmlDocument("Pipeline Value by Customer", subtitle, table);
	}
}
