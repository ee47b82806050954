/*
 * Records one dictionary term in a document by id, occurrence count and start and end positions,
 * with a copy constructor and an equality that ignores the positions.
 */
package com.calvitra.analysisschema.entity;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.Objects;
import java.util.UUID;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@XmlAccessorType(XmlAccessType.FIELD)
@NoArgsConstructor
public class DocumentDictionaryTerm {

  @JsonProperty("occurences")
  @XmlAttribute(name = "occurences")
  private int occurences;

  @JsonProperty("id")
  @XmlElement(name = "id")
  private UUID id;

  @JsonProperty("start")
  @XmlAttribute(name = "start")
  private int start;

  @JsonProperty("end")
  @XmlAttribute(name = "end")
  private int end;

  /**
   * Copies the four fields one by one, and the UUID object is shared between source and copy
   * because UUID is immutable.
   */
  public DocumentDictionaryTerm(DocumentDictionaryTerm source) {
    this.occurences = source.occurences;
    this.id = source.id;
    this.start = source.start;
    this.end = source.end;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    DocumentDictionaryTerm documentDictionaryTerm = (DocumentDictionaryTerm) o;
    // start and end take no part here, so terms with id X, 3 occurrences and ranges 10–15 and
    // 40–45 are equal and hash alike.
    return occurences == documentDictionaryTerm.occurences
        && Objects.equals(id, documentDictionaryTerm.id);
  }

  @Override
  public int hashCode() {
    return Objects.hash(occurences, id);
  }
}
