/*
 * Carries a watchword list between server and client: the list's own fields, its categories, each
 * holding terms, and the types it is linked to. Lombok generates accessors, equals and hashCode, a
 * builder and both constructors for the outer class and each nested class.
 */
package com.calvitra.watchwords.dto;

import java.util.List;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A watchword list with its categories of terms, its lock and the types it is linked to. The
 * categories are also the JSON stored in the list's row.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class WatchWordListResponse {
    private UUID id;
    private Integer internalId;
    private String name;
    private String description;
    private boolean defaultList;
    /**
     * For a boolean field starting with "is", Lombok names the getter isLockedByAnotherUser() and
     * the setter setLockedByAnotherUser, so Jackson writes the property as "lockedByAnotherUser".
     */
    private boolean isLockedByAnotherUser;
    private String lockedBy;
    private String createdBy;
    /**
     * The two timestamps are plain strings, so their format is whatever the code that fills them
     * writes.
     */
    private String createdOn;
    private String updatedBy;
    private String updatedOn;
    private List<WatchWordCategory> categories;
    private List<WatchWordListType> types;

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class WatchWordCategory {
        private String id;
        private String name;
        private String description;
        private List<WatchWordTerm> terms;
    }

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class WatchWordTerm {
        private String id;
        private String term;
        private String description;
        /**
         * A primitive, so a term sent without the flag reads as false.
         */
        private boolean caseSensitive;
        private String language;
        private List<String> changeTo;
    }

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class WatchWordListType {
        private UUID id;
        private String typeName;
    }
}
