/*
 * Bundles one opportunity overview with contract document, category and threshold lists into a
 * single response object, with Lombok-generated accessors and builder.
 */
package com.calvitra.technicalalignment.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class OverviewResponseDto {
    private OpportunityOverviewDto opportunity;
    private List<ContractDocumentOverviewDto> contractDocuments;
    private List<CategoryOverviewDto> categories;
    private List<Double> thresholds;
}
