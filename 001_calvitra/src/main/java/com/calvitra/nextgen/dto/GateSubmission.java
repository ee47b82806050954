package com.calvitra.nextgen.dto;

import java.util.List;

/**
 * What the user submits for the gates crossed by a Kanban move: the answers, or a skip with a
 * note.
 */
public record GateSubmission(List<GateAnswer> answers, boolean skipped, String note) {

    public boolean isSkipped() {
        return skipped;
    }

    public List<GateAnswer> answersOrEmpty() {
        return answers != null ? answers : List.of();
    }
}
