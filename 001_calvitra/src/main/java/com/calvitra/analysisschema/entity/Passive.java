/*
 * A passive-voice match in a paragraph: its offsets, its verb and its matched text, all written as
 * attributes. Null strings are dropped from JSON, while the int offsets are always written, even
 * as zero.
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
 * A passive-voice construction of a paragraph, with its verb.
 */
@Getter
@Setter
@EqualsAndHashCode
@JsonInclude(JsonInclude.Include.NON_NULL)
@XmlAccessorType(XmlAccessType.FIELD)
public class Passive {

  @JsonProperty("start")
  @XmlAttribute(name = "start")
  private int start;

  @JsonProperty("end")
  @XmlAttribute(name = "end")
  private int end;

  @JsonProperty("verb")
  @XmlAttribute(name = "verb")
  private String verb;

  @JsonProperty("text")
  @XmlAttribute(name = "text")
  private String text;
}
