package com.calvitra.proposaloutline.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/** The items of an outline as a tree of root items. */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ProposalOutlineItemsResponseDto {
    private Integer proposalOutlineId;
    private List<ProposalOutlineItemTreeDto> items;
}
