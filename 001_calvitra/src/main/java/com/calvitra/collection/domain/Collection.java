/*
 * Collection as written to JSON. Several fields go out under other names: title as name, username
 * as creator and created as addedOn.
 */
package com.calvitra.collection.domain;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.calvitra.settings.dto.CollectionCategory;

import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class Collection {
    private int id;

    @JsonProperty("name")
    private String title;
    private String description;
    private CollectionStatus status;

    /**
     * Ignored as a field, so the getAddedOn getter is its only JSON form.
     */
    @JsonIgnore
    private LocalDateTime created;

    @JsonIgnore
    private LocalDateTime lastUpdated;

    /**
     * Format keeps only the date part, so the time of day is dropped from the output.
     */
    @JsonProperty("addedOn")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    public LocalDateTime getAddedOn() {
        return this.created;
    }

    /**
     * Overrides the Lombok getter so the yyyy-MM-dd format applies to lastUpdated, the same as for
     * addedOn.
     */
    @JsonProperty("lastUpdated")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    public LocalDateTime getLastUpdated() {
        return this.lastUpdated;
    }

    private Integer workspaceUserId;

    @JsonProperty("creator")
    private String username;

    private List<RagDocument> documents;

    /**
     * Starts as false with the no-args constructor, but the all-args constructor sets whatever
     * value is passed in.
     */
    private Boolean isShared = false;

    private List<Integer> shares;

    private String sharedOn;

    private Boolean isOwner;

    /**
     * Left out of the JSON when null or empty.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private List<CollectionCategory> collectionCategories;
}
