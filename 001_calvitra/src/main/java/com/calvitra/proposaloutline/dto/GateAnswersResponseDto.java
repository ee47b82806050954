package com.calvitra.proposaloutline.dto;

// Response body returned after gate answers are submitted.
public record GateAnswersResponseDto(String followUpBlock) {
}
