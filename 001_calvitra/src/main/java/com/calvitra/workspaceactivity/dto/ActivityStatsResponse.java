/*
 * Carries one activity event for JSON output, with a fixed Jackson property name per field and
 * null or empty string values left out of the JSON.
 */
package com.calvitra.workspaceactivity.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class ActivityStatsResponse {
    /**
     * Epoch milliseconds; the CSV helper reads it through Instant.ofEpochMilli and prints it in
     * the caller's zone.
     */
    @JsonProperty("Date")
    private long date;
    @JsonProperty("User")
    private String username;
    @JsonProperty("Event")
    private String event;
    @JsonProperty("EventId")
    private Integer eventId;
    @JsonProperty("Name")
    private String name;
    /**
     * The JSON name is "isDocSet" although the field and its accessors are named docSet.
     */
    @JsonProperty("isDocSet")
    private boolean docSet;
    @JsonProperty("DocSetName")
    private String docSetName;
    @JsonProperty("docSetNameField")
    private String docSetNameField;
    @JsonProperty("docSetId")
    private Integer docSetId;
    /**
     * The field is docId, but it is serialized as "documentId".
     */
    @JsonProperty("documentId")
    private Integer docId;
    @JsonProperty("docName")
    private String docName;
    @JsonProperty("removedDocSet")
    private boolean removedDocSet;
}
