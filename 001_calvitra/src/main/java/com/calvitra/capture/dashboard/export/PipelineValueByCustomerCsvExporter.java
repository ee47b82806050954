/*
 * Writes the pipeline value per customer as a CSV. The header names the currency in the value
 * column, and each customer gets a row with name, rounded share and value.
 */
package com.calvitra.capture.dashboard.export;

import au.com.bytecode.opencsv.CSVWriter;

import com.calvitra.capture.dashboard.dto.PipelineValueByCustomerResponse;

import java.io.IOException;
import java.io.StringWriter;
import java.math.RoundingMode;

import org.springframework.stereotype.Component;

@Component
public class PipelineValueByCustomerCsvExporter {

    private static final String VALUE_LABEL = "Pipeline Value";

    public String toCsv(PipelineValueByCustomerResponse response) throws IOException {
        final String currency = response.currency();
        try (StringWriter stringWriter = new StringWriter();
             CSVWriter csvWriter = new CSVWriter(stringWriter)) {

            csvWriter.writeNext(new String[]{
                    "Customer", "Share of Pipeline", MoneyColumn.header(VALUE_LABEL, currency)
            });

            for (final PipelineValueByCustomerResponse.CustomerValueDTO customer : response.customers()) {
                // The share is rounded half-up to a whole percent, so 33.5 becomes 34% and 12.4
                // becomes 12%. A null value gives an empty value cell.
                csvWriter.writeNext(new String[]{
                        customer.customerName(),
                        customer.percentageOfTotal().setScale(0, RoundingMode.HALF_UP) + "%",
                        MoneyColumn.cell(customer.value())
                });
            }

            // Flushing here makes buffered rows reach the StringWriter before its text is read.
            csvWriter.flush();
            return stringWriter.toString();
        }
    }
}
