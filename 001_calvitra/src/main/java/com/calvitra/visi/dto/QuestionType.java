/*
 * Lists the kinds of clarification question; only single selection exists.
 */
package com.calvitra.visi.dto;

public enum QuestionType {

    SINGLE_SELECT
}
