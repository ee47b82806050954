/*
 * Lombok @Data DTO for an acronym report tied to a nextgen document. It carries the full
 * AcronymReport results together with creation, lock and last-update metadata, and gets generated
 * getters, setters, equals, hashCode and toString.
 */
package com.calvitra.nextgen.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.calvitra.acronym.dto.AcronymReport;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class NextgenAcronymReport {
    private Integer id;
    private String name;
    private LocalDateTime createdDate;
    private String createdBy;
    private String status;
    private Integer nextgenDocumentId;
    /**
     * Jackson drops this property on both output and input, so clients see only nextgenDocumentId.
     */
    @JsonIgnore
    private String nextgenDocumentName;
    private AcronymReport acronymResults;
    private String acronymIgnoreHash;
    /**
     * Being a Boolean wrapper, Lombok names the accessors
     * getIsLockedByAnotherUser/setIsLockedByAnotherUser, and the value may be null.
     */
    private Boolean isLockedByAnotherUser;
    private Boolean locked;
    private String updatedBy;
    private LocalDateTime lastUpdated;
}
