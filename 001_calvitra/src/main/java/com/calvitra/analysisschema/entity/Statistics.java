/*
 * Two occurrence bounds, always written because they are ints and the class has no omission rule.
 * An unset bound reads as zero, which looks the same as a real zero.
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
 * Highest and lowest occurrence count of the document's noun phrases.
 */
@Getter
@Setter
@EqualsAndHashCode
@XmlAccessorType(XmlAccessType.FIELD)
public class Statistics {

  @JsonProperty("maxOccurrence")
  @XmlAttribute(name = "maxoccurrence")
  private int maxOccurrence;

  @JsonProperty("minOccurrence")
  @XmlAttribute(name = "minoccurrence")
  private int minOccurrence;
}
