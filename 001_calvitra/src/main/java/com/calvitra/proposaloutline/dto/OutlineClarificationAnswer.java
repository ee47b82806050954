/*
 * One user answer, tied to its clarification block and question by ID.
 */
package com.calvitra.proposaloutline.dto;

public record OutlineClarificationAnswer(
        String blockId,
        String questionId,
        String question,
        String answerType,
        String optionId,
        String answer) {
}
