package com.calvitra.proposaloutline.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Detaches a document from outline items: which linked items to keep or delete, and whether the
 * document is deleted or renamed.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DetachDocumentRequestDto {
    private Integer documentId;
    private List<Integer> outlineItemIdsToKeep;
    private List<Integer> outlineItemIdsToDelete;
    private boolean deleteDocument;
    private String newDocumentName;
}
