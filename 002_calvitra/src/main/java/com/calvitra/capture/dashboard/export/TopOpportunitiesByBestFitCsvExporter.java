/*
 * Exports a ranked best-fit response as CSV, with one row per opportunity in the order given. The
 * score column shows a fixed label for unscored rows. The money column header takes its currency
 * from the first opportunity that has one.
 */
package com.calvitra.capture.dashboard.export;

import com.calvitra.capture.dashboard.dto.BestFitRankedOpportunitiesResponse;
import com.calvitra.utils.FormulaSafeCSVWriter;

import java.io.IOException;
import java.io.StringWriter;

import org.springframework.stereotype.Component;

/**
 * Serialises the ranked top-opportunities-by-best-fit read model into the top-opportunities-by-best-fit CSV export.
 */
@Component
public class TopOpportunitiesByBestFitCsvExporter {

    private static final String VALUE_LABEL = "Pipeline value";
    /**
     * This label is written in place of bestFitScore whenever scored() is false, so the number is
     * never printed for those rows.
     */
    private static final String UNSCORED = "Unscored";

    public String toCsv(BestFitRankedOpportunitiesResponse response) throws IOException {
        try (StringWriter stringWriter = new StringWriter();
             FormulaSafeCSVWriter csvWriter = new FormulaSafeCSVWriter(stringWriter)) {
            // The last header is derived from the rows themselves because this response carries
            // currency per opportunity.
            csvWriter.writeNext("Opportunity", "Agency", "Business alignment", valueHeader(response));
            for (BestFitRankedOpportunitiesResponse.RankedOpportunityDTO opportunity : response.opportunities()) {
                csvWriter.writeNext(
                        opportunity.opportunityName(),
                        opportunity.agency(),
                        opportunity.scored() ? String.valueOf(opportunity.bestFitScore()) : UNSCORED,
                        MoneyColumn.cell(opportunity.pipelineValue()));
            }
            csvWriter.flush();
            return stringWriter.toString();
        }
    }

    /**
     * The header uses only the first non-null, non-blank currency. For currencies [null, "",
     * "USD"] it is MoneyColumn.header("Pipeline value", "USD"). With an empty list or no usable
     * currency it is just "Pipeline value".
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
