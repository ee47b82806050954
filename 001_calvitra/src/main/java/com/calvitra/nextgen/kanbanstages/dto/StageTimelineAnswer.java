package com.calvitra.nextgen.kanbanstages.dto;

import com.calvitra.nextgen.enums.QuestionType;

import lombok.Builder;

/** One questionnaire answer attached to a timeline period. */
@Builder
public record StageTimelineAnswer(int position, String questionText, QuestionType questionType, String answer) {
}
