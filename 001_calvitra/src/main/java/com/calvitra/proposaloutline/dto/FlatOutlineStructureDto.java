package com.calvitra.proposaloutline.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Outline as one ordered list of rows, each carrying its level (1=Volume, 2=Section,
 * 3+=Subsection), with the coverage metadata of the whole outline.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FlatOutlineStructureDto {
    private List<FlatOutlineSectionDto> sections;
    private String alignmentSummary;
    private List<RequiredPoint> requiredPoints;
    private DocumentClassification classification;
}
