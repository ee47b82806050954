package com.calvitra.capture.dashboard.export;

import com.calvitra.capture.dashboard.dto.PipelineValueByCustomerResponse;
import com.calvitra.utils.FormulaSafeCSVWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.math.RoundingMode;

import org.springframework.stereotype.Component;

/**
 * Serialises the pipeline-value-by-customer read model into the pipeline-value-by-customer CSV export.
 */
@Component
public class PipelineValueByCustomerCsvExporter {

    private static final String VALUE_LABEL = "Pipeline Value";

    /**
     * Serialises the pipeline-value-by-customer chart to CSV; the value column is captioned with the response
     * currency. Share values are exported as whole-number percentages.
     */
    public String toCsv(PipelineValueByCustomerResponse response) throws IOException {
        try (StringWriter stringWriter = new StringWriter();
             FormulaSafeCSVWriter csvWriter = new FormulaSafeCSVWriter(stringWriter)) {
            csvWriter.writeNext("Customer", "Share of Pipeline",
                    MoneyColumn.header(VALUE_LABEL, response.currency()));
            for (PipelineValueByCustomerResponse.CustomerValueDTO customer : response.customers()) {
                // The share is rounded half-up to a whole percent, so 12.5 becomes "13%" and 12.49
                // becomes "12%". Because of rounding, the shares may not add up to 100: three
                // shares of 33.33 each export as 33%, 33% and 33%.
                csvWriter.writeNext(customer.customerName(),
                        customer.percentageOfTotal().setScale(0, RoundingMode.HALF_UP) + "%",
                        MoneyColumn.cell(customer.value()));
            }
            // Flush so all rows reach the StringWriter before it is read.
            csvWriter.flush();
            return stringWriter.toString();
        }
    }
}
