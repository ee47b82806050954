/*
 * Written as a paragraph element, with the scalar fields as lowercased XML attributes and the
 * text, analysis, numbering and report as child elements. JSON leaves out null fields, so the
 * table fields and the review fields disappear when they are unset. Unknown JSON keys are ignored
 * on reading.
 */
package com.calvitra.analysisschema.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.calvitra.nextgen.domain.Report;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * One analysed paragraph: its place in the document (and in a table, when it stands in one), its
 * text, its analysis and, in amendment reports, its review notes, criticality and report.
 */
@Getter
@Setter
@EqualsAndHashCode
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonRootName(value = "paragraph")
@XmlRootElement(name = "paragraph")
@XmlAccessorType(XmlAccessType.FIELD)
public class Paragraph {

  @JsonProperty("index")
  @XmlAttribute(name = "index")
  private int index;

  /**
   * These three are boxed Integers so that null can mean the paragraph is not in a table and be
   * left out. The int fields such as index and level are always written, zero included.
   */
  @JsonProperty("tableId")
  @XmlAttribute(name = "tableid")
  private Integer tableId;

  @JsonProperty("tableRowIndex")
  @XmlAttribute(name = "tablerowindex")
  private Integer tableRowIndex;

  @JsonProperty("tableCellIndex")
  @XmlAttribute(name = "tablecellindex")
  private Integer tableCellIndex;

  @JsonProperty("level")
  @XmlAttribute(name = "level")
  private int level;

  @JsonProperty("sectionNumber")
  @XmlAttribute(name = "sectionnumber")
  private String sectionNumber;

  @JsonProperty("heading")
  @XmlAttribute(name = "heading")
  private String heading;

  @JsonProperty("pageNumber")
  @XmlAttribute(name = "pagenumber")
  private int pageNumber;

  /**
   * Being a primitive, this flag is always written, false included.
   */
  @JsonProperty("hiddenText")
  @XmlAttribute(name = "hiddentext")
  private boolean hiddenText;

  @JsonProperty("text")
  @XmlElement(name = "text")
  private String text;

  @JsonProperty("analysis")
  @XmlElement(name = "analysis")
  private Analysis analysis;

  @JsonProperty("numbering")
  @XmlElement(name = "numbering")
  private Numbering numbering;

  @JsonProperty("notes")
  @XmlAttribute(name = "notes")
  private String notes;

  /**
   * Criticality is held as a plain string here, not as an enum.
   */
  @JsonProperty("criticality")
  @XmlAttribute(name = "criticality")
  private String criticality;

  /**
   * Stays null, and so is left out of JSON, unless a report is attached.
   */
  @JsonProperty("report")
  @XmlElement(name = "report")
  private Report report;
}
