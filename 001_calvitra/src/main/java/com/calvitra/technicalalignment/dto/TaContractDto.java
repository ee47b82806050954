package com.calvitra.technicalalignment.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A contract with the documents it holds that are tagged as requirements.
 */
@Getter
@Setter
public class TaContractDto {
  private Integer contractId;
  private String contractName;
  private List<TaContractDocumentsDto> documents;
}
