package com.calvitra.analysisschema.entity;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * A cell of a table row in the analysis: its paragraphs and, when tables nest, the table it holds.
 */
@Getter
@Setter
@EqualsAndHashCode
@JsonInclude(JsonInclude.Include.NON_NULL)
@XmlAccessorType(XmlAccessType.FIELD)
public class TableCell {

  @JsonProperty("id")
  @XmlAttribute(name = "id")
  private Integer id;

  @JsonProperty("paragraph")
  @XmlElement(name = "paragraph")
  private List<Paragraph> paragraphs;

  @JsonProperty("table")
  @XmlElement(name = "table")
  private Table table;
}
