/*
 * A mutable dictionary record with Lombok accessors that Jackson serialises to JSON, leaving out
 * null fields. The term types and groups of its content are flattened into the same JSON object,
 * and the three timestamps are written as strings in one fixed pattern.
 */
package com.calvitra.service.dictionary.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.calvitra.dictionary.dto.DictionaryType;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@JsonInclude(JsonInclude.Include.NON_NULL) // to determine field transfer with JSON
public class Dictionary {

    /**
     * A pattern with milliseconds: year-month-day, a space, then hours, minutes, seconds and three
     * fraction digits.
     */
    private static final String JSON_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    @Getter
    @Setter
    private Integer id;
    @Getter
    @Setter
    private int workspaceId;
    @Getter
    @Setter
    private String name;
    @Getter
    @Setter
    private Boolean locked;
    @Getter
    @Setter
    private String comment;
    @Getter
    @Setter
    private String createdBy;
    @Getter
    @Setter
    private boolean defaultDictionary;
    @Getter
    @Setter
    private String description;
    @Getter
    @Setter
    private String hash;

    @Getter
    @Setter
    private List<DictionaryType> dictionaryTypes;
    /**
     * Unwrapped, so the "types" and "categories" arrays of DictionaryContent sit beside "id" and
     * "name" rather than under a nested object.
     */
    @Getter
    @Setter
    @JsonUnwrapped
    private DictionaryContent dictionaryContent;
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = JSON_DATE_FORMAT)
    @Getter
    @Setter
    private LocalDateTime createdDate;
    /**
     * Starts as an empty string rather than null, so NON_NULL still writes it when no updater was
     * set.
     */
    @Getter
    @Setter
    private String updatedBy = "";
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = JSON_DATE_FORMAT)
    @Getter
    @Setter
    private LocalDateTime updatedDate;
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = JSON_DATE_FORMAT)
    @Getter
    @Setter
    private LocalDateTime lastUsedDate;

}
