package com.calvitra.nextgen.kanbanstages.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.calvitra.nextgen.enums.GateOutcome;

import java.time.Instant;
import java.util.List;

import lombok.Builder;

/**
 * One stage period on a row. {@code from}/{@code to} are serialised as strings.
 */
@Builder
public record StageTimelinePeriod(String stageName, String color, boolean matchedConfiguredStage,
		@JsonFormat(shape = JsonFormat.Shape.STRING) Instant from, @JsonFormat(shape = JsonFormat.Shape.STRING) Instant to,
		boolean open, boolean instant, boolean terminal, GateOutcome gateOutcome,
		String skipNote, String movedBy, List<StageTimelineAnswer> answers,
		List<StageQuestion> pendingQuestions) {
}
