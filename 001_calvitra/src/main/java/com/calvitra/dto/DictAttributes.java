/*
 * Jackson-mapped term attributes: null fields are left out when writing JSON, and unknown
 * properties are ignored when reading.
 */
package com.calvitra.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.calvitra.enums.DictionaryTermType;

import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@Getter
@Setter
public class DictAttributes {
  private String rawName;
  private String rawDescription;
  /**
   * Each new instance gets a random id unless a setter or deserialization replaces it.
   */
  private UUID rawId = UUID.randomUUID();
  private Boolean isCategory;
  private DictionaryTermType dictionaryTermType;
}
