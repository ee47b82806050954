/*
 * Holds three optional text notes for an outline item. Jackson leaves out any null note, so
 * setting only complianceNotes yields a one-field JSON object.
 */
package com.calvitra.proposaloutline.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OutlineItemNotesDto {
    private String complianceNotes;
    private String sowRequirements;
    private String evaluationFactor;
}
