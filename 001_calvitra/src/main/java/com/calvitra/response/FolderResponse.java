/*
 * Wraps a single folder id for JSON, omitted when null; Lombok supplies the builder, both
 * constructors, accessors, equals and hashCode.
 */
package com.calvitra.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@JsonInclude(Include.NON_EMPTY)
public class FolderResponse {

  @JsonProperty("id")
  private Integer id;
}
