package com.calvitra.proposaloutline.dto;

import com.calvitra.nextgen.domain.enums.DocumentEditorSourceEnum;
import com.calvitra.proposaloutline.owner.OutlineOwnerType;

import java.util.List;

import lombok.Builder;

/**
 * Command used to attach a document to an outline item.
 */
@Builder
public record AttachDocumentCommand(
        OutlineOwnerType ownerType,
        Integer ownerId,
        Integer atOutlineItemId,
        String title,
        List<Integer> childOutlineItemIds,
        boolean headingsIncludeSectionTitle,
        DocumentEditorSourceEnum source,
        Integer workspaceId,
        String username
) {
}
