package com.calvitra.nextgen.kanbanstages.dto;

import lombok.Builder;

/** A configured stage's name and colour. */
@Builder
public record StageTimelineStage(Integer id, String name, String color, Integer position, boolean terminal) {
}
