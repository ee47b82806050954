/*
 * Lombok bean for one volume, holding a title, a page limit kept as text, and the roots of its
 * section trees.
 */
package com.calvitra.proposaloutline.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class OutlineVolumeDto {
    private Integer id;
    private String title;
    private String pageLimit;

    private List<OutlineSectionDto> sections;
}
