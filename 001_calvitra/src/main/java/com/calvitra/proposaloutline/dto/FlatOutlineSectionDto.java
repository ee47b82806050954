package com.calvitra.proposaloutline.dto;

import com.calvitra.nextgen.assignee.dto.AssigneeDTO;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One row of a flat outline.
 */
@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class FlatOutlineSectionDto {
    private Integer id;
    private String sectionId;
    private String title;
    private Integer level;
    private Integer orderIndex;
    private String pageLimit;
    private String rationale;
    private String evaluationFactor;
    private String sowRequirements;
    private String complianceNotes;
    private List<String> coveredPointIds;
    private Integer nextgenDocumentId;
    private String nextgenFileName;
    private String docLastUpdated;
    private String sectionStatus;
    private String documentTheme;
    private List<AssigneeDTO> assignees;
}
