package com.calvitra.proposaloutline.dto;

import jakarta.validation.constraints.NotEmpty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

// Request body carrying the user's answers to a clarification gate. At least one answer is required.
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class GateAnswersRequestDto {

    @NotEmpty
    private List<OutlineClarificationAnswer> answers;
}
