/*
 * Mutable Lombok bean for one outline section, which holds child sections of the same type so
 * sections form a tree.
 */
package com.calvitra.proposaloutline.dto;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class OutlineSectionDto {
    private Integer id;
    private String sectionId;
    private String title;
    private String rationale;
    private String evaluationFactor;
    private String sowRequirements;
    private String complianceNotes;

    /**
     * Jackson writes this list under "sections" but also reads "subsections", so either input key
     * fills it.
     */
    @JsonProperty("sections")
    @JsonAlias({"subsections"})
    private List<OutlineSectionDto> subsections;
}
