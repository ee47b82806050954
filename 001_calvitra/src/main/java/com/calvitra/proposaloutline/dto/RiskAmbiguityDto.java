package com.calvitra.proposaloutline.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/** A risk or ambiguity found while building an outline, with a recommendation. */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RiskAmbiguityDto {
    private RiskAmbiguityType type;
    private String description;
    private String recommendation;
}
