package com.calvitra.proposaloutline.dto;

import com.calvitra.nextgen.domain.enums.DocumentEditorSourceEnum;
import com.calvitra.proposaloutline.owner.OutlineOwnerType;

import lombok.Builder;

/**
 * Command for combining documents of an outline owner.
 */
@Builder
public record CombineDocumentsCommand(
        OutlineOwnerType ownerType,
        Integer ownerId,
        ExistingDocumentAction existingDocumentAction,
        DocumentEditorSourceEnum source,
        Integer workspaceId,
        String username
) {
}
