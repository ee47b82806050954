package com.calvitra.proposaloutline.dto;

import java.util.List;

// The structured clarification payload: a round of questions presented to the user.
public record OutlineClarificationBlock(
        String type,
        int version,
        String blockId,
        int round,
        String intro,
        List<OutlineClarificationQuestion> questions) {
}
