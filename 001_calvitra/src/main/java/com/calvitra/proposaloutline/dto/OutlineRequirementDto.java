/*
 * Immutable record for one requirement row, holding ordering, restated and verbatim text, source
 * paragraph range and page, categories, and string states.
 */
package com.calvitra.proposaloutline.dto;

import java.util.List;

public record OutlineRequirementDto(
    Integer id,
    String refLabel,
    Integer orderIndex,
    String restatedText,
    String verbatimQuote,
    Integer sourceDocumentId,
    Integer paragraphIndexStart,
    Integer paragraphIndexEnd,
    String sectionRef,
    Integer pageNumber,
    List<String> categories,
    String verification,
    String origin,
    String status,
    String relevance
) {}
