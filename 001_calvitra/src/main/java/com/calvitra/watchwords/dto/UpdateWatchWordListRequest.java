package com.calvitra.watchwords.dto;

import jakarta.validation.constraints.NotBlank;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A watchword list as the client sends it back after editing. Categories and terms keep the ids
 * they have; new ones come without an id.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class UpdateWatchWordListRequest {

    @NotBlank
    private String name;

    private String description;

    private List<UpdateWatchWordCategoryRequest> categories = new ArrayList<>();

    private List<WatchWordListResponse.WatchWordListType> types;

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class UpdateWatchWordCategoryRequest {
        private String id;
        @NotBlank
        private String name;
        private String description;
        private List<UpdateWatchWordTermRequest> terms;
    }

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class UpdateWatchWordTermRequest {
        private String id;
        @NotBlank
        private String term;
        private String description;
        private boolean caseSensitive;
        private String language;
        private List<String> changeTo;
    }
}
