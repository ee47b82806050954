package com.calvitra.technicalalignment.dto;

import lombok.Getter;
import lombok.Setter;

/**
 * A document of a contract.
 */
@Getter
@Setter
public class TaContractDocumentsDto {
  private Integer documentId;
  private String documentName;
}
