/*
 * Request body for creating a watch-word list: a name, an optional description and types, and
 * categories that each hold terms with case sensitivity, language and changeTo words.
 */
package com.calvitra.watchwords.dto;

import jakarta.validation.constraints.NotBlank;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CreateWatchWordListRequest {

    @NotBlank
    private String name;

    private String description;

    /**
     * This field starts empty only through the no-args constructor; the all-args constructor keeps
     * whatever is passed, including null.
     */
    private List<CreateWatchWordCategoryRequest> categories = new ArrayList<>();

    private List<WatchWordListResponse.WatchWordListType> types;

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class CreateWatchWordCategoryRequest {
        @NotBlank
        private String name;
        private String description;
        private List<CreateWatchWordTermRequest> terms;
    }

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class CreateWatchWordTermRequest {
        @NotBlank
        private String term;
        private String description;
        /**
         * Because this is a primitive, an absent value reads as false.
         */
        private boolean caseSensitive;
        private String language;
        private List<String> changeTo;
    }

}
