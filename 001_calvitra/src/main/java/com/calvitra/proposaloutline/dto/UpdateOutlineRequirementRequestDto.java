package com.calvitra.proposaloutline.dto;

import jakarta.validation.constraints.NotBlank;

import java.util.List;

/** Direct edit of an outline requirement's restated text and categories. */
public record UpdateOutlineRequirementRequestDto(@NotBlank String restatedText, List<String> categories) {
}
