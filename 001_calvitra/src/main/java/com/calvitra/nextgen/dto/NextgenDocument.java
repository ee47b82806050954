/*
 * Carries one document's metadata, optional raw bytes and analysis between layers; Lombok
 * generates accessors, equals and hashCode, all-args and no-args constructors and a builder, while
 * Jackson renames two fields in JSON.
 */
package com.calvitra.nextgen.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.proposaloutline.dto.LinkedOutlineItemDto;
import com.calvitra.utils.FileTypeUtils;

import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.jooq.JSONB;

/**
 * Represents a nextgen document.
 * <p>
 * This object holds metadata and optional content for a single
 * document.
 * </p>
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class NextgenDocument {
  private Integer id;
  private String name;
  private String type;
  @JsonProperty("addedOn")
  private String uploadDate;
  @JsonProperty("addedBy")
  private String uploadedBy;
  private String source;
  private byte[] content;
  private FileTypeUtils.DocType fileType;
  private LocalDateTime creationDate;
  private String createdBy;
  private String dictionaryHash;
  private String readabilityHash;
  private String languageDetected;
  private Integer wordCount;
  private Long fileSize;
  private Integer paragraphCount;
  /**
   * Held as jOOQ's JSONB wrapper, so the analysis stays raw JSON text rather than typed fields.
   */
  private JSONB analysis;

  private EntityTypeEnum origin;
  private Integer originId;
  private String originName;
  
  /** Outline items linked to this document. */
  private List<LinkedOutlineItemDto> linkedOutlineItems;

}
