/*
 * Describes one gate crossed during a move: the column left, the stage names on each side, and
 * that gate's questions, where hasQuestions treats null and empty lists alike.
 */
package com.calvitra.nextgen.kanban.dto;

import com.calvitra.nextgen.kanbanstages.dto.StageQuestion;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public record CrossedGate(
        int fromColumnId,
        String fromStageName,
        String toStageName,
        List<StageQuestion> questions
) {
    public boolean hasQuestions() {
        return CollectionUtils.isNotEmpty(questions);
    }
}
