/*
 * Lombok bean with an id, name, two boxed counts that stay null until set, and a list of
 * per-contract hit counts, built by builder or constructor.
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
public class TermOverviewDto {
	private String id;
	private String name;
	private Integer count;
	private Integer totalInOpportunities;
	private List<ContractHitCountDto> contracts;
}
