/*
 * One row of a table: it holds TableCell entries, and each of those holds paragraphs or a nested
 * Table. Null fields are left out of JSON.
 */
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
 * A row of a table in the analysis, with its cells.
 */
@Getter
@Setter
@EqualsAndHashCode
@JsonInclude(JsonInclude.Include.NON_NULL)
@XmlAccessorType(XmlAccessType.FIELD)
public class TableRow {

  /**
   * The index is boxed so that a missing index is left out rather than written as zero.
   */
  @JsonProperty("index")
  @XmlAttribute(name = "index")
  private Integer index;

  /**
   * Appears as the JSON key tableCell and as repeated tablecell elements in XML.
   */
  @JsonProperty("tableCell")
  @XmlElement(name = "tablecell")
  private List<TableCell> cells;
}
