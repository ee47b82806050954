/*
 * Top-level record of one document's analysis, carried as JSON through Jackson and as XML through
 * JAXB with the root element "documentanalysis". The static mapRecordToDocumentAnalysis builds an
 * instance from a JSON string by passing its UTF-8 bytes to DocumentAnalysisJsonEventParser, and
 * Lombok supplies getters and setters for filling it directly. Equality and the hash are written
 * by hand over a subset of the fields.
 */
package com.calvitra.analysisschema.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.calvitra.nextgen.dto.AmendmentReportCriticalitySummary;
import com.calvitra.parse.parsers.DocumentAnalysisJsonEventParser;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonRootName(value = "documentAnalysis")
@JsonPropertyOrder(value = {"documentInfo", "numSymbols", "headings", "sentenceStatistics", "statistics", "documentDictionaryTerms", "folderDictionaryTerms", "analysisFormat", "lastModDate", "paragraph", "criticalitySummary" })
@JsonIgnoreProperties(ignoreUnknown = true)
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "documentanalysis")
public class DocumentAnalysis {

  @JsonProperty("paragraph")
  @XmlElement(name = "paragraph")
  private List<Paragraph> paragraph;

  @JsonProperty("documentInfo")
  @XmlElement(name = "documentinfo")
  private DocumentInfo documentInfo;

  @JsonProperty("numSymbols")
  @XmlElement(name = "numsymbols")
  private NumSymbols numSymbols;

  @JsonProperty("headings")
  @XmlElement(name = "headings")
  private Headings headings;

  @JsonProperty("sentenceStatistics")
  @XmlElement(name = "sentencestatistics")
  private SentenceStatistics sentenceStatistics;

  @JsonProperty("statistics")
  @XmlElement(name = "statistics")
  private Statistics statistics;

  @JsonProperty("documentDictionaryTerms")
  @XmlElement(name = "documentdictionaryterms")
  private DocumentDictionaryTerms documentDictionaryTerms;

  @JsonProperty("folderDictionaryTerms")
  @XmlElement(name = "folderdictionaryterms")
  private FolderDictionaryTerms folderDictionaryTerms;

  // analysisFormat, lastModDate and maxWordTableColumn become XML attributes of the root element,
  // and the other fields become child elements.
  @JsonProperty("analysisFormat")
  @XmlAttribute(name = "analysisformat")
  private String analysisFormat;

  @JsonProperty("lastModDate")
  @XmlAttribute(name = "lastmoddate")
  private String lastModDate;

  @JsonProperty("criticalitySummary")
  @XmlElement(name = "criticalitySummary")
  private AmendmentReportCriticalitySummary criticalitySummary;

  // As a primitive int this field is never null, so NON_NULL never drops it and an unset value is
  // written as 0.
  @JsonProperty("maxWordTableColumn")
  @XmlAttribute(name = "maxwordtablecolumn")
  private int maxWordTableColumn;

  // All the work, including the NullPointerException from a null string, happens inside the try,
  // so any failure reaches the caller as an unchecked IllegalStateException wrapping the cause.
  public static DocumentAnalysis mapRecordToDocumentAnalysis(String analysis) {
    try {
      return DocumentAnalysisJsonEventParser.parse(
              new ByteArrayInputStream(analysis.getBytes(StandardCharsets.UTF_8)));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  // A null paragraph list on this object matches any value on the other object. numSymbols,
  // lastModDate, criticalitySummary and maxWordTableColumn take no part in equality or the hash,
  // and paragraph takes no part in the hash.
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    DocumentAnalysis that = (DocumentAnalysis) o;
    // When both paragraph lists are present they compare in order through List.equals.
    return (paragraph == null || (that.paragraph != null && paragraph.equals(that.paragraph)))
        && Objects.equals(documentInfo, that.documentInfo)
        && Objects.equals(headings, that.headings)
        && Objects.equals(sentenceStatistics, that.sentenceStatistics)
        && Objects.equals(statistics, that.statistics)
        && Objects.equals(documentDictionaryTerms, that.documentDictionaryTerms)
        && Objects.equals(folderDictionaryTerms, that.folderDictionaryTerms)
        && Objects.equals(analysisFormat, that.analysisFormat);
  }

  @Override
  public int hashCode() {
    // Leaving paragraph out of the hash keeps the hashes of equal objects equal even when one side
    // has no paragraph list.
    return Objects.hash(
        documentInfo,
        headings,
        sentenceStatistics,
        statistics,
        documentDictionaryTerms,
        folderDictionaryTerms,
        analysisFormat);
  }
}
