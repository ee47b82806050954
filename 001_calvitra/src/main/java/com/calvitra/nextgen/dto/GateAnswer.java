package com.calvitra.nextgen.dto;

/**
 * The answer given to one gate question.
 */
public record GateAnswer(Integer questionId, String answer) {
}
