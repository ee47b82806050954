/*
 * Describes one document in a result, written with short JSON keys such as fq for its occurrence
 * count, while position stays server-side only.
 */
package com.calvitra.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.calvitra.dictionarysearch.dto.DictionaryResponse;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@Getter
@Setter
@JsonInclude(Include.NON_EMPTY)
public class DocumentResponse {

  @JsonProperty("id")
  private long id;
  @JsonProperty("nme")
  private String name;
  @JsonProperty("fq")
  private long occurrences;
  @JsonIgnore
  private Integer position;
  @JsonProperty("wc")
  private Integer wordCount;
  @JsonProperty("pc")
  private Integer paragraphCount;
  @JsonProperty("dict")
  private DictionaryResponse dictionaryResponse;

  /**
   * Adds to the running count instead of replacing it, so hits accumulate: a count of 3 updated
   * with 2 becomes 5.
   */
  public void updateOccurrences(final long occurrences) {
    this.occurrences += occurrences;
  }
}
