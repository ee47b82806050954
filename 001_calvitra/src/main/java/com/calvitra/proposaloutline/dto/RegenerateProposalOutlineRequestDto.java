/*
 * Request body listing the document IDs from which a proposal outline is regenerated.
 */
package com.calvitra.proposaloutline.dto;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RegenerateProposalOutlineRequestDto {

    @NotNull(message = "Document IDs are required")
    @NotEmpty(message = "At least one document ID must be provided")
    private List<Integer> documentIds;
}
