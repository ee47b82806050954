package com.calvitra.proposaloutline.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/** A document an outline owner holds: id, name, source and file type. */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ProposalDocumentInfoDto {
    private Integer id;
    private String name;
    private String source;
    private String fileType;
}
