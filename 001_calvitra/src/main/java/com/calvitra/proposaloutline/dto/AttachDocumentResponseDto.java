/*
 * Response pairing an attached document with mappings for any outline items created during the
 * attach.
 */
package com.calvitra.proposaloutline.dto;

import com.calvitra.nextgen.dto.DocumentEditor;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AttachDocumentResponseDto {
    private DocumentEditor document;

    /**
     * Same mapping type used for heading-sync responses.
     */
    private List<SyncHeadingsResponseDto.CreatedHeadingMapping> createdItems;
}
