package com.calvitra.nextgen.kanbanstages.dto;

import java.util.List;

import lombok.Builder;

/**
 * The stage-timeline payload: the board's stages plus one row per entity.
 */
@Builder
public record StageTimelineResponse(List<StageTimelineStage> stages, List<StageTimelineRow> rows) {
}
