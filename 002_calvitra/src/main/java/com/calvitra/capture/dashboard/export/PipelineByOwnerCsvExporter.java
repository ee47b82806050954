/*
 * Turns a pipeline-by-owner response into a CSV string with one row per owner, in response order.
 * The third column's header and cells come from MoneyColumn, using the response currency.
 */
package com.calvitra.capture.dashboard.export;

import com.calvitra.capture.dashboard.dto.PipelineByOwnerRankedResponse;
import com.calvitra.utils.FormulaSafeCSVWriter;

import java.io.IOException;
import java.io.StringWriter;

import org.springframework.stereotype.Component;

/**
 * Serialises the pipeline-by-owner read model into the pipeline-by-owner CSV export.
 */
@Component
public class PipelineByOwnerCsvExporter {

    private static final String VALUE_LABEL = "Total value of assigned opportunities";

    /**
     * Serialises the pipeline-by-owner view to CSV; the value column is captioned with the response currency.
     */
    public String toCsv(PipelineByOwnerRankedResponse response) throws IOException {
        try (StringWriter stringWriter = new StringWriter();
             FormulaSafeCSVWriter csvWriter = new FormulaSafeCSVWriter(stringWriter)) {
            // The header is built once from the response-level currency, not from any single owner
            // row.
            csvWriter.writeNext("Assignee", "Number of opportunities",
                    MoneyColumn.header(VALUE_LABEL, response.currency()));
            for (PipelineByOwnerRankedResponse.OwnerValueDTO owner : response.owners()) {
                csvWriter.writeNext(owner.ownerName(),
                        String.valueOf(owner.opportunityCount()),
                        MoneyColumn.cell(owner.value()));
            }
            // The flush has to come before reading the StringWriter, because the resources close
            // only after the return value is computed.
            csvWriter.flush();
            return stringWriter.toString();
        }
    }
}
