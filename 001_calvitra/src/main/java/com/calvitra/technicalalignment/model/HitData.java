package com.calvitra.technicalalignment.model;

import lombok.Builder;
import lombok.Data;
import lombok.ToString;

/**
 * Data model for extracted hit information.
 * Represents a single hit/term occurrence.
 */
@Data
@Builder
@ToString
public class HitData {
  /** Contract-document link ID. */
  private Integer contractDocumentId;

  /** Contract ID. */
  private Integer contractId;

  /** The matched term or phrase. */
  private String term;

  /** Category name. */
  private String category;

  /** Frequency count of the term. */
  private Integer frequencyCount;

  /** Origin of the hit. */
  private String origin;

  /** Document name. */
  private String documentName;

  /** Category ID. */
  private String categoryId;

  /** Hit count. */
  private Integer hits;

  /** Contract name. */
  private String contractName;
}
