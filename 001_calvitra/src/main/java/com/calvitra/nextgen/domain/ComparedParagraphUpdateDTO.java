package com.calvitra.nextgen.domain;

import com.calvitra.nextgen.domain.enums.AmendmentReportCriticality;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A reviewer's criticality and notes for one compared paragraph of an amendment report.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ComparedParagraphUpdateDTO {
    private AmendmentReportCriticality criticality;
    private String notes;
}
