package com.calvitra.technicalalignment.model;

import lombok.Builder;
import lombok.Data;
import lombok.ToString;

/**
 * Model for document-contract linking information.
 */
@Data
@Builder
@ToString
public class ContractDocumentData {
  /** Contract-document ID. */
  private Integer documentId;

  /** Contract-document name. */
  private String documentName;

  /** Contract ID. */
  private Integer contractId;

  /** Contract name. */
  private String contractName;
}
