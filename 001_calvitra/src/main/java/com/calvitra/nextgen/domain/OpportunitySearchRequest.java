/*
 * Carries paging, sorting and filter criteria for an opportunity search, with Lombok generating
 * accessors plus an empty and an all-fields constructor.
 */
package com.calvitra.nextgen.domain;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class OpportunitySearchRequest {

	/**
	 * These defaults apply only through the no-args constructor; the all-args constructor assigns
	 * every field, so passing null there leaves paging or sort order null.
	 */
	private Integer pageSize = 1000;
	private Integer pageNumber = 0;
	private String sortColumn;
	private String sortOrder = "DESC";

	private String naics;
	private String classificationCode;
	private List<String> setAside;
	private List<String> noticeType;
	private List<String> departmentAgencies;
	private Boolean active;
	private Integer businessAlignmentScore;

	private String postedFrom;
	private String postedTo;
	private String dueFrom;
	private String dueTo;
	private Integer relativeDueDate;
	private String createdFrom;
	private String createdTo;
	private String keywords;

	private String name;
	private String subTier;
	private String office;
	private String officeLocation;
	private String placeOfPerformance;

}
