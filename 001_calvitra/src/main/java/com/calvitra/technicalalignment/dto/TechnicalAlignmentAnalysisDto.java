/*
 * Carries one analysis record to and from JSON, with Lombok generating accessors, a builder and
 * both constructors, and any unknown incoming JSON property ignored.
 */
package com.calvitra.technicalalignment.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * DTO for Technical Alignment Analysis responses.
 */
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class TechnicalAlignmentAnalysisDto {

  private Integer id;
  private String ownerType;
  private Integer ownerId;
  private Integer workspaceId;
  private String name;
  private String description;
  private String createdBy;
  /**
   * Written as text with whole seconds and a numeric offset such as +02:00, or Z for zero offset,
   * so fractional seconds are dropped on output.
   */
  @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ssXXX")
  private OffsetDateTime createdAt;
}
