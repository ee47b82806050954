package com.calvitra.proposaloutline.dto;

/**
 * Request body for re-extracting an outline. {@code reclassify} selects
 * whether classification is rerun as part of the re-extraction.
 */
public record ReExtractRequestDto(boolean reclassify) {
}
