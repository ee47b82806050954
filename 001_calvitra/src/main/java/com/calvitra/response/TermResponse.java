/*
 * Describes one dictionary term in a result under short JSON keys: its name, escaped name,
 * description, count, documents, id, case sensitivity, term type and colour.
 */
package com.calvitra.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.calvitra.enums.DictionaryTermType;

import java.util.Collections;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonInclude(Include.NON_DEFAULT)
public class TermResponse {
  @JsonProperty("iNme")
  private String itemName;
  @JsonProperty("iNmeEsc")
  private String itemNameEscaped;
  @JsonProperty("iDesc")
  private String itemDescription;
  @JsonProperty("fq")
  private long occurrences;
  /**
   * Starts as an immutable empty list, so callers must replace it through setDocuments before
   * adding; left as is, it equals the default and is omitted.
   */
  @JsonProperty("docs")
  private List<DocumentResponse> documents = Collections.emptyList();
  @JsonProperty("idx")
  private int index;
  @JsonProperty("id")
  private String id;
  @JsonProperty("iCs")
  private boolean caseSensitive;
  @JsonProperty("tt")
  private DictionaryTermType dictionaryTermType;
  @JsonProperty("iC")
  private String colour;

}
