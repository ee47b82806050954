package com.calvitra.proposaloutline.dto;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/** Outline headings to sync for a document. */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SyncHeadingsRequestDto {

    @NotNull
    @Valid
    private List<HeadingEntry> headings;

    /** One heading to sync. */
    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class HeadingEntry {
        /** Optional id of an existing outline item this heading refers to. */
        private Integer outlineItemId;

        @NotBlank
        private String title;

        @NotNull
        @Min(1)
        @Max(6)
        private Integer headingLevel;
    }
}
