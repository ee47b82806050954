package com.calvitra.nextgen.dto;

import com.calvitra.nextgen.domain.enums.AmendmentReportCriticality;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Per-criticality counts of the paragraphs of a report (one sheet of an amendment report, or a
 * shredding report). A null criticality is not counted.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AmendmentReportCriticalitySummary {
    private int high;
    private int medium;
    private int low;
    private int ignore;
    private int unmarked;

    public void handleReportCriticality(AmendmentReportCriticality criticality) {
        add(criticality, 1);
    }

    public void unhandleReportCriticality(AmendmentReportCriticality criticality) {
        add(criticality, -1);
    }

    private void add(AmendmentReportCriticality criticality, int delta) {
        if (criticality == null) {
            return;
        }
        switch (criticality) {
            case HIGH -> high += delta;
            case MEDIUM -> medium += delta;
            case LOW -> low += delta;
            case IGNORE -> ignore += delta;
            case UNMARKED -> unmarked += delta;
        }
    }
}
