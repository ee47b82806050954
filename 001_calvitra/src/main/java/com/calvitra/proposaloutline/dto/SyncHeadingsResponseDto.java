package com.calvitra.proposaloutline.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SyncHeadingsResponseDto {

    private List<CreatedHeadingMapping> createdItems;

    /** Maps a heading index to the id of its created outline item. */
    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class CreatedHeadingMapping {

        /**
         * Position of the heading, which pairs it with the id of its created outline item.
         */
        private Integer index;
        private Integer outlineItemId;
    }
}
