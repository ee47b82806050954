package com.calvitra.technicalalignment.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A term category as seen from one contract document: its score and terms.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ContractCategoryViewDto {
    private String id;
    private String name;
    private Integer count;
    private Double score;
    private String scorePercent;
    private Integer hits;
    private List<ContractTermViewDto> terms;
}
