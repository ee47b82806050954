/*
 * One hidden-verb match in a paragraph: its offsets, its noun and its matched text, all written as
 * attributes. Null strings are dropped from JSON, but the int offsets are always written, zero
 * included.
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
 * A hidden verb (nominalisation) of a paragraph, with its noun.
 */
@Getter
@Setter
@EqualsAndHashCode
@JsonInclude(JsonInclude.Include.NON_NULL)
@XmlAccessorType(XmlAccessType.FIELD)
public class HiddenVerb {

  @JsonProperty("start")
  @XmlAttribute(name = "start")
  private int start;

  @JsonProperty("end")
  @XmlAttribute(name = "end")
  private int end;

  @JsonProperty("noun")
  @XmlAttribute(name = "noun")
  private String noun;

  @JsonProperty("text")
  @XmlAttribute(name = "text")
  private String text;
}
