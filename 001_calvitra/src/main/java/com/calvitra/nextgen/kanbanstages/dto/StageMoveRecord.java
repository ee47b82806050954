package com.calvitra.nextgen.kanbanstages.dto;

import com.calvitra.nextgen.enums.BoardType;
import com.calvitra.nextgen.enums.GateOutcome;
import com.calvitra.nextgen.enums.MoveDirection;

import java.time.LocalDateTime;
import java.util.UUID;

import lombok.Builder;

/**
 * Row of the stage-move ledger.
 */
@Builder
public record StageMoveRecord(
		Long id,
		int workspaceId,
		BoardType boardType,
		long entityId,
		String movedBy,
		LocalDateTime movedAt,
		String fromStageName,
		String toStageName,
		MoveDirection direction,
		GateOutcome gateOutcome,
		String skipNote,
		/** groups rows that belong to one move */
		UUID moveGroupId) {
}
