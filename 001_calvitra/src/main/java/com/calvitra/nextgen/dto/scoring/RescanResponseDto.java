/*
 * Immutable record holding a single flow identifier string, read through its flowId() accessor.
 */
package com.calvitra.nextgen.dto.scoring;

public record RescanResponseDto(String flowId) {}
