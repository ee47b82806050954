/*
 * Top-level Lombok bean of a generated outline, holding a list of volumes and a free-text
 * alignment summary.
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
public class OutlineStructureDto {
    private List<OutlineVolumeDto> volumes;
    private String alignmentSummary;
}
