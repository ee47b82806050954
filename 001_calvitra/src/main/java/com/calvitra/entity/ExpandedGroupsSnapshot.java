/*
 * Holds one group's name, checked flag and checked noun phrases, serializable through
 * PostgreSQLArray's toJson.
 */
package com.calvitra.entity;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class ExpandedGroupsSnapshot implements PostgreSQLArray{
	@Getter
	@Setter
	private String groupName;
	@Getter
	@Setter
	private boolean checked;
	@Getter
	@Setter
	private List<String> checkedNounPhrases;

}
