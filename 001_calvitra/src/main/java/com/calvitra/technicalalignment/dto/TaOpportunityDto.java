package com.calvitra.technicalalignment.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Represents an Opportunity with all its documents and their paragraphs.
 */
@Getter
@Setter
public class TaOpportunityDto {
  private Integer opportunityId;
  /**
   * Each document carries its own paragraph list. It stays null until set.
   */
  private List<TaOpportunityDocumentDto> documents;
}
