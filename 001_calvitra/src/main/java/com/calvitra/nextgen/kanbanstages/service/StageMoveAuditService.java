package com.calvitra.nextgen.kanbanstages.service;

import com.calvitra.nextgen.dto.GateSubmission;
import com.calvitra.nextgen.enums.BoardType;
import com.calvitra.nextgen.enums.GateMode;
import com.calvitra.nextgen.enums.GateOutcome;
import com.calvitra.nextgen.enums.MoveDirection;
import com.calvitra.nextgen.kanban.dto.CrossedGate;
import com.calvitra.nextgen.kanbanstages.dto.GateResponseRecord;
import com.calvitra.nextgen.kanbanstages.dto.StageMoveRecord;
import com.calvitra.nextgen.kanbanstages.dto.StageQuestion;
import com.calvitra.nextgen.kanbanstages.repository.StageMoveRepository;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.stereotype.Service;

/**
 * Maps a completed drag-and-drop onto the stage-move audit ("when was X in
 * stage Y, did they answer").
 *
 * <p>This is the single place that understands the split between forward and
 * backward drags:</p>
 * <ul>
 *   <li><b>Forward</b> gated drags record one row per crossed gate, each with
 *       its own outcome and, when answered, the gate responses.</li>
 *   <li><b>Backward</b>, {@code NO_GATE} and gate-less drags leave a single
 *       ungated row spanning the whole move.</li>
 * </ul>
 */
@Service
public class StageMoveAuditService {

	private final StageMoveRepository stageMoveRepository;

	public StageMoveAuditService(StageMoveRepository stageMoveRepository) {
		this.stageMoveRepository = stageMoveRepository;
	}

	/**
	 * Everything needed to record one move.
	 *
	 * @param crossedGates the gates between the move's endpoints, lowest stage
	 *                     first; empty when no gate lies between them
	 */
	public record MoveContext (int workspaceId, BoardType boardType, long entityId, String movedBy,
							   MoveDirection direction, GateMode gateMode,
							   List<CrossedGate> crossedGates, GateSubmission submission) {
	}

	/** A gate crossed by a recorded move, with its resolved outcome. */
	public record RecordedGate(String fromStage, String toStage, GateOutcome outcome, String skipNote,
					 List<GateResponseRecord> responses) {
	}

	/**
	 * The result of a recorded move, handed back to the caller.
	 *
	 * @param gates       the gates this move crossed; empty when no gate was
	 *                    crossed
	 * @param moveGroupId shared by every gate crossed in the move (simultaneous
	 *                    gates included)
	 */
	public record RecordedMove(UUID moveGroupId, String overallFromStage, String overallToStage,
					 List<RecordedGate> gates) {
	}

	/**
	 * Inserts the audit rows for one move.
	 *
	 * <p>All rows this single move produces share one {@code moveGroupId}.</p>
	 *
	 * @param ctx everything needed to record the move
	 * @return what was recorded, for synchronous feedback to the caller
	 */
	public RecordedMove recordMove(MoveContext ctx) {
		// One group id and one timestamp are shared by every row this move inserts. That keeps the
		// per-gate rows identically timed and groupable.
		UUID group = UUID.randomUUID();
		LocalDateTime now = LocalDateTime.now();

		// Anything other than BACKWARD, including a null direction, counts as forward.
		boolean forward = ctx.direction() != MoveDirection.BACKWARD;

		if (!forward || ctx.gateMode() == GateMode.NO_GATE || ctx.crossedGates().isEmpty()) {
			return recordSingle(ctx, group, now);
		}

		// Skipping applies to the whole submission. Every questioned gate in the move becomes
		// SKIPPED with the same note. A null submission is never skipped.
		boolean skipped = ctx.submission() != null && ctx.submission().isSkipped();
		String note = skipped ? ctx.submission().note() : null;
		Map<Integer, String> answerById = answerMap(ctx.submission());

		List<RecordedGate> recordedGates = new ArrayList<>();
		for (CrossedGate gate : ctx.crossedGates()) {
			GateOutcome outcome = resolveOutcome(gate, skipped);
			// The note is kept only on SKIPPED rows, so ungated gates carry null even in a skipped
			// move.
			String skipNote = outcome == GateOutcome.SKIPPED ? note : null;

			// Each row spans a single gate, using that gate's own endpoints, and is always stored
			// as FORWARD.
			long moveId = stageMoveRepository.insertMove(
					StageMoveRecord.builder()
							.workspaceId(ctx.workspaceId()).boardType(ctx.boardType())
							.entityId(ctx.entityId()).movedBy(ctx.movedBy())
							.movedAt(now).fromStageName(gate.fromStageName())
							.toStageName(gate.toStageName()).direction(MoveDirection.FORWARD)
							.gateOutcome(outcome).skipNote(skipNote) .moveGroupId(group).build()
			);

			// Responses exist only for answered gates, and nothing is inserted when a gate yields
			// none.
			List<GateResponseRecord> responses = outcome == GateOutcome.ANSWERED
					? snapshots(gate.questions(), answerById)
					: List.of();
			if (!responses.isEmpty()) {
				stageMoveRepository.insertResponses(moveId, responses);
			}
			recordedGates.add(new RecordedGate(gate.fromStageName(), gate.toStageName(),
					outcome, skipNote, responses));
		}

		// The early return guarantees at least one gate here. Overall endpoints rely on gates
		// being lowest stage first: A→B, B→C gives A→C.
		return new RecordedMove(group, recordedGates.get(0).fromStage(),
				recordedGates.get(recordedGates.size() - 1).toStage(), List.copyOf(recordedGates));
	}

	/** Deletes an entity's whole audit history. */
	public void deleteAuditForEntity(BoardType boardType, long entityId) {
		// Removes every audit row for the entity on that board, whatever its move group.
		stageMoveRepository.deleteForEntity(boardType, entityId);
	}

	/**
	 * Records the move of an entity off a deleted stage onto
	 * {@code toStageName}. Always forward and ungated: there was no gate to
	 * cross here.
	 */
	public void recordStageDeletionMigration(int workspaceId, BoardType boardType, long entityId,
											 String movedBy, String fromStageName, String toStageName) {
		// Gets its own fresh group id, so it never joins the group of a user move.
		stageMoveRepository.insertMove(
				StageMoveRecord.builder()
						     .workspaceId(workspaceId).boardType(boardType)
						     .entityId(entityId).movedBy(movedBy)
						     .movedAt(LocalDateTime.now()).fromStageName(fromStageName)
						     .toStageName(toStageName).direction(MoveDirection.FORWARD)
						     .gateOutcome(GateOutcome.UNGATED).skipNote(null)
						     .moveGroupId(UUID.randomUUID()).build()
		);
	}

	/**
	 * Writes one UNGATED row for the whole move. With gates A→B and B→C, a forward move records
	 * A→C and a backward move records C→A. With no gates, both endpoints are null and the returned
	 * gate list is empty.
	 */
	private RecordedMove recordSingle(MoveContext ctx, UUID group, LocalDateTime now) {
		List<CrossedGate> crossed = ctx.crossedGates();
		String lowestStage = crossed.isEmpty() ? null : crossed.get(0).fromStageName();
		String highestStage = crossed.isEmpty() ? null : crossed.get(crossed.size() - 1).toStageName();
		boolean backward = ctx.direction() == MoveDirection.BACKWARD;
		String fromStage = backward ? highestStage : lowestStage;
		String toStage = backward ? lowestStage : highestStage;
		stageMoveRepository.insertMove(
				StageMoveRecord.builder()
						.workspaceId(ctx.workspaceId()).boardType(ctx.boardType())
						.entityId(ctx.entityId()).movedBy(ctx.movedBy())
						.movedAt(now).fromStageName(fromStage)
						.toStageName(toStage).direction(ctx.direction())
						.gateOutcome(GateOutcome.UNGATED).skipNote(null)
						.moveGroupId(group).build()
		);
		// At most one gate entry spanning the whole move, not one per crossed gate.
		List<RecordedGate> gates = crossed.isEmpty()
				? List.of()
				: List.of(new RecordedGate(fromStage, toStage, GateOutcome.UNGATED, null,
				List.of()));
		return new RecordedMove(group, fromStage, toStage, gates);
	}

	private GateOutcome resolveOutcome(CrossedGate gate, boolean skipped) {
		// A gate without questions is UNGATED even when the submission asks to skip.
		if (!gate.hasQuestions()) {
			return GateOutcome.UNGATED;
		}
		return skipped ? GateOutcome.SKIPPED : GateOutcome.ANSWERED;
	}

	private Map<Integer, String> answerMap(GateSubmission submission) {
		if (submission == null) {
			return Map.of();
		}
		// Answers without a question id are dropped. For duplicate ids, the later answer wins.
		return submission.answersOrEmpty().stream()
						 .filter(a -> a.questionId() != null)
						 .collect(HashMap<Integer, String>::new,
								 (m, a) -> m.put(a.questionId(), a.answer()), HashMap::putAll);
	}

	/** Copies each question's position, text and type together with its
	 * answer. A missing answer is recorded as {@code null}, not omitted. */
	private List<GateResponseRecord> snapshots(List<StageQuestion> questions,
											   Map<Integer, String> answerById) {
		List<GateResponseRecord> out = new ArrayList<>();
		for (StageQuestion q : questions) {
			out.add(
					GateResponseRecord.builder()
							  .position(q.getPosition().intValue())
							  .questionText(q.getText()).questionType(q.getType())
							  .answer(answerById.get(q.getId())).build()
			);
		}
		return out;
	}
}
