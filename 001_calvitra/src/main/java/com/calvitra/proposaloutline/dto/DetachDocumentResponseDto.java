package com.calvitra.proposaloutline.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/** Result of detaching a document from outline items. */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DetachDocumentResponseDto {
    private Integer documentId;
    private List<Integer> detachedItemIds;
    private boolean documentDeleted;
    private String newDocumentName;
}
