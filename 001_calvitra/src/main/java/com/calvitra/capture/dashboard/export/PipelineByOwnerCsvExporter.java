/*
 * Writes the pipeline-by-owner ranking as a CSV. The header names the response currency in the
 * value column, and then each owner gets one row, in list order, with name, opportunity count and
 * value.
 */
package com.calvitra.capture.dashboard.export;

import au.com.bytecode.opencsv.CSVWriter;

import com.calvitra.capture.dashboard.dto.PipelineByOwnerRankedResponse;

import java.io.IOException;
import java.io.StringWriter;

import org.springframework.stereotype.Component;

@Component
public class PipelineByOwnerCsvExporter {

    private static final String VALUE_LABEL = "Total value of assigned opportunities";

    public String toCsv(PipelineByOwnerRankedResponse response) throws IOException {
        final String currency = response.currency();
        try (StringWriter stringWriter = new StringWriter();
             CSVWriter csvWriter = new CSVWriter(stringWriter)) {

            // For example, USD gives the column "Total value of assigned opportunities (USD)".
            csvWriter.writeNext(new String[]{
                    "Assignee", "Number of opportunities", MoneyColumn.header(VALUE_LABEL, currency)
            });

            for (final PipelineByOwnerRankedResponse.OwnerValueDTO owner : response.owners()) {
                // MoneyColumn.cell turns a null value into an empty cell.
                csvWriter.writeNext(new String[]{
                        owner.ownerName(),
                        String.valueOf(owner.opportunityCount()),
                        MoneyColumn.cell(owner.value())
                });
            }

            csvWriter.flush();
            return stringWriter.toString();
        }
    }
}
