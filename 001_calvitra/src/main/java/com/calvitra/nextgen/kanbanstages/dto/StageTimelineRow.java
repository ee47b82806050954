package com.calvitra.nextgen.kanbanstages.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.calvitra.nextgen.assignee.dto.AssigneeDTO;

import java.time.Instant;
import java.util.List;

import lombok.Builder;

/** One entity's stage periods plus the card identity. */
@Builder
public record StageTimelineRow(long entityId, String title, String subtitle, List<AssigneeDTO> team,
		@JsonFormat(shape = JsonFormat.Shape.STRING) Instant anchorDate,
		@JsonFormat(shape = JsonFormat.Shape.STRING) Instant deadline,
		String currentStageName, boolean closed, List<StageTimelinePeriod> periods) {
}
