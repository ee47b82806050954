package com.calvitra.proposaloutline.dto;

import com.calvitra.nextgen.assignee.dto.AssigneeDTO;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/** An outline item with its child items nested under it. */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ProposalOutlineItemTreeDto {
    private Integer id;
    private String title;
    private Integer level;
    private Integer orderIndex;
    private String pageLimit;
    private OutlineItemNotesDto notes;
    private Integer nextgenDocumentId;
    private String sectionStatus;
    private String docLastUpdated;
    private List<AssigneeDTO> assignees;
    private List<ProposalOutlineItemTreeDto> children;
}
