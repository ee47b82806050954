/*
 * Fields map one to one onto lowercased XML attributes and camel-case JSON keys. Nulls are dropped
 * from JSON, so only the string fields can disappear; every number and flag is always written.
 */
package com.calvitra.analysisschema.entity;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * A sentence of a paragraph: its offsets, length in words, syllables and readability scores, and
 * the review notes and criticality that an amendment report gives it.
 */
@Getter
@Setter
@EqualsAndHashCode
@JsonInclude(JsonInclude.Include.NON_NULL)
@XmlAccessorType(XmlAccessType.FIELD)
public class Sentence {

  @JsonProperty("start")
  @XmlAttribute(name = "start")
  private int start;

  @JsonProperty("end")
  @XmlAttribute(name = "end")
  private int end;

  /**
   * These flags say whether the sentence holds a hidden verb or a passive construction. They are
   * primitive booleans, so false is written too.
   */
  @JsonProperty("hiddenVerb")
  @XmlAttribute(name = "hiddenverb")
  private boolean hiddenVerb;

  @JsonProperty("passive")
  @XmlAttribute(name = "passive")
  private boolean passive;

  @JsonProperty("length")
  @XmlAttribute(name = "length")
  private int length;

  @JsonProperty("readability")
  @XmlAttribute(name = "readability")
  private int readability;

  @JsonProperty("syllables")
  @XmlAttribute(name = "syllables")
  private int syllables;

  @JsonProperty("lixReadability")
  @XmlAttribute(name = "lixreadability")
  private int lixReadability;

  /**
   * The review fields are strings that stay null, and are left out of JSON, until a note or
   * criticality is set.
   */
  @JsonProperty("notes")
  @XmlAttribute(name = "notes")
  private String notes;

  @JsonProperty("criticality")
  @XmlAttribute(name = "criticality")
  private String criticality;
}
