package com.calvitra.nextgen.dto;

import com.calvitra.nextgen.enums.GateMode;

import java.util.List;

/**
 * A Kanban board: how its stage gates are enforced and its columns with their cards.
 */
public record KanbanBoardResponse<T>(GateMode gateMode, List<KanbanColumn<T>> columns) {
}
