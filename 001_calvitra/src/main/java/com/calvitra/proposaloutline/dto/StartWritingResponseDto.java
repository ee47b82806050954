package com.calvitra.proposaloutline.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Result of starting to write a proposal: the id and title of the outline-bound Document plus
 * the outline-tree item ids linked to it.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class StartWritingResponseDto {

    /**
     * Identifies the outline-bound Document; linkedItemIds holds outline-tree item ids, not
     * document ids.
     */
    private Integer documentId;

    private String documentTitle;

    /** Outline-tree item ids linked to this document. */
    private List<Integer> linkedItemIds;
}
