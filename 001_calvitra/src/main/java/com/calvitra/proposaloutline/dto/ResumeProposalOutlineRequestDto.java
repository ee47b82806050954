package com.calvitra.proposaloutline.dto;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Request body for resuming an outline generation. Carries the documents
 * plus the user's clarification answers.
 */
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ResumeProposalOutlineRequestDto {

    @NotNull
    @NotEmpty
    private List<Integer> documentIds;

    /**
     * Unlike documentIds, answers may be an empty list, but never null.
     */
    @NotNull
    private List<OutlineClarificationAnswer> answers;
}
