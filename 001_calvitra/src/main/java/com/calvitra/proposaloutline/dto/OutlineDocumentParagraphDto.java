package com.calvitra.proposaloutline.dto;

/**
 * Represents a paragraph extracted from a document for outline generation
 */
public record OutlineDocumentParagraphDto(
    int index,
    Integer pageNumber,
    String text,
    String heading,
    int level,
    String sectionNumber
) {
}
