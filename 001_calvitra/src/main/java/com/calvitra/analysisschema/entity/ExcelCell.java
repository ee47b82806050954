package com.calvitra.analysisschema.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * An analysed spreadsheet cell: its column (cell), row, sheet, text and dictionary analysis. In the
 * analysis XML it is the C element, with row as r and column as c.
 */
@Getter
@Setter
@EqualsAndHashCode
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@XmlAccessorType(XmlAccessType.FIELD)
public class ExcelCell {

  @JsonProperty("cell")
  @XmlAttribute(name = "c")
  private int cell;

  @JsonProperty("index")
  @XmlAttribute(name = "index")
  private int index;

  @JsonProperty("row")
  @XmlAttribute(name = "r")
  private int row;

  @JsonProperty("sheetIndex")
  @XmlAttribute(name = "sheetindex")
  private int sheetIndex;

  @JsonProperty("text")
  @XmlElement(name = "text")
  private String text;

  @JsonProperty("analysis")
  @XmlElement(name = "analysis")
  private Analysis analysis;
}
