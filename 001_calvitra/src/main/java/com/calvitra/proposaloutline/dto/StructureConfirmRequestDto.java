package com.calvitra.proposaloutline.dto;

import java.util.List;

/** User-confirmed (possibly edited) document structure. */
public record StructureConfirmRequestDto(String tierLabel, List<GroupDto> groups) {
    /**
     * Each group carries only its title; group order follows the list order.
     */
    public record GroupDto(String title) {}
}
