/*
 * Holds a contract's award, start and end dates, set-aside, customer and source as one
 * ContractDetailsDTO implementation, with accessors Lombok generates.
 */
package com.calvitra.nextgen.dto;

import com.calvitra.documentstore.db.enums.EntitySource;

import java.time.LocalDate;

import lombok.Data;

@Data
public class ContractDetailsSamGovDTO implements ContractDetailsDTO {
	private Integer id;
	/**
	 * Integer here, unlike the String contractId in ContractDTO.
	 */
	private Integer contractId;
	private Integer workspaceId;
	private LocalDate awardedDate;
	private LocalDate startDate;
	private LocalDate endDate;
	private String setAside;
	private String customer;
	private LocalDate creationDate;
	private String createdBy;
	private String type;
	private EntitySource entitySource;
}
