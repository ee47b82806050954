/*
 * Request body for starting writing, carrying an all-sections flag and the editor source.
 */
package com.calvitra.proposaloutline.dto;

import com.calvitra.nextgen.domain.enums.DocumentEditorSourceEnum;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class StartWritingRequestDto {
    /**
     * As a primitive, this is false when left unset, including through the builder or the no-args
     * constructor.
     */
    private boolean allSections;
    private DocumentEditorSourceEnum source;
}
