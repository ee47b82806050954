/*
 * Wraps the top-level heading list, and each heading nests its own children, so the whole tree
 * hangs from this list. A null list is left out of JSON.
 */
package com.calvitra.analysisschema.entity;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * The top-level headings of a document, written as {"heading": [...]}.
 */
@Getter
@Setter
@EqualsAndHashCode
@JsonInclude(JsonInclude.Include.NON_NULL)
@XmlAccessorType(XmlAccessType.FIELD)
public class Headings {

  /**
   * With no wrapper element, each heading appears in XML as a repeated heading element.
   */
  @JsonProperty("heading")
  @XmlElement(name = "heading")
  private List<Heading> heading;
}
