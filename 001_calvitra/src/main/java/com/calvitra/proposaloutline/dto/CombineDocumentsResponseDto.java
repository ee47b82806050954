package com.calvitra.proposaloutline.dto;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/** Result of combining an outline's documents into one document. */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CombineDocumentsResponseDto {
    private Integer documentId;
    private String documentTitle;
    private List<Integer> linkedItemIds;
    private int sectionsWithCarriedContent;
    private List<Integer> deletedDocumentIds;
    private Map<Integer, String> renamedDocuments;
}
