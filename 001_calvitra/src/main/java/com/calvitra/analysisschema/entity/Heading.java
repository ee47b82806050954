package com.calvitra.analysisschema.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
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
 * A heading of the stored document analysis, as com.calvitra.entity.Heading writes it: the
 * paragraph it starts at, the number of paragraphs it covers (size), its words, text, numbering
 * and child headings.
 */
@Getter
@Setter
@EqualsAndHashCode
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@XmlAccessorType(XmlAccessType.FIELD)
public class Heading {

  @JsonProperty("level")
  @XmlAttribute(name = "level")
  private int level;

  @JsonProperty("paragraph")
  @XmlAttribute(name = "paragraph")
  private int paragraph;

  @JsonProperty("size")
  @XmlAttribute(name = "size")
  private int size;

  @JsonProperty("wordCount")
  @XmlAttribute(name = "wordcount")
  private int wordCount;

  @JsonProperty("text")
  @XmlAttribute(name = "text")
  private String text;

  @JsonProperty("numbering")
  @XmlElement(name = "numbering")
  private Numbering numbering;

  @JsonProperty("sentenceStatistics")
  @XmlElement(name = "sentencestatistics")
  private SentenceStatistics sentenceStatistics;

  @JsonProperty("heading")
  @XmlElement(name = "heading")
  private List<Heading> heading;
}
