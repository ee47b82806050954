package com.calvitra.proposaloutline.dto;

import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/** Creates an outline by hand for an owner. */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CreateManualProposalOutlineRequestDto {
    @NotNull(message = "Owner type is required")
    private String ownerType;
    @NotNull(message = "Owner ID is required")
    private Integer ownerId;
    @NotNull(message = "Outline data is required")
    private FlatOutlineStructureDto outlineData;
}
