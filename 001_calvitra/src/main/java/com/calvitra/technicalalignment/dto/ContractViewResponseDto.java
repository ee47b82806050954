/*
 * Lombok-built response holder for one contract and its document, with a total score, per-category
 * views and a list of threshold values.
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
public class ContractViewResponseDto {
  private String name;
  private String documentName;
  private Integer contractId;
  private Integer documentId;
  private String url;
  private Double totalScore;
  private List<ContractCategoryViewDto> categories;
  private List<Double> thresholds;
}
