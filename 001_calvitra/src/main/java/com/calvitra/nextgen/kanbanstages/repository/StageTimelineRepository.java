/*
 * Builds the stage-move history for a set of entities on one board type in a workspace. Moves come
 * back keyed by entity and answers keyed by move ID, so a caller can attach answers to the move
 * records whose id matches. Both methods apply the same workspace, board type and entity filter.
 * Both return an empty map without querying when the entity set is empty.
 */
package com.calvitra.nextgen.kanbanstages.repository;

import static com.calvitra.documentstore.db.tables.KanbanGateResponse.KANBAN_GATE_RESPONSE;
import static com.calvitra.documentstore.db.tables.KanbanStageMove.KANBAN_STAGE_MOVE;

import com.calvitra.nextgen.enums.BoardType;
import com.calvitra.nextgen.enums.GateOutcome;
import com.calvitra.nextgen.enums.MoveDirection;
import com.calvitra.nextgen.enums.QuestionType;
import com.calvitra.nextgen.kanbanstages.dto.GateResponseRecord;
import com.calvitra.nextgen.kanbanstages.dto.StageMoveRecord;
import com.calvitra.nextgen.util.EnumParseUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

/**
 * Loads move rows and their question/answer rows, one query each,
 * grouped per entity and per move respectively.
 */
@Repository
public class StageTimelineRepository {

    private final DSLContext dslContext;

    public StageTimelineRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /** Returns moves grouped by entity ID, oldest first per entity. */
    public Map<Long, List<StageMoveRecord>> findMovesByBoard(int workspaceId, BoardType boardType,
                                                             Collection<Long> entityIds) {
        // LinkedHashMap keeps the query's entity order, so keys come out in ascending entity ID,
        // and entities with no moves get no key.
        Map<Long, List<StageMoveRecord>> byEntity = new LinkedHashMap<>();
        if (entityIds.isEmpty()) return byEntity;

        // Ties on moved_at are broken by ascending ID. Direction and gate outcome use valueOf, so
        // a stored value matching no enum constant throws IllegalArgumentException and ends the
        // whole load, whereas unknown question types in responses are skipped. boardType is copied
        // from the argument, which the where clause makes equal to the row's value.
        dslContext.selectFrom(KANBAN_STAGE_MOVE)
                .where(KANBAN_STAGE_MOVE.WORKSPACE_ID.eq(workspaceId))
                .and(KANBAN_STAGE_MOVE.BOARD_TYPE.eq(boardType.name()))
                .and(KANBAN_STAGE_MOVE.ENTITY_ID.in(entityIds))
                .orderBy(KANBAN_STAGE_MOVE.ENTITY_ID.asc(),
                        KANBAN_STAGE_MOVE.MOVED_AT.asc(),
                        KANBAN_STAGE_MOVE.ID.asc())
                .fetch()
                .forEach(r -> byEntity
                        .computeIfAbsent(r.get(KANBAN_STAGE_MOVE.ENTITY_ID), k -> new ArrayList<>())
                        .add(StageMoveRecord.builder()
                                .id(r.get(KANBAN_STAGE_MOVE.ID).longValue())
                                .workspaceId(r.get(KANBAN_STAGE_MOVE.WORKSPACE_ID))
                                .boardType(boardType)
                                .entityId(r.get(KANBAN_STAGE_MOVE.ENTITY_ID))
                                .movedBy(r.get(KANBAN_STAGE_MOVE.MOVED_BY))
                                .movedAt(r.get(KANBAN_STAGE_MOVE.MOVED_AT))
                                .fromStageName(r.get(KANBAN_STAGE_MOVE.FROM_STAGE_NAME))
                                .toStageName(r.get(KANBAN_STAGE_MOVE.TO_STAGE_NAME))
                                .direction(MoveDirection.valueOf(r.get(KANBAN_STAGE_MOVE.DIRECTION)))
                                .gateOutcome(GateOutcome.valueOf(r.get(KANBAN_STAGE_MOVE.GATE_OUTCOME)))
                                .skipNote(r.get(KANBAN_STAGE_MOVE.SKIP_NOTE))
                                .moveGroupId(r.get(KANBAN_STAGE_MOVE.MOVE_GROUP_ID))
                                .build()));
        return byEntity;
    }

    /** Returns response rows grouped by move ID, in question position order. */
    public Map<Long, List<GateResponseRecord>> findResponsesByBoard(int workspaceId, BoardType boardType,
                                                                    Collection<Long> entityIds) {
        // Keys follow ascending move ID from the ORDER BY.
        Map<Long, List<GateResponseRecord>> byMove = new LinkedHashMap<>();
        if (entityIds.isEmpty()) return byMove;

        // The filter is applied through the joined move row, so responses are selected by their
        // move's workspace, board type and entity.
        dslContext
                .select(KANBAN_GATE_RESPONSE.fields())
                .from(KANBAN_GATE_RESPONSE)
                .join(KANBAN_STAGE_MOVE).on(KANBAN_STAGE_MOVE.ID.eq(KANBAN_GATE_RESPONSE.MOVE_ID))
                .where(KANBAN_STAGE_MOVE.WORKSPACE_ID.eq(workspaceId))
                .and(KANBAN_STAGE_MOVE.BOARD_TYPE.eq(boardType.name()))
                .and(KANBAN_STAGE_MOVE.ENTITY_ID.in(entityIds))
                .orderBy(KANBAN_GATE_RESPONSE.MOVE_ID.asc(),
                        KANBAN_GATE_RESPONSE.POSITION.asc())
                .fetch()
                .forEach(r -> {
                    QuestionType type = EnumParseUtils
                            .parse(QuestionType.class, r.get(KANBAN_GATE_RESPONSE.QUESTION_TYPE))
                            .orElse(null);
                    // A response whose type does not parse is dropped, and a move whose responses
                    // are all dropped gets no key at all.
                    if (type == null) return;
                    // Key and moveId are converted with longValue so the map keys line up with the
                    // Long move IDs built in findMovesByBoard.
                    byMove.computeIfAbsent(r.get(KANBAN_GATE_RESPONSE.MOVE_ID).longValue(),
                                    k -> new ArrayList<>())
                            .add(GateResponseRecord.builder()
                                    .id(r.get(KANBAN_GATE_RESPONSE.ID).longValue())
                                    .moveId(r.get(KANBAN_GATE_RESPONSE.MOVE_ID).longValue())
                                    .position(r.get(KANBAN_GATE_RESPONSE.POSITION))
                                    .questionText(r.get(KANBAN_GATE_RESPONSE.QUESTION_TEXT))
                                    .questionType(type)
                                    .answer(r.get(KANBAN_GATE_RESPONSE.ANSWER))
                                    .build());
                });
        return byMove;
    }
}
