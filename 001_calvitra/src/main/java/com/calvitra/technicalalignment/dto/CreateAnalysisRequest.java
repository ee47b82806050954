/*
 * Request body for creating an analysis, read by Jackson with unknown JSON properties ignored and
 * checked by Bean Validation constraints when validation is triggered.
 */
package com.calvitra.technicalalignment.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateAnalysisRequest {
  @NotNull(message = "Owner type is required")
  private String ownerType;

  @NotNull(message = "Owner ID is required")
  private Integer ownerId;

  @NotBlank(message = "Analysis name is required")
  @Size(max = 255, message = "Analysis name must not exceed 255 characters")
  private String name;

  @Size(max = 1000, message = "Description must not exceed 1000 characters")
  private String description;

  /**
   * Only null is rejected, so an empty array still passes validation.
   */
  @NotNull(message = "Contract IDs are required")
  private Integer[] contractIds;

  /**
   * Carries no constraint, so it may be null or empty.
   */
  private Integer[] documentIds;

  private String operationId;
}
