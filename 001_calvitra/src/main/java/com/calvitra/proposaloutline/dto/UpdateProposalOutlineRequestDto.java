package com.calvitra.proposaloutline.dto;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Payload to persist a proposal outline, sent in the flat outline layout.
 */
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UpdateProposalOutlineRequestDto {

    /**
     * Required and validated recursively; documentSync may be null, and then its nested checks are
     * skipped.
     */
    @NotNull(message = "Outline data is required")
    @Valid
    private FlatOutlineStructureDto outlineData;

    /** Optional sync settings for the linked document. */
    @Valid
    private OutlineDocumentSyncDto documentSync;
}
