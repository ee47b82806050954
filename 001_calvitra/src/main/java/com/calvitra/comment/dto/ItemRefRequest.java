package com.calvitra.comment.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Flat wire shape for an {@link ItemRef}; fields left {@code null} are
 * omitted from the JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public record ItemRefRequest(
        Integer paragraphId,
        Integer sentenceStartOffset,
        Integer outlineItemId,
        String name,
        Integer paragraphIndex,
        String location,
        String sheetName,
        Integer rawStartIndex
) {
}
