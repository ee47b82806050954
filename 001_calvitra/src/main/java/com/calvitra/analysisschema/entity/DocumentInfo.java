/*
 * Two integer totals, written under the same names as XML attributes and as JSON keys. Lombok
 * gives value equality over both, and unset totals read as zero.
 */
package com.calvitra.analysisschema.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * Paragraph and word totals of a document.
 */
@Getter
@Setter
@EqualsAndHashCode
@XmlAccessorType(XmlAccessType.FIELD)
public class DocumentInfo {

  @JsonProperty("paragraphs")
  @XmlAttribute(name = "paragraphs")
  private int paragraphs;

  @JsonProperty("words")
  @XmlAttribute(name = "words")
  private int words;
}
