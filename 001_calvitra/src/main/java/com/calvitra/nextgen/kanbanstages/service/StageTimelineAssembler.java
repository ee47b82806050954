package com.calvitra.nextgen.kanbanstages.service;

import com.calvitra.nextgen.kanbanstages.dto.GateResponseRecord;
import com.calvitra.nextgen.kanbanstages.dto.StageMoveRecord;
import com.calvitra.nextgen.kanbanstages.dto.StageQuestion;
import com.calvitra.nextgen.kanbanstages.dto.StageTimelineAnswer;
import com.calvitra.nextgen.kanbanstages.dto.StageTimelinePeriod;
import com.calvitra.nextgen.kanbanstages.dto.StageTimelineStage;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Folds an entity's stage-move history into a contiguous, ordered sequence of
 * stage periods for the timeline.
 *
 * <p>Given the anchor timestamp, the entity's current stage, its
 * chronologically-ordered moves with their exit-gate responses, the configured
 * stages, and the current stage's questions, it produces the periods that tile
 * the entity's time up to "now".</p>
 *
 * <p>The last period is the current stage, open-ended ({@code to == null}); for
 * a terminal current stage it is an instant-in-stage ({@code to == from}) and
 * carries no pending questions. Each closed move period carries its exit-gate
 * answers. Every period gets the configured stage colour, or a neutral one when
 * the stage is not configured.</p>
 */
@Component
public class StageTimelineAssembler {

	/**
	 * Colour for any period whose stage name matches no configured stage.
	 */
	public static final String NEUTRAL_STAGE_COLOR = "#DFE3E8";

	/**
	 * Everything needed to build one entity's timeline.
	 *
	 * @param anchor              start of the first period; when {@code null} the
	 *                            first move's time is used
	 * @param currentStageName    the entity's stage identity, resolved strictly by
	 *                            name against {@code stages}; may be {@code null}
	 * @param moves               the entity's stage moves, chronological
	 * @param responsesByMove     exit-gate responses keyed by move id
	 * @param stages              configured stages for the entity's board
	 * @param currentStageQuestions questions for the current stage's exit gate
	 */
	public record TimelineInput (Instant anchor, String currentStageName,
					List<StageMoveRecord> moves,
					Map<Long, List<GateResponseRecord>> responsesByMove,
					List<StageTimelineStage> stages,
					List<StageQuestion> currentStageQuestions) {
	}

	public List<StageTimelinePeriod> assemble(TimelineInput input) {
		// A null move list is treated the same as no moves.
		List<StageMoveRecord> moves = input.moves() == null ? List.of() : input.moves();

		if (moves.isEmpty()) {
			return assembleWithoutMoves(input);
		}

		List<StageTimelinePeriod> periods = new ArrayList<>();
		// Without an anchor, the first period starts at the first move, so it is zero-length: from
		// equals to, and it is marked instant.
		Instant cursor = input.anchor() != null
				? input.anchor()
				: toInstant(moves.get(0).movedAt());
		// The first period sits in the first move's source stage.
		String stageName = moves.get(0).fromStageName();

		// Each move closes the current period and opens the next one in its
		// destination stage.
		for (StageMoveRecord move : moves) {
			Instant movedAt = toInstant(move.movedAt());
			// Clamp so that no period ends before it starts.
			if (movedAt.isBefore(cursor)) {
				// Example: anchor 10:00 and a move at 09:50 give a period 10:00–10:00 that is
				// marked instant.
				movedAt = cursor;
			}
			periods.add(closedPeriod(input, stageName, cursor, movedAt, move));
			// The cursor advances to the clamped time, so every later period also starts no
			// earlier than the anchor.
			cursor = movedAt;
			stageName = move.toStageName();
		}

		// A supplied current stage name overrides the last move's destination when the two
		// disagree.
		periods.add(trailingPeriod(input, resolveCurrentStageName(input, stageName), cursor));
		return periods;
	}

	/**
	 * Assembles a single trailing (current-stage) period from the anchor, used
	 * when the entity has no recorded moves.
	 *
	 * @param input timeline inputs
	 * @return one trailing period, or empty when there is no anchor or no
	 * current stage
	 */
	private List<StageTimelinePeriod> assembleWithoutMoves(TimelineInput input) {
		String stageName = resolveCurrentStageName(input, null);
		// With no moves, both the anchor and a current stage are required; otherwise the timeline
		// is empty.
		if (input.anchor() != null && stageName != null) {
			return List.of(trailingPeriod(input, stageName, input.anchor()));
		}
		return List.of();
	}

	/**
	 * The current stage's identity name.
	 *
	 * @param input    timeline inputs
	 * @param fallback name to use when no explicit current stage was supplied
	 * @return explicit current stage name when present, otherwise {@code fallback}
	 */
	private String resolveCurrentStageName(TimelineInput input, String fallback) {
		return input.currentStageName() != null ? input.currentStageName() : fallback;
	}

	/**
	 * Assembles a closed move period, carrying the exit move's outcome, skip
	 * note, mover and recorded answers.
	 *
	 * @param input     timeline inputs
	 * @param stageName the stage the entity occupied during {@code [from, to]}
	 * @param from      period start timestamp
	 * @param to        period end - closing move timestamp
	 * @param move      the exit move whose responses become the answers
	 * @return closed move period
	 */
	private StageTimelinePeriod closedPeriod(TimelineInput input, String stageName, Instant from,
											 Instant to, StageMoveRecord move) {
		// responsesByMove must not be null. A move id absent from it yields no answers.
		List<GateResponseRecord> responses = input.responsesByMove()
												  .getOrDefault(move.id(), List.of());
		return basePeriod(input, stageName)
				.from(from).to(to).open(false).instant(from.equals(to))
				.terminal(false).gateOutcome(move.gateOutcome())
				.skipNote(move.skipNote()).movedBy(move.movedBy())
				.answers(
						responses.stream()
								 .map(r -> StageTimelineAnswer.builder()
										  .position(r.position()).questionText(r.questionText())
										  .questionType(r.questionType()).answer(r.answer())
										  .build())
								 .toList())
				.pendingQuestions(List.of())
				.build();
	}

	/**
	 * The current-stage period: open on a non-terminal stage displaying the
	 * current stage's questions as pending, terminal on a terminal stage with no
	 * pending questions. Terminal collapses to an instant-in-stage
	 * ({@code to == from}).
	 *
	 * @param input     timeline inputs
	 * @param stageName the current stage's identity name
	 * @param from      period start timestamp
	 * @return trailing current-stage period
	 */
	private StageTimelinePeriod trailingPeriod(TimelineInput input, String stageName, Instant from) {
		boolean terminal = isTerminal(input, stageName);
		return basePeriod(input, stageName)
				.from(from).to(terminal ? from : null).open(!terminal)
				.instant(terminal)
				.terminal(terminal).answers(List.of())
				.pendingQuestions(terminal ? List.of() : input.currentStageQuestions())
				.build();
	}

	/**
	 * Fields shared by every period: the stage identity, its configured colour
	 * (neutral fallback when unmatched) and whether the stage is configured.
	 *
	 * @param input     timeline inputs
	 * @param stageName the period's stage identity name
	 * @return builder pre-loaded with the shared stage fields
	 */
	private StageTimelinePeriod.StageTimelinePeriodBuilder basePeriod(TimelineInput input,
			String stageName) {
		StageTimelineStage configured = findConfigured(input, stageName);
		return StageTimelinePeriod.builder()
						 .stageName(stageName)
						 .color(configured != null ? configured.color() : NEUTRAL_STAGE_COLOR)
						 .matchedConfiguredStage(configured != null);
	}

	/**
	 * Resolves a configured stage by its identity name (case-insensitive).
	 *
	 * @param input     timeline inputs
	 * @param stageName the stage identity name
	 * @return matching configured stage, or {@code null} when none matches
	 */
	private StageTimelineStage findConfigured(TimelineInput input, String stageName) {
		if (stageName == null) {
			return null;
		}
		// Matching ignores case, and the first configured stage wins when several names match.
		// stages must not be null.
		return input.stages().stream()
					.filter(s -> stageName.equalsIgnoreCase(s.name()))
					.findFirst().orElse(null);
	}

	/**
	 * Whether the period's stage is terminal, matched by configured stage name.
	 *
	 * @param input     timeline inputs
	 * @param stageName the stage identity name
	 * @return {@code true} when the matched configured stage is terminal
	 */
	private boolean isTerminal(TimelineInput input, String stageName) {
		StageTimelineStage configured = findConfigured(input, stageName);
		// An unconfigured or null stage name is never terminal.
		return configured != null && configured.terminal();
	}

	/**
	 * Converts a stored {@link LocalDateTime} to an {@link Instant} in the JVM's
	 * default zone.
	 *
	 * @param localDateTime naive timestamp
	 * @return instant equivalent
	 */
	private Instant toInstant(LocalDateTime localDateTime) {
		// Stored times are read as local times in the JVM default zone, so changing the server
		// zone shifts every period boundary.
		return localDateTime.atZone(ZoneId.systemDefault()).toInstant();
	}
}
