/*
 * Represents one category in a result with its occurrence count, description, colour and index,
 * plus the documents and terms grouped under it.
 */
package com.calvitra.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonInclude(Include.NON_EMPTY)
public class GroupResponse {
  @JsonProperty("cNme")
  private String categoryName;
  @JsonProperty("fq")
  private long occurrences = 0L;
  @JsonProperty("cDesc")
  private String categoryDescription;
  /**
   * Both lists start empty rather than null, so callers can add to them at once, and NON_EMPTY
   * leaves them out while empty.
   */
  @JsonProperty("docs")
  private List<DocumentResponse> documents = new ArrayList<>();
  @JsonProperty("items")
  private List<TermResponse> items = new ArrayList<>();
  @JsonProperty("idx")
  private int index;
  @JsonProperty("cC")
  private String colour;

}
