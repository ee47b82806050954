/*
 * Decides whether a card move across stage gates may go ahead; it returns normally to allow the
 * move and throws to refuse it. validate lets backward moves, the no-gate mode and gates without
 * questions through. Otherwise it checks that any submitted question ids match the current
 * questions, handles a skip, and then checks every answer. assertComplete gathers a reason per
 * failing question from validateAnswer, so one exception reports all problems at once.
 */
package com.calvitra.nextgen.kanban.service;

import com.calvitra.nextgen.dto.GateAnswer;
import com.calvitra.nextgen.dto.GateSubmission;
import com.calvitra.nextgen.enums.GateMode;
import com.calvitra.nextgen.enums.MoveDirection;
import com.calvitra.nextgen.kanban.dto.CrossedGate;
import com.calvitra.nextgen.kanban.dto.GateErrorResponse;
import com.calvitra.nextgen.kanban.exception.GateConfigConflictException;
import com.calvitra.nextgen.kanban.exception.GateErrorCode;
import com.calvitra.nextgen.kanban.exception.GateValidationException;
import com.calvitra.nextgen.kanbanstages.dto.StageQuestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Pure, DB-free gate-completion validator. Given the gate mode, the move direction, the questions
 * attached to the columns crossed by the move, and the submission, it decides whether the move may
 * proceed. It throws {@link GateValidationException} or {@link GateConfigConflictException} when the
 * move may not proceed.
 */
@Component
public class GateValidator {

    /**
     * These are the only accepted YES_NO answers, and they are matched case-sensitively.
     */
    private static final String YES = "Yes";
    private static final String NO = "No";
    /**
     * These reason strings go into the error details; INVALID also decides the error code.
     */
    private static final String REQUIRED = "REQUIRED";
    private static final String INVALID = "INVALID";

    public void validate(GateMode mode,
                         MoveDirection direction,
                         List<CrossedGate> crossedGates,
                         GateSubmission submission) {
        // These cases pass even with a null submission.
        if (direction == MoveDirection.BACKWARD || mode == GateMode.NO_GATE) {
            return;
        }
        var allQuestions = crossedGates.stream()
                .flatMap(g -> g.questions().stream())
                .toList();
        // When none of the crossed gates has questions, there is nothing to answer, so an empty or
        // skipped submission passes.
        if (allQuestions.isEmpty()) {
            return;
        }
        // This runs before skip handling, so a skip that carries outdated question ids fails with
        // a config conflict rather than a skip result.
        assertNoStaleIds(allQuestions, submission);
        if (submission != null && submission.isSkipped()) {
            // Only HARD_GATE refuses a skip; any other gating mode accepts it without answers.
            if (mode == GateMode.HARD_GATE) {
                throw new GateValidationException(GateErrorCode.SKIP_NOT_ALLOWED);
            }
            return;
        }
        assertComplete(allQuestions, submission);
    }

    private void assertNoStaleIds(List<StageQuestion> questions, GateSubmission submission) {
        Set<Integer> current = questions.stream().map(StageQuestion::getId).collect(Collectors.toSet());
        Set<Integer> submitted = submission == null
                ? Set.of()
                : submission.answersOrEmpty().stream()
                        .map(GateAnswer::questionId)
                        .filter(Objects::nonNull)
                        .collect(Collectors.toSet());
        // This fails only when some ids were sent and their set differs from the current set. With
        // questions {4, 7}, a submission of {4} or {4, 7, 9} fails, {7, 4} passes, and an empty
        // set passes on to assertComplete. Null ids are ignored and duplicate ids collapse.
        if (!submitted.isEmpty() && !submitted.equals(current)) {
            throw new GateConfigConflictException();
        }
    }

    private void assertComplete(List<StageQuestion> questions, GateSubmission submission) {
        List<GateErrorResponse.Detail> problems = new ArrayList<>();
        List<GateAnswer> answers = submission == null ? List.of() : submission.answersOrEmpty();
        // A HashMap collector is used instead of Collectors.toMap, which throws on null values, so
        // null answers are kept. For a duplicated question id, the later answer wins.
        Map<Integer, String> answerById = answers.stream()
                .filter(a -> a.questionId() != null)
                .collect(HashMap::new, (m, a) -> m.put(a.questionId(), a.answer()), HashMap::putAll);

        // Details follow the order of the questions, which is gate order.
        for (StageQuestion q : questions) {
            String answer = answerById.get(q.getId());
            String reason = validateAnswer(q, answer);
            if (reason != null) {
                problems.add(new GateErrorResponse.Detail(q.getId(), reason));
            }
        }
        if (!problems.isEmpty()) {
            // A single INVALID makes the whole error INVALID_ANSWER even if the other problems are
            // REQUIRED; only all-REQUIRED gives GATE_INCOMPLETE.
            GateErrorCode code = problems.stream().anyMatch(p -> INVALID.equals(p.reason()))
                    ? GateErrorCode.INVALID_ANSWER
                    : GateErrorCode.GATE_INCOMPLETE;
            throw new GateValidationException(code, problems);
        }
    }

    private String validateAnswer(StageQuestion q, String answer) {
        // Null, empty or whitespace-only answers are REQUIRED for every type, FREE_TEXT included.
        if (StringUtils.isBlank(answer)) {
            return REQUIRED;
        }
        return switch (q.getType()) {
            case YES_NO -> (YES.equals(answer) || NO.equals(answer)) ? null : INVALID;
            // The answer must equal an option exactly; with null options, every non-blank answer
            // is INVALID.
            case MULTIPLE_CHOICE -> (q.getOptions() != null && q.getOptions().contains(answer))
                    ? null : INVALID;
            case FREE_TEXT -> null;
        };
    }
}
