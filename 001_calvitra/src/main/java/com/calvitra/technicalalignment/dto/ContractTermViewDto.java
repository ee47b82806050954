/*
 * Lombok-built holder for one term's count, name, id and a score kept both as a Double and as
 * text.
 */
package com.calvitra.technicalalignment.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ContractTermViewDto {
  private Integer count;
  private String name;
  private String id;
  private Double score;
  private String scorePercent;
}
