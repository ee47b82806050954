/*
 * Filled either field by field through setters or in one step from a ResultStatistics. Because a
 * constructor with an argument is declared, the explicit no-argument constructor is needed for
 * JAXB and for Jackson to create empty instances. There is no JsonInclude here, so every field is
 * written, zeros included.
 */
package com.calvitra.analysisschema.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calvitra.entity.ResultStatistics;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Sentence statistics of a paragraph, a heading or a whole document. The XML attributes are the
 * lowercased JSON names; "sysllableCount" is spelled as stored.
 */
@Getter
@Setter
@NoArgsConstructor
@EqualsAndHashCode
@XmlAccessorType(XmlAccessType.FIELD)
public class SentenceStatistics {

  @JsonProperty("averageSentenceLength")
  @XmlAttribute(name = "averagesentencelength")
  private int averageSentenceLength;

  @JsonProperty("count")
  @XmlAttribute(name = "count")
  private int count;

  /**
   * The Flesch-Kincaid level, the LIX grade level and the syllable count are doubles; the other
   * figures are ints.
   */
  @JsonProperty("fleschKincaidReadingLevel")
  @XmlAttribute(name = "fleschkincaidreadinglevel")
  private double fleschKincaidReadingLevel;

  @JsonProperty("fleschReadingLevel")
  @XmlAttribute(name = "fleschreadinglevel")
  private int fleschReadingLevel;

  @JsonProperty("lixGradeLevel")
  @XmlAttribute(name = "lixgradelevel")
  private double lixGradeLevel;

  @JsonProperty("lixReadability")
  @XmlAttribute(name = "lixreadability")
  private int lixReadability;

  @JsonProperty("longSentenceCount")
  @XmlAttribute(name = "longsentencecount")
  private int longSentenceCount;

  @JsonProperty("passiveSentenceCount")
  @XmlAttribute(name = "passivesentencecount")
  private int passiveSentenceCount;

  @JsonProperty("sysllableCount")
  @XmlAttribute(name = "sysllablecount")
  private double sysllableCount;

  @JsonProperty("wordCount")
  @XmlAttribute(name = "wordcount")
  private int wordCount;

  /**
   * Long sentences include the very long ones, as in the statistics XML.
   */
  public SentenceStatistics(ResultStatistics stats) {
    // Each target field takes one getter with no rounding or defaulting, so the stats argument
    // must not be null.
    this.averageSentenceLength = stats.getAverageSentenceLength();
    // count is the number of sentences, not of words.
    this.count = stats.getSentenceCount();
    this.fleschKincaidReadingLevel = stats.getFleschKincaidReadingLevel();
    this.fleschReadingLevel = stats.getFleschReadingLevel();
    this.lixGradeLevel = stats.getLixGradelevel();
    this.lixReadability = stats.getLixReadability();
    this.longSentenceCount = stats.getFinalLongSentenceCount();
    this.passiveSentenceCount = stats.getPassiveSentenceCount();
    // The syllable figure goes into the field spelled "sysllableCount".
    this.sysllableCount = stats.getSyllableCount();
    this.wordCount = stats.getWordCount();
  }
}
