/*
 * Writes the ranked opportunities to CSV text with opencsv: a header row whose value column label
 * may carry a currency, then one row per opportunity in response order. Unscored opportunities
 * show UNSCORED instead of a number, and the money cell comes from MoneyColumn.
 */
package com.calvitra.capture.dashboard.export;

import au.com.bytecode.opencsv.CSVWriter;

import com.calvitra.capture.dashboard.dto.BestFitRankedOpportunitiesResponse;

import java.io.IOException;
import java.io.StringWriter;

import org.springframework.stereotype.Component;

/** Exports the Top Opportunities report as CSV: opportunity, agency, business alignment, and pipeline value. */
@Component
public class TopOpportunitiesByBestFitCsvExporter {

	private static final String VALUE_LABEL = "Pipeline value";
	private static final String UNSCORED = "Unscored";

	public String toCsv(BestFitRankedOpportunitiesResponse response) throws IOException {
		try (var stringWriter = new StringWriter();
				var csvWriter = new CSVWriter(stringWriter)) {
			csvWriter.writeNext(new String[]{
					"Opportunity", "Agency", "Business alignment", valueHeader(response)});
			for (var opportunity : response.opportunities()) {
				csvWriter.writeNext(new String[]{
						opportunity.opportunityName(),
						opportunity.agency(),
						opportunity.scored() ? String.valueOf(opportunity.bestFitScore()) : UNSCORED,
						MoneyColumn.cell(opportunity.pipelineValue())});
			}
			csvWriter.flush();
			return stringWriter.toString();
		}
	}

	/**
	 * Uses the currency of the first opportunity whose currency is non-null and non-blank and lets
	 * MoneyColumn.header combine it with the label; if none has one, including an empty list, the
	 * plain label is used. Later rows with a different currency do not change the header.
	 */
	private String valueHeader(BestFitRankedOpportunitiesResponse response) {
		return response.opportunities().stream()
				.map(BestFitRankedOpportunitiesResponse.RankedOpportunityDTO::currency)
				.filter(currency -> currency != null && !currency.isBlank())
				.findFirst()
				.map(currency -> MoneyColumn.header(VALUE_LABEL, currency))
				.orElse(VALUE_LABEL);
	}
}
