package com.calvitra.technicalalignment.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A term category across an analysis: its terms and the contract scores in it.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CategoryOverviewDto {
    private String id;
    private String name;
    private Integer count;
    private List<ContractScoreDto> contracts;
    private List<TermOverviewDto> terms;
}
