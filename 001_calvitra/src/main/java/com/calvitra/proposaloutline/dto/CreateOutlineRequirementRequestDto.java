package com.calvitra.proposaloutline.dto;

import jakarta.validation.constraints.NotBlank;

import java.util.List;

/** A requirement added by hand to an outline. */
public record CreateOutlineRequirementRequestDto(@NotBlank String restatedText, List<String> categories) {
}
