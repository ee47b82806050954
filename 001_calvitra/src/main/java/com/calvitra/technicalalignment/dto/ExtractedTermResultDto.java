/*
 * Lombok-built holder for one extracted term with its category, synonym list, source document
 * name, batch number and frequency count.
 */
package com.calvitra.technicalalignment.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ExtractedTermResultDto {
  private String term;
  private String category;
  private List<String> synonyms;
  private String sourceDocumentName;
  private Integer batchNumber;
  private Integer frequencyCount;
}
