/*
 * Immutable builder-backed record of one gate question answer; id is a nullable Long, moveId a
 * primitive.
 */
package com.calvitra.nextgen.kanbanstages.dto;

import com.calvitra.nextgen.enums.QuestionType;

import lombok.Builder;

@Builder
public record GateResponseRecord(
        Long id,
        long moveId,
        int position,
        String questionText,
        QuestionType questionType,
        String answer
) {}
