/*
 * Request body that starts proposal-outline generation for one owner, identified by a type string
 * and an ID, from a list of document IDs.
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
public class GenerateProposalOutlineRequestDto {

    @NotNull(message = "Owner type is required")
    private String ownerType;

    @NotNull(message = "Owner ID is required")
    private Integer ownerId;

    @NotNull(message = "Document IDs are required")
    @NotEmpty(message = "At least one document ID must be provided")
    private List<Integer> documentIds;
}
