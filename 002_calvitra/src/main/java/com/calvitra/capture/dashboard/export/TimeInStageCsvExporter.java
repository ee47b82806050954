/*
 * Writes a time-in-stage response as CSV, one row per opportunity in response order. Each row
 * gives the opportunity name, its stage name and the day count as text.
 */
package com.calvitra.capture.dashboard.export;

import com.calvitra.capture.dashboard.dto.TimeInStageResponse;
import com.calvitra.utils.FormulaSafeCSVWriter;

import java.io.IOException;
import java.io.StringWriter;

import org.springframework.stereotype.Component;

/**
 * Serialises the time-in-stage read model into the time-in-stage CSV export.
 */
@Component
public class TimeInStageCsvExporter {

    /**
     * The three names follow the argument order of the row writes below.
     */
    private static final String[] HEADER = {"Opportunity", "Stage", "Days in stage"};

    public String toCsv(TimeInStageResponse response) throws IOException {
        try (StringWriter stringWriter = new StringWriter();
             FormulaSafeCSVWriter csvWriter = new FormulaSafeCSVWriter(stringWriter)) {
            csvWriter.writeNext(HEADER);
            for (TimeInStageResponse.OpportunityStageAgeDTO opportunity : response.opportunities()) {
                csvWriter.writeNext(
                        opportunity.opportunityName(),
                        opportunity.stageName(),
                        String.valueOf(opportunity.daysInStage()));
            }
            // The flush makes every row reach the StringWriter before toString is called, since
            // closing happens after the return.
            csvWriter.flush();
            return stringWriter.toString();
        }
    }
}
