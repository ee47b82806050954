/*
 * One stored assignment as returned to clients. The fields are boxed, so any of them may be null.
 */
package com.calvitra.entityassignment.dto;

import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Builder for the mapper; no-arg constructor and setters for frameworks that populate by property.
 */
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class OutlineDocumentAssignmentResponse {

    private Integer id;
    private Integer workspaceId;
    private Integer proposalOutlineId;
    private Integer documentId;
    private Integer userId;
    private Integer assignedBy;
    private OffsetDateTime assignedAt;

}
