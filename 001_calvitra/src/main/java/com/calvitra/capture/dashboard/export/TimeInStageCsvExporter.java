/*
 * Writes Time in Stage opportunities to CSV text with opencsv: a fixed header row, then one row
 * per opportunity in response order with name, stage name and day count, all built in memory.
 */
package com.calvitra.capture.dashboard.export;

import au.com.bytecode.opencsv.CSVWriter;

import com.calvitra.capture.dashboard.dto.TimeInStageResponse;

import java.io.IOException;
import java.io.StringWriter;

import org.springframework.stereotype.Component;

/** Exports the Time in Stage report as CSV: opportunity, stage, and days in stage. */
@Component
public class TimeInStageCsvExporter {

	private static final String[] HEADER = {"Opportunity", "Stage", "Days in stage"};

	public String toCsv(TimeInStageResponse response) throws IOException {
		try (var stringWriter = new StringWriter();
				var csvWriter = new CSVWriter(stringWriter)) {
			csvWriter.writeNext(HEADER);
			for (var opportunity : response.opportunities()) {
				csvWriter.writeNext(new String[]{
						opportunity.opportunityName(),
						opportunity.stageName(),
						String.valueOf(opportunity.daysInStage())
				});
			}
			// Flush before reading the StringWriter so no buffered rows are lost; closing only
			// happens after the string is taken.
			csvWriter.flush();
			return stringWriter.toString();
		}
	}
}
