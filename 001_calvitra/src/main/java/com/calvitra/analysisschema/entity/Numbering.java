package com.calvitra.analysisschema.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

import lombok.EqualsAndHashCode;

/**
 * List numbering of a paragraph or heading: its list level and the id of its numbering symbol.
 * The accessors are written out so that JSON keeps the name "iLvl".
 */
@EqualsAndHashCode
@JsonIgnoreProperties(ignoreUnknown = true)
@XmlAccessorType(XmlAccessType.FIELD)
public class Numbering {

  @XmlAttribute(name = "symbolid")
  private int symbolId;

  @XmlAttribute(name = "ilvl")
  private int iLvl;

  @JsonProperty("symbolId")
  public int getSymbolId() {
    return symbolId;
  }

  @JsonProperty("symbolId")
  public void setSymbolId(int symbolId) {
    this.symbolId = symbolId;
  }

  @JsonProperty("iLvl")
  public int getILvl() {
    return iLvl;
  }

  @JsonProperty("iLvl")
  public void setILvl(int iLvl) {
    this.iLvl = iLvl;
  }
}
