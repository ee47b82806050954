/*
 * Carries a document set id, the document ids to group, and optional group names, search term and
 * filter, via Lombok accessors and builder.
 */
package com.calvitra.request;

import com.calvitra.discovery.enums.DiscoveryFilter;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder

public class GroupRequest {
	/**
	 * The boxed Integer lets a missing id arrive as null and fail validation here.
	 */
	@NotNull(message = "cannot be null")
	private Integer docSetId;
	@NotEmpty(message = "cannot be empty")
	private List<Integer> documentIds;
	private String[] groupNames;
	private String searchTerm;
	private DiscoveryFilter discoveryFilter;
}
