package com.calvitra.technicalalignment.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Represents a single document belonging to an Opportunity, including its paragraphs.
 */
@Getter
@Setter
public class TaOpportunityDocumentDto {
  private Integer documentId;
  private String documentName;
  /**
   * Setters apply no checks, so the list can be null or empty.
   */
  private List<TaDocumentParagraphDto> paragraphs;
}
