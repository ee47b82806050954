/*
 * Writes and reads the stage-move ledger, where each move is a kanban_stage_move row and its gate
 * answers are kanban_gate_response rows linked by move_id. Enum-valued fields are stored as their
 * name() strings and parsed back with valueOf on read, which throws IllegalArgumentException if a
 * stored string matches no constant. Reads are filtered by workspace: moves come back by ascending
 * id and answers by ascending position.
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

import java.util.List;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

/**
 * Thin jOOQ persistence for the stage-move ledger. {@link #insertMove} inserts a
 * kanban_stage_move row and returns the generated id, which {@link #insertResponses} then
 * stamps onto each gate answer as its move_id.
 */
@Repository
public class StageMoveRepository {

    private final DSLContext dslContext;

    public StageMoveRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /** Inserts the move row only and returns the generated kanban_stage_move.id. */
    public long insertMove(StageMoveRecord m) {
        // boardType, direction and gateOutcome must be non-null because name() is called on each.
        // If RETURNING yields no row, the result is an IllegalStateException naming the entity
        // instead of a missing id.
        return dslContext.insertInto(KANBAN_STAGE_MOVE)
                .set(KANBAN_STAGE_MOVE.WORKSPACE_ID, m.workspaceId())
                .set(KANBAN_STAGE_MOVE.BOARD_TYPE, m.boardType().name())
                .set(KANBAN_STAGE_MOVE.ENTITY_ID, m.entityId())
                .set(KANBAN_STAGE_MOVE.MOVED_BY, m.movedBy())
                .set(KANBAN_STAGE_MOVE.MOVED_AT, m.movedAt())
                .set(KANBAN_STAGE_MOVE.FROM_STAGE_NAME, m.fromStageName())
                .set(KANBAN_STAGE_MOVE.TO_STAGE_NAME, m.toStageName())
                .set(KANBAN_STAGE_MOVE.DIRECTION, m.direction().name())
                .set(KANBAN_STAGE_MOVE.GATE_OUTCOME, m.gateOutcome().name())
                .set(KANBAN_STAGE_MOVE.SKIP_NOTE, m.skipNote())
                .set(KANBAN_STAGE_MOVE.MOVE_GROUP_ID, m.moveGroupId())
                .returning(KANBAN_STAGE_MOVE.ID)
                .fetchOptional()
                .map(rec -> rec.get(KANBAN_STAGE_MOVE.ID).longValue())
                .orElseThrow(() -> new IllegalStateException(
                        "Insert of kanban stage move returned no id for entity " + m.entityId()));
    }

    /** Deletes every ledger row for the entity on the board. */
    public void deleteForEntity(BoardType boardType, long entityId) {
        // Matches on board type name and entity id only, so the rows for that pair are removed in
        // every workspace.
        dslContext.deleteFrom(KANBAN_STAGE_MOVE)
                .where(KANBAN_STAGE_MOVE.BOARD_TYPE.eq(boardType.name()))
                .and(KANBAN_STAGE_MOVE.ENTITY_ID.eq(entityId))
                .execute();
    }

    /**
     * Inserts the gate answers for a move. Empty list is a no-op. Each row's move_id is the
     * given moveId.
     */
    public void insertResponses(long moveId, List<GateResponseRecord> responses) {
        // Returning early means an insert with a column list but no VALUES rows is never executed.
        if (responses.isEmpty()) {
            return;
        }
        // A single multi-row INSERT is built: each loop pass appends one VALUES row, and execute
        // sends them together, so three answers become one statement with three rows sharing the
        // move id.
        var step = dslContext.insertInto(KANBAN_GATE_RESPONSE,
                KANBAN_GATE_RESPONSE.MOVE_ID,
                KANBAN_GATE_RESPONSE.POSITION,
                KANBAN_GATE_RESPONSE.QUESTION_TEXT,
                KANBAN_GATE_RESPONSE.QUESTION_TYPE,
                KANBAN_GATE_RESPONSE.ANSWER);
        for (GateResponseRecord r : responses) {
            step = step.values((int) moveId,
                    r.position(),
                    r.questionText(),
                    r.questionType().name(),
                    r.answer());
        }
        // Runs once, after every row has been appended.
        step.execute();
    }

    /** Lists an entity's moves, oldest first. */
    public List<StageMoveRecord> findMovesByEntity(int workspaceId, String boardType, long entityId) {
        // boardType is compared as a raw string and must equal a BoardType name to match stored
        // rows. The ascending-id order puts moves in insertion order.
        return dslContext.selectFrom(KANBAN_STAGE_MOVE)
                .where(KANBAN_STAGE_MOVE.WORKSPACE_ID.eq(workspaceId))
                .and(KANBAN_STAGE_MOVE.BOARD_TYPE.eq(boardType))
                .and(KANBAN_STAGE_MOVE.ENTITY_ID.eq(entityId))
                .orderBy(KANBAN_STAGE_MOVE.ID.asc())
                .fetch()
                .map(r -> StageMoveRecord.builder()
                        .id(r.get(KANBAN_STAGE_MOVE.ID).longValue())
                        .workspaceId(r.get(KANBAN_STAGE_MOVE.WORKSPACE_ID))
                        .boardType(BoardType.valueOf(r.get(KANBAN_STAGE_MOVE.BOARD_TYPE)))
                        .entityId(r.get(KANBAN_STAGE_MOVE.ENTITY_ID))
                        .movedBy(r.get(KANBAN_STAGE_MOVE.MOVED_BY))
                        .movedAt(r.get(KANBAN_STAGE_MOVE.MOVED_AT))
                        .fromStageName(r.get(KANBAN_STAGE_MOVE.FROM_STAGE_NAME))
                        .toStageName(r.get(KANBAN_STAGE_MOVE.TO_STAGE_NAME))
                        .direction(MoveDirection.valueOf(r.get(KANBAN_STAGE_MOVE.DIRECTION)))
                        .gateOutcome(GateOutcome.valueOf(r.get(KANBAN_STAGE_MOVE.GATE_OUTCOME)))
                        .skipNote(r.get(KANBAN_STAGE_MOVE.SKIP_NOTE))
                        .moveGroupId(r.get(KANBAN_STAGE_MOVE.MOVE_GROUP_ID))
                        .build());
    }

    /** Answers for a move, in question order, workspace-guarded via the parent move's workspace. */
    public List<GateResponseRecord> findResponsesByMove(int workspaceId, long moveId) {
        // The join to kanban_stage_move serves only the workspace check, so a move from another
        // workspace yields an empty list. Selecting KANBAN_GATE_RESPONSE.fields() keeps the move's
        // columns out of the records.
        return dslContext.select(KANBAN_GATE_RESPONSE.fields())
                .from(KANBAN_GATE_RESPONSE)
                .join(KANBAN_STAGE_MOVE).on(KANBAN_STAGE_MOVE.ID.eq(KANBAN_GATE_RESPONSE.MOVE_ID))
                .where(KANBAN_GATE_RESPONSE.MOVE_ID.eq((int) moveId))
                .and(KANBAN_STAGE_MOVE.WORKSPACE_ID.eq(workspaceId))
                .orderBy(KANBAN_GATE_RESPONSE.POSITION.asc())
                .fetch()
                .map(r -> GateResponseRecord.builder()
                        .id(r.get(KANBAN_GATE_RESPONSE.ID).longValue())
                        .moveId(r.get(KANBAN_GATE_RESPONSE.MOVE_ID).longValue())
                        .position(r.get(KANBAN_GATE_RESPONSE.POSITION))
                        .questionText(r.get(KANBAN_GATE_RESPONSE.QUESTION_TEXT))
                        .questionType(QuestionType.valueOf(r.get(KANBAN_GATE_RESPONSE.QUESTION_TYPE)))
                        .answer(r.get(KANBAN_GATE_RESPONSE.ANSWER))
                        .build());
    }
}
