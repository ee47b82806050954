package com.calvitra.proposaloutline.dto;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Optional body of an outline delete: whether linked documents are deleted, and per document id
 * the name decision for a kept document.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DeleteOutlineRequestDto {
    private boolean deleteDocument;
    private Map<Integer, String> detachParams;
}
