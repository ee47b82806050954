/*
 * Carries one batch of outline heading edits as four separate lists. Each entry names its target
 * by outline item id, except reorders, which name a document and list its heading ids. Bean
 * Validation annotations mark required fields only on the nested types; the outer class declares
 * none, so an empty body is structurally valid.
 */
package com.calvitra.proposaloutline.dto;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A batch of in-document outline edits. Each list is optional.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class OutlineDocumentSyncDto {

    /**
     * Ids of the documents affected by this sync.
     */
    private List<Integer> affectedDocumentIds;

    private List<HeadingRename> renames;
    private List<HeadingDeletion> deletions;
    /**
     * Each entry reorders the headings of a single document, identified by documentId, rather than
     * moving one heading.
     */
    private List<DocumentReorder> reorders;
    private List<HeadingLevelChange> levelChanges;

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class HeadingRename {
        @NotNull
        private Integer outlineItemId;
        @NotNull
        private String newTitle;
    }

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class HeadingDeletion {
        @NotNull
        private Integer outlineItemId;
    }

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class DocumentReorder {
        @NotNull
        private Integer documentId;
        /**
         * The document's heading ids in their new relative order.
         */
        @NotNull
        private List<Integer> orderedOutlineItemIds;
    }

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class HeadingLevelChange {
        /**
         * newLevel accepts 1 through 6 inclusive, so a level of 0 or 7 fails validation, as does a
         * missing outlineItemId.
         */
        @NotNull
        private Integer outlineItemId;
        /**
         * Target heading level.
         */
        @NotNull
        @Min(1)
        @Max(6)
        private Integer newLevel;
    }
}
