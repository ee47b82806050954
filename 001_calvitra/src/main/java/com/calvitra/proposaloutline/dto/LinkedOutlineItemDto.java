package com.calvitra.proposaloutline.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/** An outline item that links to a given document. */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class LinkedOutlineItemDto {
    private Integer id;
    private String title;
    private Integer level;
    private Integer parentId;
}
