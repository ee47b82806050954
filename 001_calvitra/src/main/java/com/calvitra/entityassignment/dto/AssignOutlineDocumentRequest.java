/*
 * Body for creating an assignment; @Valid rejects it when any of the three IDs is absent.
 */
package com.calvitra.entityassignment.dto;

import jakarta.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AssignOutlineDocumentRequest {

    @NotNull
    private Integer proposalOutlineId;

    @NotNull
    private Integer documentId;

    @NotNull
    private Integer userId;

}
