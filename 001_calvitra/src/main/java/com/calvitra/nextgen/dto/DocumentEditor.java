/*
 * Carries one editor document to the client: the id and content of a single version, alongside
 * document-wide metadata, conversion details, lock state and the users currently present. It is a
 * plain Lombok holder with a builder. Every field is nullable, so any value that was not loaded
 * reaches the client as null.
 */
package com.calvitra.nextgen.dto;

import com.calvitra.documentstore.db.enums.DocumentEditorStatusType;
import com.calvitra.nextgen.domain.enums.DocumentEditorSourceEnum;
import com.calvitra.proposaloutline.dto.LinkedOutlineItemDto;

import java.time.OffsetDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A document of the editor: the latest (or a chosen) version's content with the document's
 * metadata, lock and presence state.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DocumentEditor {
    private Integer id;
    /**
     * This identifies the version whose text is in content, which can be a chosen version rather
     * than the latest one.
     */
    private Integer versionId;
    private String title;
    private String content;
    private DocumentEditorStatusType status;
    private DocumentEditorSourceEnum source;
    private OffsetDateTime createdAt;
    private String createdBy;
    private OffsetDateTime lastUpdatedAt;
    private String lastUpdatedBy;
    /**
     * These are boxed Booleans, so Lombok keeps the is prefix in the getters
     * (getIsLockedByAnotherUser, getIsLockedByAppUser), and the JSON property names keep it as
     * well.
     */
    private Boolean isLockedByAnotherUser;
    private Boolean isLockedByAppUser;
    private String isLockedBy;
    private String convertedBy;
    private OffsetDateTime convertedAt;
    private List<ActiveEditor> activeEditors;
    private Boolean stateDetermined;
    private Boolean hasScoringData;
    private Long fileSizeInBytes;
    private Integer wordCount;
    private UsedWatchWordListDto lastUsedWatchWordList;
    private String flowId;
    private Integer entityId;
    private Integer outlineOrderIndex;
    private List<LinkedOutlineItemDto> linkedOutlineItems;
}
