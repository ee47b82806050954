package com.calvitra.analysisschema.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * A spreadsheet row of the analysis: its sheet (index), its row within the sheet and its analysed
 * cells. In the analysis XML it is the R element (sheetRowIndex as sRI, cells as C), which is read
 * with lowercased names.
 */
@Getter
@Setter
@EqualsAndHashCode
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@XmlRootElement(name = "r")
@XmlAccessorType(XmlAccessType.FIELD)
public class ExcelRow {

  @JsonProperty("index")
  @XmlAttribute(name = "index")
  private int index;

  @JsonProperty("sheetRowIndex")
  @XmlAttribute(name = "sri")
  private int sheetRowIndex;

  @JsonProperty("cells")
  @XmlElement(name = "c")
  private List<ExcelCell> cells;
}
