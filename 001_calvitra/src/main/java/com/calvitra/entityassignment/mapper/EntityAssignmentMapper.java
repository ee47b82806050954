/*
 * Copies a stored assignment row into the response DTO field by field. A new column shows up in
 * responses only once a line is added here.
 */
package com.calvitra.entityassignment.mapper;

import com.calvitra.documentstore.db.tables.pojos.OutlineDocumentAssignment;
import com.calvitra.entityassignment.dto.OutlineDocumentAssignmentResponse;

public final class EntityAssignmentMapper {

    private EntityAssignmentMapper() {
    }


    /**
     * Each getter's value is passed through unchanged, nulls included; a null assignment throws
     * NullPointerException.
     */
    public static OutlineDocumentAssignmentResponse toResponse(OutlineDocumentAssignment assignment) {
        return OutlineDocumentAssignmentResponse.builder()
                .id(assignment.getId())
                .workspaceId(assignment.getWorkspaceId())
                .proposalOutlineId(assignment.getProposalOutlineId())
                .documentId(assignment.getDocumentId())
                .userId(assignment.getUserId())
                .assignedBy(assignment.getAssignedBy())
                .assignedAt(assignment.getAssignedAt())
                .build();
    }

}
