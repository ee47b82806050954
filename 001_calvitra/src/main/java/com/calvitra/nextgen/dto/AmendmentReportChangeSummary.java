package com.calvitra.nextgen.dto;

import com.calvitra.terms.RowStatus;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Counts of added, deleted, modified and identical paragraphs of one sheet of an amendment report.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AmendmentReportChangeSummary {
    private int added;
    private int deleted;
    private int modified;
    private int identical;

    /**
     * A column difference counts as a modification; an undefined status is not counted.
     */
    public void handleRowStatus(RowStatus status) {
        if (status == null) {
            return;
        }
        switch (status) {
            case ADDED -> added++;
            case DELETED -> deleted++;
            case MODIFIED, COLDIFF -> modified++;
            case IDENTICAL -> identical++;
            default -> { }
        }
    }
}
