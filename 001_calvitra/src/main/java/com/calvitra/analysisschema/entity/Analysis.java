/*
 * Holds the analysis results for one document as lists of dictionary terms, sentences, noun
 * chunks, passives and hidden verbs, plus one sentence-statistics object. It is mapped to JSON
 * through Jackson and to XML through JAXB field access. Jackson writes it under the root name
 * "analysis" and leaves out null fields, and equality and the hash cover all seven fields.
 */
package com.calvitra.analysisschema.entity;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.List;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonRootName(value = "analysis")
@XmlAccessorType(XmlAccessType.FIELD)
public class Analysis {

  /**
   * Each field has a camelCase JSON name and an all-lowercase XML element name, so renaming either
   * one changes that format's output.
   */
  @JsonProperty("documentDictionaryTerm")
  @XmlElement(name = "documentdictionaryterm")
  private List<DocumentDictionaryTerm> documentDictionaryTerm;

  @JsonProperty("sentence")
  @XmlElement(name = "sentence")
  private List<Sentence> sentence;

  @JsonProperty("sentenceStatistics")
  @XmlElement(name = "sentencestatistics")
  private SentenceStatistics sentenceStatistics;

  @JsonProperty("nounChunk")
  @XmlElement(name = "nounchunk")
  private List<NounChunk> nounChunk;

  @JsonProperty("passive")
  @XmlElement(name = "passive")
  private List<Passive> passive;

  @JsonProperty("hiddenVerb")
  @XmlElement(name = "hiddenverb")
  private List<HiddenVerb> hiddenVerb;

  @JsonProperty("folderDictionaryTerm")
  @XmlElement(name = "folderdictionaryterm")
  private List<FolderDictionaryTerm> folderDictionaryTerm;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Because the class must match exactly, an instance never equals an instance of a subclass.
    if (o == null || getClass() != o.getClass()) return false;
    Analysis analysis = (Analysis) o;
    // List fields compare element by element in order, so the same items in a different order make
    // the objects unequal.
    return Objects.equals(documentDictionaryTerm, analysis.documentDictionaryTerm)
        && Objects.equals(sentence, analysis.sentence)
        && Objects.equals(sentenceStatistics, analysis.sentenceStatistics)
        && Objects.equals(nounChunk, analysis.nounChunk)
        && Objects.equals(passive, analysis.passive)
        && Objects.equals(hiddenVerb, analysis.hiddenVerb)
        && Objects.equals(folderDictionaryTerm, analysis.folderDictionaryTerm);
  }

  @Override
  public int hashCode() {
    return Objects.hash(
        documentDictionaryTerm,
        sentence,
        sentenceStatistics,
        nounChunk,
        passive,
        hiddenVerb,
        folderDictionaryTerm);
  }
}
