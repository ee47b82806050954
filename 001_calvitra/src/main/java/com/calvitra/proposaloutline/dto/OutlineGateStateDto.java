package com.calvitra.proposaloutline.dto;

/**
 * Status of one gate of an outline: the gate identifier, its round, the block
 * it targets, and whether it has been answered.
 */
public record OutlineGateStateDto(String gate, Integer round, String block, boolean answered) {
}
