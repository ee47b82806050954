package com.calvitra.proposaloutline.dto;

import com.calvitra.nextgen.domain.enums.DocumentEditorSourceEnum;

import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Request for combining documents, stating what to do with an existing document.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CombineDocumentsRequestDto {
    /**
     * Bean validation rejects a missing action with this message; it only applies where the
     * request is validated.
     */
    @NotNull(message = "existingDocumentAction is required")
    private ExistingDocumentAction existingDocumentAction;
    private DocumentEditorSourceEnum source;
}
