/*
 * Mutable gate-question bean: JsonInclude ALWAYS makes Jackson write every property, nulls
 * included, and the no-arg constructor plus setters let Jackson build one from JSON.
 */
package com.calvitra.nextgen.kanbanstages.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.calvitra.nextgen.enums.QuestionType;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A single gate question.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class StageQuestion {
	private Integer id;
	private QuestionType type;
	private String text;
	private List<String> options;
	private Integer position;
}
